/*
 * Markwon span factory that builds a LinkSpan from three things: the theme, the link destination
 * required in render props, and the configuration's link resolver.
 */
package welmera;

import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;
import io.noties.markwon.MarkwonConfiguration;

import io.noties.markwon.core.CoreProps;

public class LinkSpanFactory implements SpanFactory {

    @Override
    public Object getSpans(MarkwonConfiguration nodeContext, RenderProps nodeConfig) {
        return new io.noties.markwon.core.spans.LinkSpan(nodeContext.theme(), CoreProps.LINK_DESTINATION.require(nodeConfig), nodeContext.linkResolver());
    }
}
