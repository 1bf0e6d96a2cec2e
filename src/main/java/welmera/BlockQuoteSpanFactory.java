/*
 * Markwon span factory that returns a new BlockQuoteSpan built from the configuration's theme. It
 * does not read render props.
 */
package welmera;

import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;
import io.noties.markwon.MarkwonConfiguration;

import io.noties.markwon.core.spans.BlockQuoteSpan;

public class BlockQuoteSpanFactory implements SpanFactory {

    @Override
    public Object getSpans(MarkwonConfiguration nodeContext, RenderProps nodeConfig) {
        return new BlockQuoteSpan(nodeContext.theme());
    }
}
