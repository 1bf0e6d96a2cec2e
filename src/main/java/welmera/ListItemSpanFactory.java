package welmera;

import markdown.NodeProps;
import markdown.SpanProvider;
import markdown.SpanSettings;

import markdownprops.SpanKeys;

import markdownspans.BulletListItemSpan;
import markdownspans.OrderedListItemSpan;

public class ListItemSpanFactory implements SpanProvider {

    @Override
    public Object createSpan(SpanSettings nodeContext, NodeProps nodeConfig) {
        SpanKeys.ListItemType listStyle = SpanKeys.LIST_ITEM_TYPE.require(nodeConfig);
        // Any list type other than BULLET takes the ordered path below.
        if (SpanKeys.ListItemType.BULLET == listStyle) {
            return new BulletListItemSpan(nodeContext.getTheme(), SpanKeys.BULLET_LEVEL.require(nodeConfig).intValue());
        }
        // For example, number 3 gives "3." plus a no-break space, so the marker stays on one line
        // with the item text.
        String prefix = SpanKeys.ORDERED_NUMBER.require(nodeConfig) + ".\u00A0";
        return new OrderedListItemSpan(nodeContext.getTheme(), prefix);
    }
}
