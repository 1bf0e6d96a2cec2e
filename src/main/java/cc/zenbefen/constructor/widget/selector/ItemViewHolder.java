/*
 * Holds one selectable item row by finding its themed button inside the inflated view; bind sets
 * the button's text and selected state, while the adapter attaches clicks and the tag.
 */
package cc.zenbefen.constructor.widget.selector;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.widget.themed.SelectableOffsetButton;

import app.res2.ViewIds;

class ItemViewHolder extends RecyclerView.ViewHolder {

    final SelectableOffsetButton button;

    ItemViewHolder(View itemView) {
        super(itemView);
        button = itemView.findViewById(ViewIds.selector_button);
    }

    public void bind(String text, boolean isSelected) {
        button.setText(text);
        button.setSelected(isSelected);
    }

}
