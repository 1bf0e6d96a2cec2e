/*
 * Lists every supplied MetaField as a row with validity status and an optional note, with no
 * header rows, so an adapter position equals the index into items. setFields replaces the items
 * and pairs each with a note from the critical array; updateField and updateValue later patch one
 * row and notify only its position. Row clicks go through one shared listener that reads the field
 * id from the view's tag, set in onBindViewHolder, and skips disabled fields.
 */
package app.metafields;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.R;

import com.zenbefen.android.model.device.MetaField;

import java.util.List;

public class MetaFieldAdapter extends RecyclerView.Adapter<MetaFieldViewHolder> {

    private final OnMetaFieldClickListener listener;
    private MetaFieldItem[] items = new MetaFieldItem[0];

    private static MetaFieldItem[] toItems(List<MetaField> metaFields) {
        // Unlike BaseMetaFieldAdapter, no field is skipped, so items[i] describes
        // metaFields.get(i).
        MetaFieldItem[] items = new MetaFieldItem[metaFields.size()];
        int i = 0;
        for (MetaField metaField : metaFields) {
            items[i] = new MetaFieldItem(metaField);
            i++;
        }
        return items;
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener == null) {
                return;
            }

            int fieldId = (int) v.getTag();

            boolean enabled = true;
            // There is no break, so with repeated ids the last item decides, and an id that is not
            // found counts as enabled.
            for (MetaFieldItem item : items) {
                if (item.fieldId == fieldId) {
                    enabled = !item.disabled;
                }
            }

            if (enabled) {
                listener.onFieldClick(fieldId);
            }
        }
    };

    public MetaFieldAdapter(OnMetaFieldClickListener listener) {
        super();
        setHasStableIds(false);
        this.listener = listener;
    }

    public void setFields(List<MetaField> metaFields, String[] critical) {
        MetaFieldItem[] metaFieldItems = toItems(metaFields);
        this.items = metaFieldItems;

        // notes are only applied when there is one per field
        if (metaFieldItems.length == critical.length) {
            int i = 0;
            for (MetaFieldItem item : metaFieldItems) {
                item.note = critical[i];
                i++;
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public MetaFieldViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_metafield, parent, false);

        final MetaFieldViewHolder holder = new MetaFieldViewHolder(view);

        view.setOnClickListener(clickListener);

        holder.applyTheme();

        return holder;
    }

    @Override
    public void onBindViewHolder(MetaFieldViewHolder holder, int position) {
        MetaFieldItem metaField = items[position];
        holder.bind(metaField);
        holder.itemView.setTag(metaField.fieldId);
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    public void updateField(MetaField field) {
        int position = 0;
        for (MetaFieldItem item : items) {
            if (item.fieldId == field.getId()) {
                item.text = field.getAsText(true);
                // Validity is recomputed along with the text so the status icon and separator
                // colour follow the new value.
                item.valid = field.validate();
                notifyItemChanged(position);
                break;
            }
            position++;
        }
    }

    public void updateValue(int fieldId, String note) {
        int position = 0;
        for (MetaFieldItem item : items) {
            if (item.fieldId == fieldId) {
                // The note is shown only while the item is invalid; see MetaFieldViewHolder.bind.
                this.items[position].note = note;
                notifyItemChanged(position);
                break;
            }
            position++;
        }
    }
}
