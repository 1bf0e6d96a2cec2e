/*
 * Wraps a binding's root view as a row with no data to bind and no styling of its own.
 */
package app.events;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding2.ProgressOnlyBinding;

class SimpleViewHolder extends RecyclerView.ViewHolder {

    SimpleViewHolder(@NonNull ProgressOnlyBinding binding) {
        super(binding.getRoot());
    }

}
