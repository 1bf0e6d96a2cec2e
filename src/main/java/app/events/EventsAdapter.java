/*
 * Lists ContentEvent items with stable ids. When showFooter is set and at least one event exists,
 * one progress row follows them. View types come from the EventSpanSizeLookup constants, so the
 * same values choose the holder and drive the grid span computation. Events with an image URL use
 * EventViewHolder, and events without one use ImagelessEventViewHolder.
 */
package app.events;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.device.ContentEvent;

import app.ui.binding2.ButtonFourTextBinding;
import app.ui.binding2.ButtonImageBinding;
import app.ui.binding2.ProgressOnlyBinding;

public class EventsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Package-private, so other classes in this package can read the array directly.
     */
    ContentEvent[] events = ContentEvent.EMPTY;
    private boolean showFooter;

    public EventsAdapter() {
        setHasStableIds(true);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            ButtonImageBinding binding = ButtonImageBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false);
            return new EventViewHolder(binding);
        } else if (viewType == 1) {
            ButtonFourTextBinding binding = ButtonFourTextBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false);
            return new ImagelessEventViewHolder(binding);
        } else {
            ProgressOnlyBinding binding = ProgressOnlyBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false);
            return new SimpleViewHolder(binding);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        // Cancels any pending image load so it cannot land in the holder after it is reused.
        if (holder instanceof EventViewHolder) {
            ((EventViewHolder) holder).unloadImage();
        }
    }

    public void setEvents(ContentEvent[] events) {
        this.events = events;
        notifyDataSetChanged();
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: 5 events with showFooter on give 6 rows, and no events give 0 rows even with
        // showFooter on.
        return events.length + (events.length > 0 && showFooter ? 1 : 0);
    }

    @Override
    public long getItemId(int position) {
        // The footer row uses id -1, and event rows use their event id. Stable ids rely on these
        // to match rows across notifyDataSetChanged.
        return position == events.length ? -1 : events[position].getId();
    }

    /**
     * The values must match onCreateViewHolder: 0 builds EventViewHolder, 1 builds
     * ImagelessEventViewHolder, and anything else builds the progress holder.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == events.length) {
            return EventSpanSizeLookup.TYPE_PROGRESS;
        }
        String imageUrl = events[position].getImageUrl();
        return TextUtils.isEmpty(imageUrl) ? EventSpanSizeLookup.TYPE_IMAGELESS :
                EventSpanSizeLookup.TYPE_IMAGE;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The progress row needs no data, so its SimpleViewHolder is left as inflated.
        if (holder instanceof EventViewHolder) {
            ((EventViewHolder) holder).bind(events[position]);
        } else if (holder instanceof ImagelessEventViewHolder) {
            ((ImagelessEventViewHolder) holder).bind(events[position]);
        }
    }

}
