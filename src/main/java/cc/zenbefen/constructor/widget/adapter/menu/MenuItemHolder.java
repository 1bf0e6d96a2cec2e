/*
 * Holds one picker row for a widget type. Binding stores the item, fills the icon and title, and
 * sets the selected, enabled and dimmed state. The click handler set up once in the constructor
 * reads the item and listener current at tap time, so a recycled holder reports its latest item.
 */
package cc.zenbefen.constructor.widget.adapter.menu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res2.ViewIds;

/**
 * One widget type in the picker: icon and title. A tap picks the type unless the item is
 * disabled; a disabled item is dimmed.
 */
final class MenuItemHolder extends RecyclerView.ViewHolder {

    private final ImageView iconView;
    private final TextView titleView;
    private WidgetMenuAdapter.MenuListener listener;
    private WidgetMenuItem item;

    MenuItemHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(ViewIds.icon);
        titleView = itemView.findViewById(ViewIds.title);
        itemView.setOnClickListener(v -> {
            // Taps are dropped before the first bind, without a listener, or when the item is
            // disabled; itemView.setEnabled alone is not the only guard.
            if (listener != null && item != null && !item.isDisabled()) {
                listener.onWidgetPicked(item.getWidgetType());
            }
        });
    }

    void bind(WidgetMenuItem item) {
        this.item = item;
        if (iconView != null) {
            iconView.setImageResource(item.getIconResId());
        }
        if (titleView != null) {
            titleView.setText(item.getTitleResId());
        }
        itemView.setSelected(item.isSelected());
        itemView.setEnabled(!item.isDisabled());
        // Disabled rows are drawn at 40% opacity; enabled rows go back to full opacity, so a
        // recycled row never keeps the dim.
        itemView.setAlpha(item.isDisabled() ? 0.4f : 1f);
    }

    void setListener(WidgetMenuAdapter.MenuListener listener) {
        this.listener = listener;
    }
}
