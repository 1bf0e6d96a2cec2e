/*
 * Holds one section title row of the widget picker and sets its text from a string resource on
 * bind.
 */
package cc.zenbefen.constructor.widget.adapter.menu;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res2.ViewIds;

/**
 * Section title row of the picker (Control, Display, ...).
 */
final class GroupHeaderHolder extends RecyclerView.ViewHolder {

    private final TextView titleView;

    GroupHeaderHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(ViewIds.title);
    }

    void bind(int titleResId, boolean hasHeader) {
        // A layout without a title view is allowed; binding then does nothing.
        if (titleView != null) {
            titleView.setText(titleResId);
        }
    }
}
