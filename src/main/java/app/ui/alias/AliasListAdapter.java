/*
 * Shows aliases from a SparseArray keyed by id as rows sorted by label, and reports taps as
 * adapter positions to an ItemClickListener. Stable ids are the SparseArray keys, which are
 * unique. Each bound row stores its position in its tag, so one shared click listener serves every
 * row.
 */
package app.ui.alias;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.ImageSeparatorLabelBinding;

import com.zenbefen.android.model.additional.AliasNameAndLabel;

import java.util.Arrays;

public class AliasListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickCallback == null) {
                return;
            }
            // The tag is set in onBindViewHolder, so it holds the position from the row's last
            // bind.
            int position = (int) v.getTag();
            clickCallback.onItemClick(position);
        }
    };

    private AliasItem[] items = new AliasItem[0];

    private ItemClickListener clickCallback;

    public AliasListAdapter(ItemClickListener clickCallback) {
        super();
        setHasStableIds(true);
        this.clickCallback = clickCallback;
    }

    private static AliasItem[] toItems(SparseArray<AliasNameAndLabel> aliases) {
        // Each entry grows the array by one through ArrayUtils.add. The order follows the
        // SparseArray keys until setAliases sorts it by label.
        AliasItem[] fields = new AliasItem[0];

        int size = aliases.size();
        for (int i = 0; i < size; i++) {
            int id = aliases.keyAt(i);
            AliasNameAndLabel nameAndLabel = aliases.valueAt(i);

            fields = org.apache.commons.lang3.ArrayUtils.add(fields,
                    new AliasItem(id, nameAndLabel));
        }
        return fields;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AliasViewHolder holder = new AliasViewHolder(ImageSeparatorLabelBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        holder.binding.getRoot().setOnClickListener(clickListener);
        holder.applyTheme();

        return holder;
    }

    public void setAliases(SparseArray<AliasNameAndLabel> aliases) {
        items = toItems(aliases);
        Arrays.sort(items);
        notifyDataSetChanged();
    }

    public AliasNameAndLabel getAlias(int position) {
        return items[position].toNameAndLabel();
    }

    /**
     * Updates the first item with this id in place and rebinds its row; an unknown id does
     * nothing. The order is not changed, and it stays valid because sorting uses only the label,
     * which this does not touch.
     */
    public void setAlias(int id, String alias) {
        int position = 0;
        for (AliasItem item : items) {
            if (item.id == id) {
                item.alias = alias;
                notifyItemChanged(position);
                break;
            }
            position++;
        }
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public long getItemId(int position) {
        return items[position].id;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AliasViewHolder) {
            AliasItem item = items[position];
            ((AliasViewHolder) holder).bind(item);
            holder.itemView.setTag(position);
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

}
