/*
 * Callback handed a single RecyclerView view holder, returning nothing.
 */
package app.swipe;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewHolderCallback {
    void onViewHolder(RecyclerView.ViewHolder holder);
}
