/*
 * Turns a list of MetaField models into RecyclerView rows placed after a number of header rows
 * that each subclass defines. setFields snapshots the models as MetaFieldItem objects, dropping
 * any without a type, and reloads the list; updateField later patches one row's text. Rows created
 * here are IconMetaFieldViewHolders sharing one click listener, which reads the field id stored in
 * the view's tag at bind time and forwards it unless that field is disabled.
 */
package app.metafields;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.R;

import com.zenbefen.android.model.device.MetaField;

import org.apache.commons.lang3.ArrayUtils;

import java.util.List;

public abstract class BaseMetaFieldAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnMetaFieldClickListener listener;
    private MetaFieldItem[] fields = new MetaFieldItem[0];

    /**
     * ArrayUtils.add returns a new array one slot longer on each call, so the result keeps the
     * list's order.
     */
    private static MetaFieldItem[] toItems(List<MetaField> metaFields) {
        MetaFieldItem[] items = new MetaFieldItem[0];
        for (MetaField metaField : metaFields) {
            // fields without a type are not shown
            if (metaField.getType() == null) {
                continue;
            }
            items = ArrayUtils.add(items, new MetaFieldItem(metaField));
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
            for (MetaFieldItem item : fields) {
                if (item.fieldId == fieldId) {
                    enabled = !item.disabled;
                }
            }

            if (enabled) {
                listener.onFieldClick(fieldId);
            }
        }
    };

    public BaseMetaFieldAdapter(OnMetaFieldClickListener listener) {
        this.listener = listener;
    }

    public void setFields(List<MetaField> metaFields) {
        this.fields = toItems(metaFields);

        notifyDataSetChanged();
    }

    protected View.OnClickListener getClickListener() {
        return clickListener;
    }

    public int getFieldCount() {
        return fields.length;
    }

    protected OnMetaFieldClickListener getListener() {
        return listener;
    }

    public void updateField(MetaField field) {
        // Field positions follow the headers: with 2 headers, fields[1] sits at position 3. Only
        // the first matching item's text is refreshed.
        int position = getHeaderCount();
        for (MetaFieldItem item : fields) {
            if (item.fieldId == field.getId()) {
                item.text = field.getAsText(true);
                notifyItemChanged(position);
                break;
            }
            position++;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // The viewType argument is not consulted; every holder uses the icon layout.
        View view = layoutInflater.inflate(R.layout.item_metafield_icon, parent, false);

        final IconMetaFieldViewHolder holder = new IconMetaFieldViewHolder(view);

        view.setOnClickListener(clickListener);

        holder.applyTheme();

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BaseMetaFieldViewHolder) {
            // Maps the adapter position to an index into fields; for example, position 3 with 1
            // header reads fields[2].
            position -= getHeaderCount();
            MetaFieldItem metaField = fields[position];

            BaseMetaFieldViewHolder baseHolder = (BaseMetaFieldViewHolder) holder;
            baseHolder.bind(metaField);
            // Lets the shared click listener map this recycled view to its current field.
            baseHolder.itemView.setTag(metaField.fieldId);
        }
    }

    @Override
    public int getItemCount() {
        return fields.length + getHeaderCount();
    }

    protected abstract int getHeaderCount();

}
