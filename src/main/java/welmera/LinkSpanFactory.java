package welmera;

import markdown.NodeProps;
import markdown.SpanProvider;
import markdown.SpanSettings;

import markdownprops.SpanKeys;

public class LinkSpanFactory implements SpanProvider {

    @Override
    public Object createSpan(SpanSettings nodeContext, NodeProps nodeConfig) {
        // The destination comes from the node props, and the settings' link resolver is handed to
        // the span.
        return new markdownspans.LinkSpan(nodeContext.getTheme(), SpanKeys.LINK_DESTINATION.require(nodeConfig), nodeContext.getLinkResolver());
    }
}
