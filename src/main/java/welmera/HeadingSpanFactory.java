package welmera;

import markdown.NodeProps;
import markdown.SpanProvider;
import markdown.SpanSettings;

import markdownprops.SpanKeys;

public class HeadingSpanFactory implements SpanProvider {

    @Override
    public Object createSpan(SpanSettings nodeContext, NodeProps nodeConfig) {
        // The heading level is read from the node props through require and passed as an int.
        return new markdownspans.HeadingSpan(nodeContext.getTheme(), SpanKeys.HEADING_LEVEL.require(nodeConfig).intValue());
    }
}
