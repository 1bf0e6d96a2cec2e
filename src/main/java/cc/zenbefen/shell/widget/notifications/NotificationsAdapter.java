/*
 * Flattens the data into one list: an optional content pager row at position 0, then, when log
 * events exist, a label row, one row per log event and an optional progress footer. View types are
 * 1 for the pager, 0 for the label, 2 for a log event and 3 for the footer;
 * NotificationSpanSizeLookup reads these types and the logEvents list directly to place rows in
 * the grid. Holder callbacks arrive through lazily created listeners that are attached on bind,
 * removed on recycle and relayed to the NotificationListener. The swiped-to event is kept in
 * selectedEvent so a rebind returns the pager to the same page.
 */
package cc.zenbefen.shell.widget.notifications;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.device.ContentEvent;
import com.zenbefen.android.model.device.LogEvent;

import app.ui.binding2.FourTextBinding;
import app.ui.binding2.LabelBinding2;
import app.ui.binding2.PagerBinding;
import app.ui.binding2.ProgressOnlyBinding;

import java.util.ArrayList;
import java.util.List;

public class NotificationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Package-private so NotificationSpanSizeLookup can read the events while computing the
     * layout.
     */
    final ArrayList<LogEvent> logEvents = new ArrayList<>();
    final ArrayList<ContentEvent> contentEvents = new ArrayList<>();

    /**
     * Recomputed from setEvents, setShowHeader and setShowFooter, and only once it has been set.
     */
    private NotificationSpanSizeLookup spanSizeLookup;

    private boolean showFooter = false;
    private boolean showHeader = false;
    private NotificationListener listener;

    private ContentActionListener contentListener;
    private PositionClickListener positionClickListener;

    /**
     * Set by swipe selections and cleared by a tap on the pager's last page; passed to the pager
     * on every bind.
     */
    private ContentEvent selectedEvent;

    public NotificationsAdapter() {
        // Stable ids rely on getItemId: -1, -2 and -3 for the pager, label and footer rows, and
        // the event id for each log row.
        setHasStableIds(true);
    }

    /**
     * With the pager present, full position 3 maps to log index 1 (3 - 2); without it, to index 2.
     */
    private void handleLogEventClick(int fullPosition) {
        if (fullPosition == RecyclerView.NO_POSITION) {
            return;
        }
        if (listener != null) {
            int offset = hasHeader() ? 2 : 1;
            int position = fullPosition - offset;

            LogEvent logEvent = logEvents.get(position);
            listener.onLogEventClick(logEvent);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0: {
                return new HeaderViewHolder(LabelBinding2.inflate(LayoutInflater.from(parent.getContext()), parent, false));
            }
            case 1: {
                return new ContentPagerViewHolder(PagerBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
            }
            case 2: {
                return new LogEventViewHolder(FourTextBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
            }
            // Any type other than 0, 1 and 2 gets the footer holder.
            default: {
                return new FooterViewHolder(ProgressOnlyBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        // Listeners are removed so a recycled holder reports nothing; onBindViewHolder attaches
        // them again.
        if (holder instanceof ContentPagerViewHolder) {
            ((ContentPagerViewHolder) holder).setActionListener(null);
        } else if (holder instanceof LogEventViewHolder) {
            ((LogEventViewHolder) holder).setClickListener(null);
        }
    }

    public void setEvents(List<LogEvent> logEvents, List<ContentEvent> contentEvents) {
        this.contentEvents.clear();
        ContentEvent.cloneAndAdd(this.contentEvents, contentEvents);

        this.logEvents.clear();
        LogEvent.copyAndAdd(this.logEvents, logEvents);

        // The lookup is recomputed before notifying so the grid reads spans for the new positions.
        NotificationSpanSizeLookup spanSizeLookup = this.spanSizeLookup;
        if (spanSizeLookup != null) {
            spanSizeLookup.computeLayout(this);
        }

        notifyDataSetChanged();
    }

    public PositionClickListener getPositionClickListener() {
        if (positionClickListener == null) {
            // One instance is created and shared by every log row.
            positionClickListener = this::handleLogEventClick;
        }
        return positionClickListener;
    }

    public ContentActionListener getContentListener() {
        if (contentListener == null) {
            contentListener = new ContentActionListener() {
                @Override
                public void onEmptyClick() {
                    if (listener != null) {
                        listener.onEmptyClick();
                    }
                }

                @Override
                public void onEventClick(ContentEvent event) {
                    if (listener != null) {
                        listener.onEventClick(event);
                    }
                }

                @Override
                public void onEventSelected(ContentEvent event) {
                    // Stored so that rebinding the pager keeps it one page past this event.
                    selectedEvent = event;
                    if (listener != null) {
                        listener.onEventSelected(event);
                    }
                }

                @Override
                public void onSelectionCleared() {
                    selectedEvent = null;
                    // Rebinding position 0 hands the pager a null selection, which sends it back
                    // to page 0; the outer listener is not told.
                    notifyItemChanged(0);
                }
            };
        }
        return contentListener;
    }

    boolean hasHeader() {
        // showHeader forces the pager row even when there are no content events.
        return contentEvents.size() > 0 || showHeader;
    }

    boolean hasFooter() {
        // A footer is shown only below at least one log event.
        return logEvents.size() > 0 && showFooter;
    }

    public void setListener(NotificationListener listener) {
        this.listener = listener;
        // Every visible row is rebound after a listener change.
        notifyDataSetChanged();
    }

    public void setShowHeader(boolean showHeader) {
        if (showHeader == this.showHeader) {
            return;
        }

        this.showHeader = showHeader;
        // With content events present the pager row is already shown, so the item count does not
        // change and nothing is recomputed.
        if (contentEvents.isEmpty()) {
            if (spanSizeLookup != null) {
                spanSizeLookup.computeLayout(this);
            }
            notifyDataSetChanged();
        }
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
        if (spanSizeLookup != null) {
            spanSizeLookup.computeLayout(this);
        }
        notifyDataSetChanged();
    }

    public void setSpanSizeLookup(NotificationSpanSizeLookup spanSizeLookup) {
        this.spanSizeLookup = spanSizeLookup;
    }

    @Override
    public int getItemCount() {
        // With 2 content events, 3 log events and the footer on: 1 + (3 + 1) + 1 = 6 rows, at 0
        // pager, 1 label, 2 to 4 logs, 5 footer.
        return (hasHeader() ? 1 : 0) + (logEvents.size() > 0 ? logEvents.size() + 1 : 0)
                + (hasFooter() ? 1 : 0);
    }

    @Override
    public long getItemId(int position) {
        if (hasHeader()) {
            if (position == 0) {
                return -1L;
            }
            position -= 1;
        }

        // With no log events there are no rows after the pager, so any such position is treated as
        // a footer.
        if (logEvents.size() == 0) {
            return -3L;
        }

        if (position == 0) {
            return -2L;
        }
        position -= 1;

        if (position == logEvents.size()) {
            return -3L;
        }

        return logEvents.get(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        // Walks the positions the same way as getItemId.
        if (hasHeader()) {
            if (position == 0) {
                return 1;
            }
            position -= 1;
        }

        if (logEvents.size() == 0) {
            return 3;
        }

        if (position == 0) {
            return 0;
        }
        position -= 1;

        if (position == logEvents.size()) {
            return 3;
        }

        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContentPagerViewHolder) {
            ContentPagerViewHolder pagerViewHolder = (ContentPagerViewHolder) holder;
            // The pager receives a new array on every bind and decides itself whether its pages
            // need rebuilding.
            pagerViewHolder.updateEvents(contentEvents.toArray(new ContentEvent[0]), selectedEvent);
            pagerViewHolder.setActionListener(getContentListener());
        } else if (holder instanceof LogEventViewHolder) {
            // Removes the label row, and the pager row when present, to get the log index.
            int offset = hasHeader() ? 2 : 1;
            position -= offset;
            LogEventViewHolder logEventViewHolder = (LogEventViewHolder) holder;
            logEventViewHolder.bind(logEvents.get(position));
            logEventViewHolder.setClickListener(getPositionClickListener());
        }
    }
}
