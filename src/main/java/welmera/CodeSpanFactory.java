package welmera;

import markdown.NodeProps;
import markdown.SpanProvider;
import markdown.SpanSettings;

import markdownspans.CodeSpan;

public class CodeSpanFactory implements SpanProvider {

    @Override
    public Object createSpan(SpanSettings nodeContext, NodeProps nodeConfig) {
        // A new span per node, styled from the settings' theme; nodeConfig is not read.
        return new CodeSpan(nodeContext.getTheme());
    }
}
