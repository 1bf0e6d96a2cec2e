/*
 * A RecyclerView that sets itself up as a wrapping multi-select control: it installs a flexbox
 * layout manager, its own SelectorAdapter and item spacing, then forwards each public call to that
 * adapter. Every forwarder first checks that the adapter is still a SelectorAdapter. After another
 * adapter is set, the forwarders do nothing and getSelection returns an empty list.
 */
package cc.zenbefen.constructor.widget.selector;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.indexing.IntArrayIndex;
import app.ui.decoration2.ConditionalSpacingDecoration;
import app.util.DimenUtils;

import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi selector widget.
 */
public class SelectorView extends RecyclerView {

    /**
     * Receives item indexes, not row positions; one click can deliver several calls, and unselects
     * are always reported before the select.
     */
    public interface OnSelectionChangedListener {

        /**
         * When item is selected or unselected.
         */
        void onSelectionChanged(int id, boolean isSelected);

    }

    public SelectorView(Context context) {
        super(context);
        init(context);
    }

    public SelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Flexbox lays the item buttons side by side and wraps them into lines.
        setLayoutManager(new FlexboxLayoutManager(context));
        setAdapter(new SelectorAdapter());
        // Nested scrolling is disabled, so this list takes no part in a parent's nested scroll.
        setNestedScrollingEnabled(false);

        // Spacing is 4 dp converted to pixels for this display's density.
        int spacing = DimenUtils.dpToPx(4.0f, context);
        addItemDecoration(new ConditionalSpacingDecoration(spacing) {
            @Override
            protected boolean isApplicable(RecyclerView parent, View view) {
                // Header rows get no spacing; only item buttons are spaced.
                return parent.getChildViewHolder(view) instanceof ItemViewHolder;
            }
        });
    }

    /**
     * Set list of items.
     */
    public void setItems(List<String> items) {
        if (getAdapter() instanceof SelectorAdapter) {
            ((SelectorAdapter) getAdapter()).setItems(items);
        }
    }

    /**
     * Set list of items arranged in groups.
     * Enables "Header -> Items ..." structure.
     *
     * Does not render a header for the "unassigned" group.
     */
    public void setItemsWithSelection(List<String> items, IntArrayIndex selection) {
        if (getAdapter() instanceof SelectorAdapter) {
            ((SelectorAdapter) getAdapter()).setItemsWithSelection(items, selection);
        }
    }

    /**
     * Returns selected ids.
     */
    public List<Integer> getSelection() {
        if (getAdapter() instanceof SelectorAdapter) {
            return ((SelectorAdapter) getAdapter()).getSelectedIds();
        }
        return new ArrayList<>();
    }

    /**
     * Maximum number of items allowed to be selected.
     */
    public void setMaxSelection(int max) {
        if (getAdapter() instanceof SelectorAdapter) {
            ((SelectorAdapter) getAdapter()).setMaxSelection(max);
        }
    }

    /**
     * Selection changes listener.
     */
    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        if (getAdapter() instanceof SelectorAdapter) {
            ((SelectorAdapter) getAdapter()).setSelectionListener(listener);
        }
    }

    /**
     * Set indexes in {@link #setItems(List)} 'selected' and re-render the state.
     */
    public void setSelection(int... selection) {
        // Replaces the selection without calling the selection listener.
        if (getAdapter() instanceof SelectorAdapter) {
            ((SelectorAdapter) getAdapter()).setSelected(selection);
        }
    }

}
