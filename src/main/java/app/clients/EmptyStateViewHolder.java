/*
 * Shows a header row whose root view is a label; bind() sets its text resource and gravity each
 * time the adapter binds it.
 */
package app.clients;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding2.LabelBinding;

class EmptyStateViewHolder extends RecyclerView.ViewHolder {

    LabelBinding binding;

    EmptyStateViewHolder(LabelBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    void bind(int labelRes, int gravity) {
        binding.getRoot().setText(labelRes);
        binding.getRoot().setGravity(gravity);
    }

}
