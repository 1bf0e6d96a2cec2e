/*
 * Lists the fields of one device template inside a device card, one row per MetaField, with each
 * row bound and themed by MetaFieldHolder.
 */
package app.provisioning.ui2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.provisioning2.LayoutIds;

import com.zenbefen.android.model.device.MetaField;

class MetaFieldAdapter extends RecyclerView.Adapter<MetaFieldHolder> {

    private MetaField[] fields;

    MetaFieldAdapter() {
        this.fields = new MetaField[0];
        // Stable ids come from each field's getId and must be switched on here, before the adapter
        // is attached to a RecyclerView.
        setHasStableIds(true);
    }

    void setFields(MetaField[] fields) {
        // The array is kept as given, not copied, and must not be null because getItemCount reads
        // its length.
        this.fields = fields;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MetaFieldHolder holder, int position) {
        holder.bind(fields[position]);
    }

    @Override
    public MetaFieldHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_meta_field, parent, false);
        MetaFieldHolder holder = new MetaFieldHolder(view);
        holder.applyTheme();
        return holder;
    }

    @Override
    public int getItemCount() {
        return fields.length;
    }

    @Override
    public long getItemId(int position) {
        return fields[position].getId();
    }
}
