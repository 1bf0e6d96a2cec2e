/*
 * Lists string choices with at most one selected. Every bound holder gets internalListener. A
 * click on a value other than the current one tells the external listener first, then moves the
 * selection and rebinds just the old and new rows.
 */
package ui.choice;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ids.LayoutRes;

public class ChoiceAdapter extends RecyclerView.Adapter<ChoiceViewHolder> {

    private final String[] items;
    private String selected;

    private SelectionListener listener;

    public ChoiceAdapter(String[] items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(ChoiceViewHolder holder, int position) {
        // Items must be non-null since equals is called on them; a null selection matches no row.
        boolean isSelected = items[position].equals(selected);
        holder.bind(items[position], isSelected);
        holder.setListener(internalListener);
    }

    @Override
    public ChoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.choice_item, parent, false);
        return new ChoiceViewHolder(view);
    }

    @Override
    public void onViewRecycled(ChoiceViewHolder holder) {
        super.onViewRecycled(holder);
        holder.recycle();
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * One pass finds the old row and the new row and stops once both are known. With items {a, b,
     * c}, a selected and c chosen, rows 0 and 2 are rebound. Choosing the current value only
     * matches the old-row test, so just that row is rebound.
     */
    public void setSelectedValue(String selected) {
        int pos = 0;
        int unselectPos = -1;
        int selectPos = -1;
        for (String item : items) {
            if (item.equals(this.selected)) {
                unselectPos = pos;
            } else if (item.equals(selected)) {
                selectPos = pos;
            }
            if (unselectPos >= 0 && selectPos >= 0) {
                break;
            }
            pos++;
        }

        this.selected = selected;

        if (selectPos != -1) {
            notifyItemChanged(selectPos);
        }
        if (unselectPos != -1) {
            notifyItemChanged(unselectPos);
        }
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    private SelectionListener internalListener = value -> {
        if (TextUtils.equals(value, this.selected)) {
            return;
        }
        if (listener != null) {
            listener.onSelected(value);
        }
        setSelectedValue(value);
    };

    public interface SelectionListener {
        void onSelected(String value);
    }

}
