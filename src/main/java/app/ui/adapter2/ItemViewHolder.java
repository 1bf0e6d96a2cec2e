/*
 * Recycler view holder whose label field stays null until ThemedTextAdapter assigns it.
 */
package app.ui.adapter2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

class ItemViewHolder
        extends RecyclerView.ViewHolder {

    TextView label;

    ItemViewHolder(View itemView) {
        super(itemView);
    }

}
