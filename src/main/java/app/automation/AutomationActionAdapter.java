/*
 * Turns a list of automation actions into flat rows for a RecyclerView. A set-data-stream action
 * gives one row per stream value, and notification and wait actions give one row each. items holds
 * the rows in display order, and itemStartPositions maps each row index to the index of the action
 * it came from, so clicks and removals can be reported back per action. setActions rebuilds both,
 * addAction appends, and itemListener shrinks them when a holder's dismiss is pressed. Every row
 * except the last is bound with a trailing comma, so neighbouring rows are re-notified on insert
 * and remove.
 */
package app.automation;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ids.LayoutRes;

import com.zenbefen.android.model.additional.WaitTime;
import com.zenbefen.android.model.automation.ActionType;
import com.zenbefen.android.model.automation.BaseAutomationAction;
import com.zenbefen.android.model.automation.DataStreamForAutomationDTO;
import com.zenbefen.android.model.automation.LookupInfoArray;
import com.zenbefen.android.model.automation.WaitActionType;
import com.zenbefen.android.model.automation.action.BaseNotificationAutomationAction;
import com.zenbefen.android.model.automation.action.DataStreamIdValue;
import com.zenbefen.android.model.automation.action.MailAutomationAction;
import com.zenbefen.android.model.automation.action.PushAutomationAction;
import com.zenbefen.android.model.automation.action.SetDataStreamAutomationAction;
import com.zenbefen.android.model.automation.action.WaitAction;
import com.zenbefen.android.model.enums.MeasurementUnit;

import org.apache.commons.lang3.ArrayUtils;

import java.util.List;

public class AutomationActionAdapter extends RecyclerView.Adapter<AutomationBlockViewHolder> {

    /**
     * Shared by every bound holder. Holders call it with their adapter position, and it turns that
     * row position into a source action index before calling the outer ChangeListener.
     */
    private final ItemActionListener itemListener = new ItemActionListener() {
        @Override
        public void onRemove(int adapterPosition) {
            // -1: the holder has no adapter position
            if (adapterPosition == -1) return;

            // The action of the removed row, and whether that row was its only one.
            int actionIndex = itemStartPositions.get(adapterPosition);
            // A row is its action's only row when neither neighbour maps to the same action index.
            // Example: for rows mapped to [0, 0, 1], removing row 2 gives true, while removing row
            // 0 gives false because row 1 also maps to 0. This check uses items.length from before
            // the removal below.
            boolean onlyRow = (adapterPosition == 0 || itemStartPositions.get(adapterPosition - 1) != actionIndex)
                    && (adapterPosition + 1 >= items.length || itemStartPositions.get(adapterPosition + 1) != actionIndex);
            // Read before the array shrinks. Rows that are not data stream rows leave this field
            // at its default of 0.
            int dataStreamId = items[adapterPosition].dataStreamId;

            items = ArrayUtils.remove(items, adapterPosition);
            // Each later mapping moves down one key, and when the action lost its only row, later
            // action indices also drop by one so they stay consecutive. Example: [0, 0, 1] minus
            // row 0 becomes [0, 1], and [0, 1, 2] minus row 1 becomes [0, 1].
            for (int i = adapterPosition; i < items.length; i++) {
                int index = itemStartPositions.get(i + 1);
                itemStartPositions.put(i, onlyRow ? index - 1 : index);
            }
            // After the shift, the old last key holds a stale value. Deleting it leaves exactly
            // the keys 0 to items.length - 1, which matches nextIndex after the decrement.
            itemStartPositions.delete(items.length);
            nextIndex--;

            int prevPos = adapterPosition - 1;
            notifyItemRemoved(adapterPosition);

            //update last block (remove comma)
            if (prevPos >= 0) {
                notifyItemChanged(prevPos);
            }

            if (actionListener != null) {
                // Reports the action index that the removed row had before the shift, together
                // with its data stream id.
                actionListener.onChanged(actionIndex, dataStreamId);
            }
        }

        @Override
        public void onClick(int adapterPosition) {
            // -1: the holder has no adapter position
            if (adapterPosition == -1) return;

            if (actionListener != null) {
                // The listener gets the source action index, not the row index, plus the row's
                // data stream id, which is 0 for rows that are not data stream rows.
                int settingPosition = itemStartPositions.get(adapterPosition);
                ActionItem item = items[adapterPosition];

                actionListener.onValueChanged(settingPosition, item.dataStreamId);
            }
        }
    };

    /**
     * Handed to every holder on bind. It is final and filled through setLookupInfo, so all holders
     * resolve names and stream details from this one instance.
     */
    private final LookupInfoArray lookupInfo = new LookupInfoArray();

    private ChangeListener actionListener;

    //flattened items and the position of the action each one comes from
    private int nextIndex = 0;
    /**
     * Every mutator keeps these in step: nextIndex equals items.length, and itemStartPositions has
     * exactly the keys 0 to items.length - 1.
     */
    private ActionItem[] items = new ActionItem[0];
    private final SparseIntArray itemStartPositions = new SparseIntArray();

    /**
     * Replaces all rows. position counts every action, including types that add no row, so stored
     * indices point into the given list. Example: [wait, unsupported, mail] gives two rows mapped
     * to 0 and 2. A set-data-stream action with no values adds no row but still advances position.
     */
    public void setActions(List<BaseAutomationAction> actions) {
        this.items = new ActionItem[0];
        this.itemStartPositions.clear();

        this.nextIndex = 0;
        int position = 0;
        for (BaseAutomationAction action : actions) {
            if (action instanceof SetDataStreamAutomationAction) {
                SetDataStreamAutomationAction setDSAction = (SetDataStreamAutomationAction) action;

                int deviceId = setDSAction.getDeviceId();
                DataStreamIdValue[] dataStreamValues = setDSAction.getDataStreamValues();
                for (DataStreamIdValue valueData : dataStreamValues) {
                    ActionItem item = new ActionItem();
                    item.deviceId = deviceId;
                    item.dataStreamId = valueData.getDataStreamId();
                    item.value = valueData.getValue();
                    item.actionType = ActionType.SET_DS;

                    this.items = ArrayUtils.add(this.items, item);
                    this.itemStartPositions.put(this.nextIndex, position);
                    this.nextIndex++;
                }
            } else if (action instanceof BaseNotificationAutomationAction) {
                ActionItem item = new ActionItem();
                item.message = ((BaseNotificationAutomationAction) action).getMessage();

                if (action instanceof MailAutomationAction) {
                    item.subject = ((MailAutomationAction) action).getSubject();
                } else if (action instanceof PushAutomationAction) {
                    item.subject = ((PushAutomationAction) action).getTitle();
                }

                item.actionType = action.getType();

                this.items = ArrayUtils.add(this.items, item);
                this.itemStartPositions.put(this.nextIndex, position);
                this.nextIndex++;
            } else if (action instanceof WaitAction) {
                ActionItem item = createWaitItem((WaitAction) action);

                this.items = ArrayUtils.add(this.items, item);
                this.itemStartPositions.put(this.nextIndex, position);
                this.nextIndex++;
            }
            position++;
        }

        notifyDataSetChanged();
    }

    /**
     * A null wait time gives the bare message. Otherwise WAIT_UNTIL selects the "until" wording
     * and any other wait type selects the "for" wording, both followed by the time's format(false)
     * text.
     */
    private static ActionItem createWaitItem(WaitAction waitAction) {
        ActionItem item = new ActionItem();
        WaitTime waitTime = waitAction.getTime();

        if (waitTime == null) {
            item.message = "Wait";
        } else if (waitAction.getWaitType() == WaitActionType.WAIT_UNTIL) {
            item.message = "Wait until " + waitTime.format(false);
        } else {
            item.message = "Wait for " + waitTime.format(false);
        }

        item.actionType = waitAction.getType();
        return item;
    }

    public void addAction(BaseAutomationAction action) {
        // Rows are inserted from the row count before adding, e.g. 3 when three rows exist; the
        // source position stored is the action's index, one past the last row's. Types other than
        // these three add no row.
        int startPosition = items.length;
        // With no rows the action index starts at 0.
        int actionIndex = nextIndex == 0 ? 0 : itemStartPositions.get(nextIndex - 1) + 1;
        if (action instanceof SetDataStreamAutomationAction) {
            SetDataStreamAutomationAction setDSAction = (SetDataStreamAutomationAction) action;

            int deviceId = setDSAction.getDeviceId();

            int changedIndex = this.nextIndex;
            DataStreamIdValue[] dataStreamValues = setDSAction.getDataStreamValues();
            for (DataStreamIdValue valueData : dataStreamValues) {
                ActionItem item = new ActionItem();
                item.deviceId = deviceId;
                item.dataStreamId = valueData.getDataStreamId();
                item.value = valueData.getValue();
                item.actionType = ActionType.SET_DS;

                this.items = ArrayUtils.add(this.items, item);
                this.itemStartPositions.put(this.nextIndex, actionIndex);
                this.nextIndex++;
            }

            //update the previous item to add "," to the end
            if (changedIndex > 0) {
                notifyItemChanged(changedIndex - 1);
            }
            // The count is the number of values added. Example: three values added from
            // changedIndex 2 insert rows 2 to 4.
            notifyItemRangeInserted(changedIndex, this.nextIndex - changedIndex);
        } else if (action instanceof BaseNotificationAutomationAction) {
            ActionItem item = new ActionItem();
            item.message = ((BaseNotificationAutomationAction) action).getMessage();

            if (action instanceof MailAutomationAction) {
                item.subject = ((MailAutomationAction) action).getSubject();
            } else if (action instanceof PushAutomationAction) {
                item.subject = ((PushAutomationAction) action).getTitle();
            }

            item.actionType = action.getType();

            this.items = ArrayUtils.add(this.items, item);
            this.itemStartPositions.put(this.nextIndex, actionIndex);
            this.nextIndex++;

            //update the last action, as we have a new one
            int lastPos = startPosition - 1;
            if (lastPos >= 0) {
                notifyItemChanged(lastPos);
            }
            notifyItemInserted(startPosition);
        } else if (action instanceof WaitAction) {
            ActionItem item = createWaitItem((WaitAction) action);

            this.items = ArrayUtils.add(this.items, item);
            this.itemStartPositions.put(this.nextIndex, actionIndex);
            this.nextIndex++;

            //update the last action, as we have a new one
            int lastPos = startPosition - 1;
            if (lastPos >= 0) {
                notifyItemChanged(lastPos);
            }
            notifyItemInserted(startPosition);
        }
    }

    @Override
    public AutomationBlockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder casts the inflated root to AutomationBlockTextView, so the layout's root must
        // be that view.
        return new AutomationBlockViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.AUTOMATION_BLOCK, parent, false));
    }

    @Override
    public void onBindViewHolder(AutomationBlockViewHolder holder, int position) {
        ActionItem item = items[position];
        // hasAfter is true for all rows but the last and decides the trailing comma. The listener
        // is set on each bind and cleared on recycle, so a recycled holder reports nothing.
        holder.bind(item, lookupInfo, position < (items.length - 1));
        holder.setListener(itemListener);
    }

    @Override
    public void onViewRecycled(AutomationBlockViewHolder holder) {
        super.onViewRecycled(holder);
        holder.setListener(null);
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    public void setLookupInfo(LookupInfoArray lookupData) {
        // Merges into the adapter's own instance instead of keeping the passed reference. No
        // rebind is requested, so rows already on screen change only when they are next bound.
        this.lookupInfo.putAll(lookupData);
    }

    public void setActionListener(ChangeListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * One display row. deviceId, dataStreamId and value are set only for SET_DS rows, message and
     * subject only for notification rows, and message alone for wait rows.
     */
    static final class ActionItem {

        public ActionType actionType;

        public int deviceId;
        int dataStreamId;

        public Object value;

        public String message;
        public String subject;

        /**
         * Without stream data the raw value is printed, so a null value becomes "null". A Double
         * uses the stream's decimal format when one exists, and any other value is printed as is.
         * The unit suffix is appended unless the unit is None.
         */
        static String formatValue(DataStreamForAutomationDTO streamData, ActionItem item) {
            if (streamData == null)
                return String.valueOf(item.value);

            String result;
            if (item.value instanceof Double) {
                if (streamData.getFormat() != null) {
                    result = streamData.getFormat().getDecimalFormat().format(item.value);
                } else {
                    result = String.valueOf(item.value);
                }
            } else {
                result = String.valueOf(item.value);
            }

            if (streamData.getUnits() == MeasurementUnit.None) {
                return result;
            }

            return result + streamData.getUnits().getValueSuffix();
        }

        /**
         * A Double must equal the stream's max exactly. An Integer is compared with the max
         * truncated to int, so max 1.0 and value 1 give true. A Boolean counts when it is TRUE,
         * whatever the stream data. Any other value, including null, gives false.
         */
        static boolean isAtMax(DataStreamForAutomationDTO streamData, ActionItem item) {
            if (item.value instanceof Double) {
                if (streamData == null) return false;
                return item.value.equals(streamData.getMax());
            } else if (item.value instanceof Integer) {
                if (streamData == null) return false;
                Double max = streamData.getMax();
                if (max == null) return false;
                return item.value.equals(max.intValue());
            } else if (item.value instanceof Boolean) {
                return Boolean.TRUE.equals(item.value);
            }

            return false;
        }
    }

    /**
     * onValueChanged gets the source action index; onChanged fires after a row is removed, with the
     * index of its action and its data stream.
     */
    public interface ChangeListener {
        void onValueChanged(int position, int dataStreamId);

        void onChanged(int position, int dataStreamId);
    }

    /**
     * Connects holders to the adapter. Positions come from getAdapterPosition and may be -1, which
     * both methods ignore.
     */
    interface ItemActionListener {
        void onRemove(int adapterPosition);

        void onClick(int adapterPosition);
    }
}
