/*
 * Wraps a progress layout and binds nothing; the adapter uses it for footer rows.
 */
package app.logs.adapter;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.ProgressBinding;

class PlaceholderViewHolder extends RecyclerView.ViewHolder {

  PlaceholderViewHolder(ProgressBinding binding) {
    super(binding.getRoot());
  }
}
