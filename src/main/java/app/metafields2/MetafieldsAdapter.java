/*
 * Supplies OrgInfoItem rows to a RecyclerView through MetafieldViewHolder, with one editable flag
 * shared by every row. Each setter replaces its state and calls notifyDataSetChanged, so all
 * visible rows rebind.
 */
package app.metafields2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.binding3.ImageLabelBinding;

import model.orgsettings.OrgInfoItem;

public class MetafieldsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OrgInfoItem[] items;
    private boolean isEditable;

    public MetafieldsAdapter() {
        // Starts with OrgInfoItem.EMPTY so getItemCount works before any data arrives.
        this.items = OrgInfoItem.EMPTY;
        this.isEditable = true;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        ImageLabelBinding binding = ImageLabelBinding.inflate(LayoutInflater.from(context), parent, false);
        return new MetafieldViewHolder(binding);
    }

    public void clear() {
        this.items = OrgInfoItem.EMPTY;
        notifyDataSetChanged();
    }

    public void setItems(OrgInfoItem[] items) {
        // The array is kept as given; a null array would throw in getItemCount.
        this.items = items;
        notifyDataSetChanged();
    }

    public OrgInfoItem[] getItems() {
        return items;
    }

    public void setEditable(boolean isEditable) {
        this.isEditable = isEditable;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates MetafieldViewHolder, so the check always binds here.
        if (holder instanceof MetafieldViewHolder) {
            ((MetafieldViewHolder) holder).bind(items[position], isEditable);
        }
    }
}
