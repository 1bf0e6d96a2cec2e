package cc.zenbefen.constructor.widget.adapter.menu;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The empty trailing row of the picker.
 */
final class SectionHolder extends RecyclerView.ViewHolder {

    SectionHolder(View itemView) {
        super(itemView);
    }
}
