/*
 * Feeds a RecyclerView a list of log events, adding a gap row before each OFFLINE event that
 * directly follows an ONLINE one and, when enabled, a trailing progress footer. Two EventIndex
 * copies hold the same events with per-row maps of event, source index, view type and stable id.
 * Each method that changes events updates newData first and then oldData, so DiffUtil can compare
 * the two, while counts, types, ids and binding read only oldData. appendEvents and removeEventRow
 * dispatch a computed diff; setEvents, updateEvent and setExtraRowEnabled notify directly.
 */
package app.logs.adapter;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import org.apache.commons.lang3.ArrayUtils;

import app.binding.ButtonPanelBinding;
import app.binding.ProgressBinding;
import app.binding.TextPanelBinding;
import app.binding.TextRowsBinding;
import app.binding.TextViewBinding;

import com.zenbefen.android.model.device.ContentEvent;
import com.zenbefen.android.model.device.EventType;
import com.zenbefen.android.model.device.LogEvent;

public class LogEventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * View types; TYPE_FOOTER is never stored in itemTypes and is only the fallback for positions
   * after the last event row.
   */
  private static final int TYPE_ALERT = 0;
  private static final int TYPE_CONTENT = 1;
  private static final int TYPE_EVENT = 2;
  private static final int TYPE_RESOLVED = 3;
  private static final int TYPE_GAP = 4;
  private static final int TYPE_FOOTER = 5;

  /**
   * Both indexes are meant to hold the same events, apart from the window inside appendEvents and
   * removeEventRow.
   */
  private final EventIndex oldData = new EventIndex();
  private final EventIndex newData = new EventIndex();

  /**
   * The footer also needs at least one event to appear.
   */
  private boolean extraRowEnabled = true;

  private final DiffUtil.Callback diffCallback =
      new DiffUtil.Callback() {
        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
          // DiffUtil calls this only after areItemsTheSame matched, so both rows share a type; gap
          // rows always count as unchanged, and event rows compare only the resolved flag.
          int type = oldData.itemTypes.get(oldItemPosition, TYPE_FOOTER);
          if (type == TYPE_FOOTER) return true;
          if (type == TYPE_GAP) return true;

          LogEvent oldEvent = oldData.eventsByPosition.get(oldItemPosition);
          LogEvent newEvent = newData.eventsByPosition.get(newItemPosition);
          return oldEvent.isResolved() == newEvent.isResolved();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
          int oldType = oldData.itemTypes.get(oldItemPosition, -1);
          int newType = newData.itemTypes.get(newItemPosition, -1);

          if (oldType == -1 || newType == -1 || oldType != newType) {
            return false;
          }

          if (oldType == TYPE_FOOTER) return true;

          // A gap row is identified by the id of the OFFLINE event at its source index, the same
          // event that the following row carries.
          if (oldType == TYPE_GAP) {
            int oldIndex = oldData.sourceIndexes.get(oldItemPosition, -1);
            int newIndex = newData.sourceIndexes.get(newItemPosition, -1);
            if (oldIndex < 0 || newIndex < 0) return false;
            LogEvent oldEvent = oldData.events[oldIndex];
            LogEvent newEvent = newData.events[newIndex];
            return oldEvent.getId() == newEvent.getId();
          }

          LogEvent oldEvent = oldData.eventsByPosition.get(oldItemPosition);
          LogEvent newEvent = newData.eventsByPosition.get(newItemPosition);
          return oldEvent.getId() == newEvent.getId();
        }

        @Override
        public int getNewListSize() {
          // List sizes count event and gap rows only, so the footer stays out of the diff.
          return newData.sourceIndexes.size();
        }

        @Override
        public int getOldListSize() {
          return oldData.sourceIndexes.size();
        }
      };

  public LogEventAdapter() {
    // Ids come from stableIds: event ids, negated ids for gap rows, and 0 for the footer.
    setHasStableIds(true);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    // Alert and plain event rows share one layout; any other type, which can only be the footer,
    // gets the progress placeholder.
    if (viewType == TYPE_ALERT || viewType == TYPE_EVENT) {
      return new EventViewHolder(TextPanelBinding.inflate(inflater, parent, false));
    } else if (viewType == TYPE_RESOLVED) {
      return new ResolvedEventViewHolder(TextRowsBinding.inflate(inflater, parent, false));
    } else if (viewType == TYPE_CONTENT) {
      return new ContentEventViewHolder(ButtonPanelBinding.inflate(inflater, parent, false));
    } else if (viewType == TYPE_GAP) {
      return new GapViewHolder(TextViewBinding.inflate(inflater, parent, false));
    }
    return new PlaceholderViewHolder(ProgressBinding.inflate(inflater, parent, false));
  }

  public void appendEvents(LogEvent[] events) {
    newData.appendBatch(events);

    // The callback compares newData, which already holds the batch, with oldData; false turns off
    // move detection.
    DiffUtil.DiffResult result = DiffUtil.calculateDiff(diffCallback, false);

    // oldData must match the new rows before dispatch, because the notify calls make the
    // RecyclerView read counts, types and ids from oldData.
    oldData.appendBatch(events);

    result.dispatchUpdatesTo(this);
  }

  public void setEvents(LogEvent[] events) {
    // Both indexes keep the same array reference here; replaceEvent clones before writing, so
    // neither index is changed through the other.
    newData.replaceAll(events);
    oldData.replaceAll(events);
    notifyDataSetChanged();
  }

  LogEvent getEvent(int position) {
    // Null for gap and footer positions, which have no entry in eventsByPosition.
    return oldData.eventsByPosition.get(position);
  }

  public LogEvent findEventById(long id) {
    for (LogEvent event : oldData.events) {
      if (event.getId() == id) return event;
    }
    return null;
  }

  /**
   * Finds the listed event with the event's id (a copy handed on through an intent is another
   * object); returns -1 when none has it.
   */
  public int indexOfEvent(LogEvent event) {
    int index = ArrayUtils.indexOf(oldData.events, findEventById(event.getId()));
    if (index < 0) return -1;
    int position = oldData.sourceIndexes.indexOfValue(index);
    // A gap row shares its OFFLINE event's source index and comes first; the event is the next row.
    return oldData.itemTypes.get(position) == TYPE_GAP ? position + 1 : position;
  }

  /**
   * A listed event is replaced in its row; a new one is inserted at source index 0 in both indexes.
   */
  public void updateEvent(LogEvent event) {
    // Row keys run from 0 to n-1 without holes, so the index into stableIds is the row position
    // itself.
    int position = oldData.stableIds.indexOfValue(event.getId());
    if (position >= 0) {
      newData.replaceEvent(event);
      oldData.replaceEvent(event);
      notifyItemChanged(position);
      return;
    }
    // addEvent puts the new event at source index 0, so the inserted rows begin at position 0.
    int index = 0;
    // A gap row after the new event, or the footer of a list that was empty, comes in with it.
    int count = getItemCount();
    newData.addEvent(event);
    oldData.addEvent(event);
    // E.g. an empty list with the footer enabled goes from 0 to 2 rows, so two rows are reported
    // as inserted.
    notifyItemRangeInserted(index, getItemCount() - count);
  }

  /**
   * Drops the event from both indexes and dispatches the diff, as appendEvents does, so a gap row
   * that goes with it is removed too. Does nothing when no row carries the event's id.
   */
  public void removeEventRow(LogEvent event) {
    newData.removeEvent(event);
    DiffUtil.DiffResult result = DiffUtil.calculateDiff(diffCallback, false);
    oldData.removeEvent(event);
    result.dispatchUpdatesTo(this);
  }

  public void setExtraRowEnabled(boolean extraRowEnabled) {
    this.extraRowEnabled = extraRowEnabled;
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    // E.g. three events with one gap and the footer enabled give 3 + 1 + 1 = 5 rows.
    return oldData.sourceIndexes.size() + ((extraRowEnabled && oldData.events.length > 0) ? 1 : 0);
  }

  @Override
  public long getItemId(int position) {
    return oldData.stableIds.get(position, 0);
  }

  @Override
  public int getItemViewType(int position) {
    return oldData.itemTypes.get(position, TYPE_FOOTER);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof EventViewHolder) {
      LogEvent event = getEvent(position);
      if (event != null) ((EventViewHolder) holder).bind(event);
    } else if (holder instanceof ResolvedEventViewHolder) {
      LogEvent event = getEvent(position);
      if (event != null) ((ResolvedEventViewHolder) holder).bind(event);
    } else if (holder instanceof ContentEventViewHolder) {
      LogEvent event = getEvent(position);
      if (event != null) ((ContentEventViewHolder) holder).bind(event);
    } else if (holder instanceof GapViewHolder) {
      // The gap's source index points at its OFFLINE event, so bindGap gets the preceding ONLINE
      // event as event and the OFFLINE one as prev.
      int index = oldData.sourceIndexes.get(position, -1);
      if (index > 0 && index < oldData.events.length) {
        ((GapViewHolder) holder).bindGap(oldData.events[index - 1], oldData.events[index]);
      } else {
        ((GapViewHolder) holder).clear();
      }
    }
  }

  /**
   * Holds an events array and four per-row maps keyed by position; every mutation replaces or
   * edits the array and then rebuilds all maps from it.
   */
  private static final class EventIndex {

    LogEvent[] events = LogEvent.EMPTY;
    final SparseArray<LogEvent> eventsByPosition = new SparseArray<>();
    final SparseIntArray sourceIndexes = new SparseIntArray();
    final SparseIntArray itemTypes = new SparseIntArray();
    final SparseLongArray stableIds = new SparseLongArray();

    /**
     * E.g. [ONLINE a, OFFLINE b, c] gives row 0 a, row 1 a gap with source 1 and id -b, row 2 b
     * and row 3 c; positions are always consecutive from 0.
     */
    private void rebuild() {
      eventsByPosition.clear();
      sourceIndexes.clear();
      itemTypes.clear();
      stableIds.clear();

      int pos = 0;
      int amount = events.length;
      for (int i = 0; i < amount; i++) {
        LogEvent event = events[i];

        // an OFFLINE event right after an ONLINE one gets a gap row before it
        if (event.getEventType() == EventType.OFFLINE) {
          if (i > 0 && events[i - 1].getEventType() == EventType.ONLINE) {
            itemTypes.put(pos, TYPE_GAP);
            sourceIndexes.put(pos, i);
            stableIds.put(pos, -event.getId());
            pos++;
          }
        }

        eventsByPosition.put(pos, event);
        classify(event, pos);

        sourceIndexes.put(pos, i);
        stableIds.put(pos, event.getId());

        pos++;
      }
    }

    void appendBatch(LogEvent[] addEvents) {
      // Rebuilding over the whole array lets a gap form across the boundary between the old events
      // and the new batch.
      events = ArrayUtils.addAll(events, addEvents);
      rebuild();
    }

    void replaceAll(LogEvent[] events) {
      this.events = events;
      rebuild();
    }

    void addEvent(LogEvent event) {
      // Removing first means an event whose id is already listed ends up only once, at the front.
      removeEvent(event);
      events = ArrayUtils.insert(0, this.events, new LogEvent[] {event});
      rebuild();
    }

    void replaceEvent(LogEvent event) {
      // The array may be shared with the other index or with the caller, so writes go into a copy.
      events = events.clone();
      for (int i = 0; i < events.length; i++) {
        if (events[i].getId() == event.getId()) events[i] = event;
      }
      rebuild();
    }

    /**
     * Looks up the id among stableIds, drops that row's event and rebuilds the rows; returns the
     * row's position, or -1. A gap row's negated id never matches a positive id.
     */
    int removeEvent(LogEvent event) {
      int index = stableIds.indexOfValue(event.getId());
      if (index >= 0) {
        // The row found is an event row, so its source index is that event's slot in the array.
        events = ArrayUtils.remove(events, sourceIndexes.valueAt(index));
        rebuild();
      }
      return index;
    }

    void classify(LogEvent data, int position) {
      // Order matters: any ContentEvent is TYPE_CONTENT even when resolved, and a resolved event
      // is TYPE_RESOLVED whatever its type.
      if (data instanceof ContentEvent) {
        itemTypes.put(position, TYPE_CONTENT);
      } else if (data.isResolved()) {
        itemTypes.put(position, TYPE_RESOLVED);
      } else {
        EventType type = data.getEventType();
        if (type.isAlertType()) {
          itemTypes.put(position, TYPE_ALERT);
        } else {
          itemTypes.put(position, TYPE_EVENT);
        }
      }
    }
  }
}
