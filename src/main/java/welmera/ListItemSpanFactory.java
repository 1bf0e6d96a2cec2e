/*
 * Markwon span factory for list items. A bullet item gets a BulletListItemSpan at its bullet
 * level, and every other item type gets an OrderedListItemSpan with a number prefix.
 */
package welmera;

import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;
import io.noties.markwon.MarkwonConfiguration;

import io.noties.markwon.core.CoreProps;

import io.noties.markwon.core.spans.BulletListItemSpan;
import io.noties.markwon.core.spans.OrderedListItemSpan;

public class ListItemSpanFactory implements SpanFactory {

    @Override
    public Object getSpans(MarkwonConfiguration nodeContext, RenderProps nodeConfig) {
        CoreProps.ListItemType listStyle = CoreProps.LIST_ITEM_TYPE.require(nodeConfig);
        if (CoreProps.ListItemType.BULLET == listStyle) {
            return new BulletListItemSpan(nodeContext.theme(), CoreProps.BULLET_LIST_ITEM_LEVEL.require(nodeConfig).intValue());
        }
        // The prefix is the number, a dot and a non-breaking space. Item 3 gives "3." plus U+00A0,
        // which keeps the number joined to the item text.
        String prefix = CoreProps.ORDERED_LIST_ITEM_NUMBER.require(nodeConfig) + ".\u00A0";
        return new OrderedListItemSpan(nodeContext.theme(), prefix);
    }
}
