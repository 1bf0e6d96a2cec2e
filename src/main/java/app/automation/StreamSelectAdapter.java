/*
 * Single-choice list of data streams. selectedIndex holds the chosen position, or -1 for none.
 * Every holder shares one SelectionListener that moves or clears the selection, rebinds only the
 * affected rows, and then reports the chosen stream, or null, to the StreamSelectedCallback.
 */
package app.automation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.core.ThemesManager;
import app.res.ids.LayoutRes;

import com.zenbefen.android.model.datastream.DataStream;

public class StreamSelectAdapter extends RecyclerView.Adapter<StreamSelectHolder> {

    private DataStream[] streams = DataStream.EMPTY;
    private StreamSelectedCallback listener;

    /**
     * -1 means no stream is selected.
     */
    private int selectedIndex = -1;

    private final SelectionListener selectionListener = new SelectionListener() {
        @Override
        public void onItemSelected(int index) {
            int oldIndex = selectedIndex;
            selectedIndex = index;

            // Tapping the selected row clears the selection. Example: with 2 selected, tapping 5
            // rebinds rows 2 and 5 and reports streams[5]; tapping 5 again sets -1, rebinds 5 and
            // reports null.
            if (oldIndex == index) { //removing selection
                selectedIndex = -1;
                notifyItemChanged(index);
                if (listener != null) {
                    listener.onStreamSelected(null);
                }
            } else { //new selection
                if (oldIndex != -1) {
                    notifyItemChanged(oldIndex);
                }
                notifyItemChanged(index);
                if (listener != null) {
                    listener.onStreamSelected(streams[selectedIndex]);
                }
            }
        }
    };

    public StreamSelectAdapter() {
        setHasStableIds(true);
    }

    public DataStream[] getStreams() {
        return streams;
    }

    ///////////////////////////////////////////////////////////
    //Contract
    ///////////////////////////////////////////////////////////
    @Override
    public void onBindViewHolder(StreamSelectHolder holder, int position) {
        holder.bindStream(streams[position], selectedIndex == position);
        holder.setListener(selectionListener);
    }

    @Override
    public StreamSelectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.item_stream_select, parent, false);
        StreamSelectHolder holder = new StreamSelectHolder(view);
        // The theme is applied once at creation, so each holder keeps the theme that was current
        // when it was made.
        holder.applyTheme(ThemesManager.getInstance().findCurrentTheme());
        return holder;
    }

    @Override
    public void onViewRecycled(StreamSelectHolder holder) {
        super.onViewRecycled(holder);
        holder.setListener(null);
    }

    ///////////////////////////////////////////////////////////
    //Utility
    ///////////////////////////////////////////////////////////
    public void setListener(StreamSelectedCallback callback) {
        listener = callback;
    }

    /**
     * Selects the first stream whose id equals selectedId, or nothing if no id matches. The
     * callback is not invoked here.
     */
    public void setStreamsAndSelect(DataStream[] streams, int selectedId) {
        this.streams = DataStream.copy(streams);
        selectedIndex = -1;

        int index = 0;
        for (DataStream stream : streams) {
            if (stream.getId() == selectedId) {
                selectedIndex = index;
                break;
            }
            index++;
        }

        notifyDataSetChanged();
    }

    public void setStreams(DataStream[] streams) {
        this.streams = DataStream.copy(streams);
        // Any previous selection is dropped, since old positions no longer refer to the same
        // streams.
        selectedIndex = -1;
        notifyDataSetChanged();
    }

    ///////////////////////////////////////////////////////////

    @Override
    public int getItemCount() {
        return streams.length;
    }

    ///////////////////////////////////////////////////////////
    //Stable ID
    ///////////////////////////////////////////////////////////
    @Override
    public long getItemId(int position) {
        return streams[position].getId();
    }

    interface SelectionListener {
        void onItemSelected(int index);
    }

    public interface StreamSelectedCallback {
        void onStreamSelected(DataStream stream);
    }
}
