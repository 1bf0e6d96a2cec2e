/*
 * Lists SignUpField entries as InfoViewHolder rows and can append one switch row after them. The
 * switch row sits at position items.length and exists only while showExtra is true. View type 0 is
 * an info row and type 1 is the switch row. The adapter keeps the switch state in checked, so a
 * rebound switch row shows the current value. One lazily built listener copies user toggles into
 * checked and forwards them to the ToggleListener.
 */
package app.devices.settings;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.apache.commons.lang3.ArrayUtils;

import app.signup.SignUpField;
import app.ui.binding4.LabelRowBinding;
import app.ui.binding4.SwitchRowBinding;
import cc.zenbefen.widget.themed.switcher.SmallSwitchButton;

public class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Never null here. setItems must not receive null, because getItemCount() and
     * getItemViewType() read its length.
     */
    private SignUpField[] items = SignUpField.EMPTY;
    private boolean showExtra;
    private boolean checked;

    private ToggleListener toggleListener;
    private SmallSwitchButton.OnCheckedChangeListener checkedListener;

    public SettingsAdapter() {
    }

    /**
     * Built on first use and then reused for every bound switch row, so binding does not allocate
     * a new listener.
     */
    private SmallSwitchButton.OnCheckedChangeListener getCheckedListener() {
        if (checkedListener == null) {
            checkedListener = new SmallSwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SmallSwitchButton view, boolean isChecked) {
                    checked = isChecked;

                    if (toggleListener != null) {
                        toggleListener.onValueChanged(isChecked);
                    }
                }
            };
        }
        return checkedListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            LabelRowBinding binding = LabelRowBinding.inflate(inflater, parent, false);
            return new InfoViewHolder(binding);
        } else {
            SwitchRowBinding binding = SwitchRowBinding.inflate(inflater, parent, false);
            return new SwitchViewHolder(binding);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        // Detaching the listener stops a recycled switch holder from reporting toggles into this
        // adapter until it is bound again.
        if (holder instanceof SwitchViewHolder) {
            ((SwitchViewHolder) holder).setCheckedListener(null);
        }
    }

    public void setItems(SignUpField[] items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public SignUpField[] getItems() {
        return items;
    }

    /**
     * The switch row is always at index items.length, so inserting or removing exactly there keeps
     * notifications in step with getItemCount. Example: with 3 items, turning showExtra on makes
     * the count 4, with the switch at position 3.
     */
    public void setShowExtra(boolean showExtra) {
        if (this.showExtra == showExtra) {
            return;
        }
        this.showExtra = showExtra;
        if (showExtra) {
            notifyItemInserted(items.length);
        } else {
            notifyItemRemoved(items.length);
        }
    }

    /**
     * While the switch row is hidden, nothing is redrawn; the stored value is used the next time
     * the row is bound.
     */
    public void setChecked(boolean checked) {
        if (this.checked == checked) {
            return;
        }

        this.checked = checked;
        if (showExtra) {
            notifyItemChanged(items.length);
        }
    }

    public void setToggleListener(ToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    /**
     * ArrayUtils.indexOf finds the item by equals, and a missing item gives -1, so nothing
     * changes. The matched element is changed in place, so a caller holding the array from
     * getItems sees the new value.
     */
    public void setItemValue(SignUpField item, String value) {
        int index = ArrayUtils.indexOf(items, item);
        if (index >= 0) {
            //noinspection ConstantConditions
            items[index].setValue(value);
            notifyItemChanged(index);
        }
    }

    @Override
    public int getItemCount() {
        return items.length + (showExtra ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Position items.length is the switch row and every other position is an info row. That
        // position only exists while showExtra adds one to the count.
        return position == items.length ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof InfoViewHolder) {
            ((InfoViewHolder) holder).bind(items[position]);
        } else if (holder instanceof SwitchViewHolder) {
            ((SwitchViewHolder) holder).updateCheckedState(checked);
            ((SwitchViewHolder) holder).setCheckedListener(getCheckedListener());
        }
    }

    public interface ToggleListener {
        void onValueChanged(boolean checked);
    }

}
