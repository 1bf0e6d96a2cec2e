/*
 * Lists ContentEvent cards followed by one label card. The label card says there are no events
 * when the list is empty and offers more events otherwise. The row count is always one more than
 * the number of events, so an empty array still gives one row. Every row is set to fill the
 * parent's height, and hasChanged lets callers skip setEvents when the ids are unchanged.
 */
package app.events;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.device.ContentEvent;

import app.resid2.ClientStrings;
import app.ui.binding2.ButtonImageBinding;
import app.ui.binding2.ButtonTextBinding;

public class EventsFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ContentEvent[] events = ContentEvent.EMPTY;

    public EventsFooterAdapter() {
        setHasStableIds(true);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            ButtonImageBinding binding = ButtonImageBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false);
            // Height 0 with up to three ellipsized lines works with EventViewHolder.bind, which
            // then hides an empty description as INVISIBLE rather than GONE.
            binding.secondText.setMaxLines(3);
            binding.secondText.setEllipsize(TextUtils.TruncateAt.END);
            binding.secondText.getLayoutParams().height = 0;
            binding.getRoot().getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            return new EventViewHolder(binding);
        } else {
            ButtonTextBinding binding = ButtonTextBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false);
            binding.getRoot().getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            // View types 1 and 2 both build a ThemedViewHolder; onBindViewHolder chooses the
            // labels from events.length.
            return new ThemedViewHolder(binding);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        if (holder instanceof EventViewHolder) {
            ((EventViewHolder) holder).unloadImage();
        }
    }

    public void setEvents(ContentEvent[] events) {
        this.events = events;
        notifyDataSetChanged();
    }

    public ContentEvent[] getEvents() {
        return events;
    }

    /**
     * Compares only the length and the ids, position by position from the end. The same ids in the
     * same order give false even if other fields differ. Example: ids [4,7] against [4,9] gives
     * true.
     */
    public boolean hasChanged(ContentEvent[] events) {
        if (this.events.length != events.length) {
            return true;
        }

        for (int i = events.length - 1; i >= 0; i--) {
            if (events[i].getId() != this.events[i].getId()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int getItemCount() {
        return 1 + events.length;
    }

    @Override
    public long getItemId(int position) {
        // With no events, the single row has id -1. Otherwise the last row has id 0 and event rows
        // use their own ids.
        return events.length == 0 ? -1 : (events.length == position ? 0 : events[position].getId());
    }

    @Override
    public int getItemViewType(int position) {
        return events.length == 0 ? 2 : (events.length == position ? 1 : 0);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EventViewHolder) {
            ((EventViewHolder) holder).bind(events[position]);
        } else if (holder instanceof ThemedViewHolder) {
            if (events.length == 0) {
                ((ThemedViewHolder) holder).bindLabels(
                        ClientStrings.no_events_title, ClientStrings.no_events_text, ClientStrings.action_icon);
            } else {
                ((ThemedViewHolder) holder).bindLabels(
                        ClientStrings.more_events_title, ClientStrings.more_events_text, ClientStrings.more_events_icon);
            }
        }
    }

}
