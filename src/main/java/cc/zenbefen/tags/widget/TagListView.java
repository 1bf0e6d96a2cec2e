/*
 * Shows an array of tags in a RecyclerView whose flexbox layout manager places items in rows and
 * starts a new row when one is full. setTags swaps the array held by a private adapter and asks
 * for a full rebind; the adapter makes one label view per position and sets its text from that
 * tag's name.
 */
package cc.zenbefen.tags.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.zenbefen.android.model.Tag;

import cc.zenbefen.widget.themed.TagLabelTextView;

/**
 * Tags laid out in rows that wrap, one label per tag.
 */
public class TagListView extends RecyclerView {

    private final FlexboxLayoutManager layoutManager;
    private final TagAdapter adapter = new TagAdapter();

    public TagListView(Context context) {
        this(context, null);
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP);
        setLayoutManager(layoutManager);
        setAdapter(adapter);
    }

    /**
     * Returns the manager set in the constructor, so changes made to it apply to this list
     * directly.
     */
    public FlexboxLayoutManager getFlexboxLayoutManager() {
        return layoutManager;
    }

    /** Null shows no tags. */
    public void setTags(Tag[] tags) {
        adapter.tags = tags == null ? Tag.EMPTY : tags;
        // Every item is rebound, since the old and new arrays are not compared.
        adapter.notifyDataSetChanged();
    }

    private static class TagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Tag[] tags = Tag.EMPTY;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract; the
            // holder only wraps the label.
            return new RecyclerView.ViewHolder(new TagLabelTextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TagLabelTextView) holder.itemView).setText(tags[position].getName());
        }

        @Override
        public int getItemCount() {
            return tags.length;
        }
    }
}
