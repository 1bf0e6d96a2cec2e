/*
 * Markwon span factory that returns a new EmphasisSpan on each call. It reads neither the theme
 * nor render props.
 */
package welmera;

import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;
import io.noties.markwon.MarkwonConfiguration;

public class EmphasisSpanFactory implements SpanFactory {

    @Override
    public Object getSpans(MarkwonConfiguration nodeContext, RenderProps nodeConfig) {
        return new io.noties.markwon.core.spans.EmphasisSpan();
    }
}
