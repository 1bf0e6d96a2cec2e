/*
 * Holds the inflated title-block row that the user list shows as its add row.
 */
package app.user.list;

import androidx.recyclerview.widget.RecyclerView;

import app.binding3.TitleBlockBinding;

class PlaceholderViewHolder extends RecyclerView.ViewHolder {

    PlaceholderViewHolder(TitleBlockBinding binding) {
        super(binding.getRoot());
    }
}
