/*
 * Markwon span factory that builds a themed HeadingSpan at the heading level stored in render
 * props. That level must be set before the span is built.
 */
package welmera;

import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;
import io.noties.markwon.MarkwonConfiguration;

import io.noties.markwon.core.CoreProps;

public class HeadingSpanFactory implements SpanFactory {

    @Override
    public Object getSpans(MarkwonConfiguration nodeContext, RenderProps nodeConfig) {
        return new io.noties.markwon.core.spans.HeadingSpan(nodeContext.theme(), CoreProps.HEADING_LEVEL.require(nodeConfig).intValue());
    }
}
