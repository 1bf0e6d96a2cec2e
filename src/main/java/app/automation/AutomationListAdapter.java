/*
 * Shows automation entries in a RecyclerView, picking one of three row holders for each entry from
 * its status and scene flag. Row taps, run-button taps and switch toggles go back to the caller
 * through an EntryActionListener. Each bound view carries its adapter position as an Integer tag,
 * and the three shared click and check listeners read that tag to find the entry in the entries
 * array. The enabled flag is read at bind time to dim and disable controls, and again at tap time,
 * so run and switch events are dropped while the adapter is disabled. Entry ids serve as stable
 * item ids and as the diff identity when the list is replaced.
 */
package app.automation;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.res.ids.LayoutRes;
import app.util.UserRoles;

import cc.zenbefen.widget.themed.switcher.SmallSwitchButton;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.automation.AutomationListEntry;
import com.zenbefen.android.model.automation.AutomationStatus;

import java.util.regex.Pattern;

public class AutomationListAdapter extends RecyclerView.Adapter<AutomationViewHolder> {

    /**
     * Starts as the shared EMPTY array; setEntries compares against this exact instance to tell
     * the first load from later updates.
     */
    private AutomationListEntry[] entries = AutomationListEntry.EMPTY;
    private EntryActionListener listener;
    /**
     * Matches an optional digits-and-colon prefix followed by # and 6 to 8 hex digits, such as
     * "2:#FF8800" or "#FF880080"; each holder's bind swaps every match for a colored circle.
     */
    private final Pattern viewTextPattern = Pattern.compile("(\\d+:)?#[0-9A-Fa-f]{6,8}");
    private boolean enabled = true;

    private final View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Row taps ignore the enabled flag, so entries can still be opened while their
            // controls are disabled.
            if (listener == null) {
                return;
            }

            Object tag = v.getTag();
            if (tag instanceof Integer) {
                int position = (Integer) tag;

                listener.onEntryClick(entries[position]);
            }
        }
    };

    private final View.OnClickListener runClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener == null || !enabled) {
                return;
            }

            Object tag = v.getTag();
            if (tag instanceof Integer) {
                int position = (Integer) tag;

                listener.onEntryRunClick(entries[position]);
            }
        }
    };

    private final SmallSwitchButton.OnCheckedChangeListener switchListener = new SmallSwitchButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(SmallSwitchButton view, boolean checked) {
            if (listener == null || !enabled) {
                return;
            }

            // The tag is read from the switch's parent, not from the switch; if that parent has no
            // Integer tag, the toggle is not reported.
            Object tag = ((View) view.getParent()).getTag();
            if (tag instanceof Integer) {
                int position = (Integer) tag;

                // The entry is updated before the listener runs, so the listener already sees the
                // new active state on the entry it receives.
                entries[position].setActive(checked);

                listener.onEntryActiveChanged(entries[position], checked);
            }
        }
    };

    public AutomationListAdapter() {
        // getItemId returns entry ids, so ids must be unique within the list.
        setHasStableIds(true);
    }

    /**
     * Builds a new array of AutomationListEntry copies made with the copy constructor, in the same
     * order; an empty input gives an empty array.
     */
    private static AutomationListEntry[] copyEntries(AutomationListEntry[] entries) {
        AutomationListEntry[] copy = new AutomationListEntry[entries.length];

        int i = 0;
        for (AutomationListEntry entry : entries) {
            copy[i] = new AutomationListEntry(entry);
            i++;
        }

        return copy;
    }

    ///////////////////////////////////////////////////////////
    //Contract
    ///////////////////////////////////////////////////////////
    @Override
    public void onBindViewHolder(AutomationViewHolder holder, int position) {
        // The holder type follows getItemViewType. Switch rows get the check listener and are
        // dimmed to 0.6 alpha when disabled, scene rows get their run button set up, and status
        // rows need no extra setup.
        if (holder instanceof SwitchEntryViewHolder) {
            SwitchEntryViewHolder viewHolder = (SwitchEntryViewHolder) holder;
            viewHolder.setSwitchListener(switchListener);
            viewHolder.switchButton.setEnabled(enabled);
            if (enabled) {
                viewHolder.switchButton.setAlpha(1f);
            } else {
                viewHolder.switchButton.setAlpha(0.6f);
            }
        } else if (holder instanceof AutomationEntryHolder) {
            AutomationEntryHolder entryHolder = (AutomationEntryHolder) holder;
            // The run button carries its own position tag because runClickListener reads the tag
            // from the clicked view itself.
            entryHolder.toggleButton.setTag(position);
            entryHolder.toggleButton.setOnClickListener(runClickListener);
            // There are three states: enabled with an editing role shows a working button; enabled
            // without that role hides it as INVISIBLE, which keeps its layout space; disabled
            // shows it greyed out and unclickable.
            if (enabled) {
                if (UserRoles.canEdit(UserProfile.INSTANCE.getRole())) {
                    entryHolder.toggleButton.setVisibility(View.VISIBLE);
                    entryHolder.toggleButton.setEnabled(true);
                } else {
                    entryHolder.toggleButton.setVisibility(View.INVISIBLE);
                    entryHolder.toggleButton.setEnabled(false);
                }
                entryHolder.toggleButton.setAlpha(1f);
            } else {
                entryHolder.toggleButton.setVisibility(View.VISIBLE);
                entryHolder.toggleButton.setEnabled(false);
                entryHolder.toggleButton.setAlpha(0.6f);
            }
        }

        holder.bind(entries[position], viewTextPattern);

        holder.itemView.setOnClickListener(rowClickListener);
        // This position tag is read by rowClickListener and, through the switch's parent, by
        // switchListener.
        holder.itemView.setTag(position);
    }

    @Override
    public AutomationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // View types come from getItemViewType: 1 for entries not yet COMPLETE, 2 for complete
        // scenes, 0 for other complete entries. Unknown values fall back to the switch row.
        switch (viewType) {
            case 1: {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(LayoutRes.item_automation_status, parent, false);
                return new AutomationStatusHolder(view);
            }
            case 2: {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(LayoutRes.item_automation_scene, parent, false);
                return new AutomationEntryHolder(view);
            }
            case 0:
            default: {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(LayoutRes.item_automation_switch, parent, false);
                return new SwitchEntryViewHolder(view);
            }
        }
    }

    @Override
    public void onViewRecycled(AutomationViewHolder holder) {
        super.onViewRecycled(holder);
        // Listeners are detached so a pooled holder cannot report events for an entry it no longer
        // shows, and unbind stops the pending icon load.
        if (holder instanceof SwitchEntryViewHolder) {
            ((SwitchEntryViewHolder) holder).setSwitchListener(null);
        } else if (holder instanceof AutomationEntryHolder) {
            ((AutomationEntryHolder) holder).toggleButton.setOnClickListener(null);
        }

        holder.itemView.setOnClickListener(null);
        holder.unbind();
    }


    ///////////////////////////////////////////////////////////
    //Utility
    ///////////////////////////////////////////////////////////
    public void setListener(EntryActionListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the flag. Rows already bound keep their look until they are rebound, but the run
     * and switch listeners read the new value on the next tap.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Linear search by id; returns null when no entry has that id.
     */
    public AutomationListEntry getEntryById(int id) {
        for (AutomationListEntry entry : entries) {
            if (entry.getId() == id) {
                return entry;
            }
        }

        return null;
    }

    public void setEntries(AutomationListEntry[] entries) {
        // While the list is still the initial EMPTY instance there is nothing to diff against, so
        // a non-empty array is copied in and the whole list is refreshed.
        if (this.entries == AutomationListEntry.EMPTY) {
            if (entries.length > 0) {
                this.entries = copyEntries(entries);
                notifyDataSetChanged();
            }
        } else {
            // Later updates diff the old and new arrays by id and by contents, then dispatch the
            // computed inserts, removals, moves and changes to this adapter. The callback's array
            // references are cleared once the diff is computed.
            EntryDiffCallback callback = new EntryDiffCallback();
            callback.setLists(this.entries, entries);

            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(callback);

            callback.clear();
            this.entries = copyEntries(entries);

            diffResult.dispatchUpdatesTo(this);
        }

        this.entries = entries;
        notifyDataSetChanged();
    }

    /**
     * Sets the active flag in place on the first entry with that id and rebinds only its row; an
     * unknown id changes nothing.
     */
    public void updateActive(int entryId, boolean isActive) {
        int i = 0;
        for (AutomationListEntry entry : entries) {
            if (entry.getId() == entryId) {
                entry.setActive(isActive);
                notifyItemChanged(i);
                return;
            }
            i++;
        }
    }

    /**
     * Used for changes already made to the entry object: rebinds the row of the first entry with
     * that id, or does nothing if no entry matches.
     */
    public void notifyEntryChanged(int entryId) {
        int i = 0;
        for (AutomationListEntry entry : entries) {
            if (entry.getId() == entryId) {
                notifyItemChanged(i);
                return;
            }
            i++;
        }
    }

    ///////////////////////////////////////////////////////////

    @Override
    public int getItemCount() {
        return entries.length;
    }

    ///////////////////////////////////////////////////////////
    //Stable ID
    ///////////////////////////////////////////////////////////
    @Override
    public long getItemId(int position) {
        return entries[position].getId();
    }

    @Override
    public int getItemViewType(int position) {
        // COMPLETE scenes map to 2 and other COMPLETE entries map to 0; every other status maps to
        // 1, the status row.
        AutomationListEntry entry = entries[position];

        if (entry.getStatus() == AutomationStatus.COMPLETE) {
            if (entry.isScene()) {
                return 2;
            } else {
                return 0;
            }
        }

        return 1;
    }

    /**
     * Callbacks for the three row actions; each receives the entry from the adapter's own array.
     */
    public interface EntryActionListener {
        void onEntryClick(AutomationListEntry entry);

        void onEntryActiveChanged(AutomationListEntry entry, boolean isActive);

        void onEntryRunClick(AutomationListEntry entry);
    }

    /**
     * Compares two entry arrays for DiffUtil. Identity is the id, and a row counts as changed when
     * its status, next or last trigger time, active flag or view text differ.
     */
    private static final class EntryDiffCallback extends DiffUtil.Callback {

        private AutomationListEntry[] newEntries;
        private AutomationListEntry[] oldEntries;

        public EntryDiffCallback() {
            super();

            // Both arrays start empty, so both sizes are zero until setLists is called.
            newEntries = oldEntries = AutomationListEntry.EMPTY;
        }

        @Override
        public int getOldListSize() {
            return oldEntries.length;
        }

        @Override
        public int getNewListSize() {
            return newEntries.length;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return oldEntries[oldItemPosition].getId() == newEntries[newItemPosition].getId();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            AutomationListEntry oldEntry = oldEntries[oldItemPosition];
            AutomationListEntry newEntry = newEntries[newItemPosition];

            if (oldEntry.getStatus() != newEntry.getStatus()) {
                return false;
            }

            if (oldEntry.getNextTriggeredAt() != newEntry.getNextTriggeredAt()) {
                return false;
            }

            if (oldEntry.getLastTriggeredAt() != newEntry.getLastTriggeredAt()) {
                return false;
            }

            if (oldEntry.isActive() != newEntry.isActive()) {
                return false;
            }

            // TextUtils.equals treats two nulls as equal.
            return TextUtils.equals(oldEntry.getViewText(), newEntry.getViewText());
        }

        public void clear() {
            newEntries = oldEntries = AutomationListEntry.EMPTY;
        }

        public void setLists(AutomationListEntry[] oldEntries, AutomationListEntry[] newEntries) {
            this.newEntries = newEntries;
            this.oldEntries = oldEntries;
        }
    }
}
