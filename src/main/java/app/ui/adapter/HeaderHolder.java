/*
 * Wraps the inflated title row; it keeps no fields because the adapter sets its title and click
 * listener itself.
 */
package app.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding3.TitleBlockBinding;

class HeaderHolder extends RecyclerView.ViewHolder {

    HeaderHolder(TitleBlockBinding binding) {
        super(binding.getRoot());
    }

}
