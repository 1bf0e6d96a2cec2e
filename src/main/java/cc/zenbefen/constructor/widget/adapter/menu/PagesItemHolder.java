package cc.zenbefen.constructor.widget.adapter.menu;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Header row of the tile picker; the adapter fills its container with the provider's view, which
 * the listener is kept for while the row is attached.
 */
final class PagesItemHolder extends RecyclerView.ViewHolder {

    private WidgetMenuAdapter.MenuListener listener;

    PagesItemHolder(View itemView) {
        super(itemView);
    }

    void setListener(WidgetMenuAdapter.MenuListener listener) {
        this.listener = listener;
    }
}
