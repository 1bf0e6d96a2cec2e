/*
 * Common base class that lets the adapter bind any row with its node and selected state.
 */
package app.organization.picker;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

abstract class OrganizationViewHolder extends RecyclerView.ViewHolder {
    abstract void bind(OrganizationNode node, boolean isSelected);

    public OrganizationViewHolder(View itemView) {
        super(itemView);
    }
}
