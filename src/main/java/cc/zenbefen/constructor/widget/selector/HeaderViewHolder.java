/*
 * Holds one group header row; the inflated root view must itself be a TextView, and setTitle shows
 * a string resource on it.
 */
package cc.zenbefen.constructor.widget.selector;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

class HeaderViewHolder extends RecyclerView.ViewHolder {

    private final TextView titleView;

    HeaderViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView;
    }

    public void setTitle(int titleResId) {
        titleView.setText(titleResId);
    }

}
