/*
 * Holds one RecyclerView row whose item view is an IconButtonGroupLayout, and passes all bind data
 * straight to that layout. Both bind methods set columns and alignment before the content. One
 * binds a template together with group data, and the other binds a template alone.
 */
package cc.zenbefen.dashboard.views.weltera;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.widget.weltera.Group;
import com.zenbefen.android.model.widget.weltera.groups.IconButtonGroupTemplate;

class IconButtonGroupHolder extends RecyclerView.ViewHolder {

    private final IconButtonGroupLayout layout;

    IconButtonGroupHolder(View itemView) {
        super(itemView);
        // The item view must be an IconButtonGroupLayout, or this cast throws ClassCastException.
        this.layout = (IconButtonGroupLayout) itemView;
    }

    public void setDataStreamListener(OnTileValueListener onTileValueListener) {
        // The listener is passed straight to the layout; the holder keeps no reference of its own.
        layout.setOnGroupControlDataStreamChangedListener(onTileValueListener);
    }

    public void bindGroup(Group group, IconButtonGroupTemplate template,
                          TextAlignment textAlignment, int columns) {
        layout.setColumns(columns);
        layout.setAlignment(textAlignment);
        layout.setGroup(template, group);
    }

    public void bindTemplate(IconButtonGroupTemplate template,
                             TextAlignment textAlignment, int columns) {
        layout.setColumns(columns);
        layout.setAlignment(textAlignment);
        layout.setTemplate(template);
    }

}
