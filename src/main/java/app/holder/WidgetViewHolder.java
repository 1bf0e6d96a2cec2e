package app.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Class to keep widget's view references.
 *
 */
public class WidgetViewHolder extends RecyclerView.ViewHolder {

    /**
     * Adds nothing beyond the base holder, which keeps itemView.
     */
    public WidgetViewHolder(View itemView) {
        super(itemView);
    }

}
