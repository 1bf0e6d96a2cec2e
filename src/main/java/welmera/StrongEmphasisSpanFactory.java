package welmera;

import markdown.NodeProps;
import markdown.SpanProvider;
import markdown.SpanSettings;

import markdownspans.StrongEmphasisSpan;

public class StrongEmphasisSpanFactory implements SpanProvider {

    @Override
    public Object createSpan(SpanSettings nodeContext, NodeProps nodeConfig) {
        // A new span per node; neither the theme nor nodeConfig is read.
        return new StrongEmphasisSpan();
    }
}
