/*
 * Generic bottom-sheet picker that lists an array of items in a RecyclerView, marks the current
 * selection and can filter by a typed query. Subclasses supply the items, the current value, the
 * title, whether a leading empty option exists and a PickerAdapter that binds rows and filters.
 * The adapter maps adapter positions to items, shifting by one for the empty option while
 * unfiltered. On a click it reports the item's index in the full unfiltered array through
 * onItemSelected, then the dialog closes. The search field is shown only when search is enabled
 * and the list holds at least 20 rows.
 */
package app.picker;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.LayoutIds;
import app.ViewIds;
import app.dialog2.ThemedDialogFragment;
import app.util.DimenUtils;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.SearchEditText;
import cc.zenbefen.widget.themed.ThemedToolbar;

import org.apache.commons.lang3.ArrayUtils;

public abstract class SearchablePickerDialog<T, VH extends RecyclerView.ViewHolder> extends ThemedDialogFragment {

    private SearchEditText search;
    private PickerAdapter<T, VH> adapter;

    private void onToolbarClick(View view) {
        dismiss();
    }

    private void onNavigationClick(View view) {
        dismiss();
    }

    /**
     * The subclass is notified before the dialog closes; which is -1 with a null item when the
     * empty option was picked.
     */
    private void onItemPicked(int which, T item) {
        onItemSelected(which, item);
        dismiss();
    }

    protected void setupLayoutManager(RecyclerView list) {
        list.setLayoutManager(createLayoutManager(list.getContext()));
    }

    protected void setupToolbar(ThemedToolbar toolbar) {
        toolbar.setTitle(getTitle());
        // Tapping the toolbar itself closes the picker, as the navigation icon does.
        toolbar.setOnClickListener(this::onToolbarClick);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
    }

    protected RecyclerView.LayoutManager createLayoutManager(Context context) {
        return new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
    }

    /**
     * Receives hasEmptyOption(), which decides whether position 0 of the unfiltered list is an
     * empty choice.
     */
    protected abstract PickerAdapter<T, VH> createAdapter(boolean allowEmptyOption);

    protected abstract T getSelectedItem();

    protected abstract T[] getItems();

    protected abstract void onItemSelected(int newItem, T item);

    protected abstract String getTitle();

    protected abstract boolean hasEmptyOption();

    /**
     * Checks if search field should be visible.
     */
    protected boolean isSearchEnabled() {
        return true;
    }

    public PickerAdapter<T, VH> getAdapter() {
        return adapter;
    }

    protected View inflateLayout(LayoutInflater inflater) {
        return inflater.inflate(LayoutIds.searchablePicker, null);
    }

    private View inflateContent(LayoutInflater inflater) {
        View layout = inflateLayout(inflater);

        ThemedToolbar toolbar = layout.findViewById(ViewIds.toolbar);
        setupToolbar(toolbar);
        search = layout.findViewById(ViewIds.search);
        if (search != null) {
            search.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String query = s.toString();
                    // Queries shorter than three characters restore the full list instead of
                    // filtering.
                    if (query.length() < 3) {
                        adapter.clearFilter();
                    } else {
                        adapter.applyFilter(query);
                    }
                }
            });
        }

        RecyclerView list = layout.findViewById(ViewIds.list);
        setupLayoutManager(list);

        // Order matters: items must be set before selectItem, which searches the current items;
        // scrolling then uses the position selectItem stored.
        adapter = createAdapter(hasEmptyOption());
        adapter.setSelectionListener(this::onItemPicked);
        T[] items = getItems();
        adapter.setItems(items);
        adapter.selectItem(getSelectedItem());
        // Hide search for short lists
        if (adapter.getItemCount() < 20 || !isSearchEnabled()) {
            hideSearch();
        }
        list.setAdapter(adapter);
        list.scrollToPosition(adapter.getSelectedPosition());

        return layout;
    }

    private void hideSearch() {
        if (search != null) {
            search.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isBottomSheet() {
        return true;
    }

    @Override
    protected boolean usesFullWidth() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, DimenUtils.getDialogTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateContent(inflater);
    }

    @Override
    protected void applyExtraTheme(View rootView, AppTheme t) {
        super.applyExtraTheme(rootView, t);

        ImageView closeIcon = rootView.findViewById(ViewIds.icon);
        if (closeIcon != null) {
            closeIcon.setColorFilter(t.widgetSettings.picker.getBackgroundColor(t), PorterDuff.Mode.SRC_ATOP);
        }
    }

    interface SelectionListener<T> {

        void onSelected(int position, T item);

    }

    /**
     * Holds the full items array and, while filtering, a separate filtered array; the filtering
     * flag picks which one positions refer to. The empty option exists only in the unfiltered
     * view.
     */
    public static abstract class PickerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

        /**
         * One listener shared by all rows: it reads the row position from the view tag, marks it
         * selected, then reports either the empty option or the item's index in the unfiltered
         * array.
         */
        private final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();

                if (tag instanceof Integer) {
                    int position = (int) tag;
                    setSelectedPosition(position);

                    if (listener != null) {
                        if (!filtering && getEmptyOptionPosition() == position) {
                            listener.onSelected(-1, null);
                        } else {
                            T item = getItem(position);
                            // Looked up in the full array so the index stays meaningful while
                            // filtering: with items [A,B,C] filtered to [C], tapping row 0 reports
                            // index 2.
                            int pickedIndex = ArrayUtils.indexOf(items, item);
                            listener.onSelected(pickedIndex, item);
                        }
                    }
                }
            }
        };

        private final boolean hasEmptyOption;
        private T[] items;
        private T[] filteredItems;
        private SelectionListener<T> listener;
        boolean filtering = false;
        private int selectedIndex = 0;

        protected PickerAdapter(boolean hasEmptyOption) {
            this.hasEmptyOption = hasEmptyOption;
        }

        @Override
        public void onViewAttachedToWindow(VH holder) {
            super.onViewAttachedToWindow(holder);
            // The click listener is attached only while a row is on screen and removed on detach.
            holder.itemView.setOnClickListener(clickListener);
        }

        @Override
        public void onViewDetachedFromWindow(VH holder) {
            super.onViewDetachedFromWindow(holder);
            holder.itemView.setOnClickListener(null);
        }

        private T[] getCurrentItems() {
            return filtering ? filteredItems : items;
        }

        /**
         * Dropping the filter first makes getCurrentItems return the now-null items, so the count
         * becomes 0.
         */
        void clearItems() {
            clearFilter();
            items = null;
            notifyDataSetChanged();
        }

        void clearFilter() {
            filteredItems = null;
            filtering = false;
            notifyDataSetChanged();
        }

        public void setItems(T[] items) {
            // Any active filter is cleared so positions refer to the new array.
            clearFilter();
            this.items = items;
            notifyDataSetChanged();
        }

        public T getItem(int adapterPosition) {
            // With an empty option and no filter, adapter position 3 maps to items[2], because
            // position 0 is the empty row.
            if (hasEmptyOption && !filtering) {
                adapterPosition = adapterPosition - 1;
            }
            T[] currentItems = getCurrentItems();
            if (currentItems == null) {
                throw new IllegalArgumentException();
            }
            return currentItems[adapterPosition];
        }

        protected T[] getRawItems() {
            return items;
        }

        /**
         * Returns -1 while filtering, so filtered results never include the empty row.
         */
        protected int getEmptyOptionPosition() {
            return hasEmptyOption && !filtering ? 0 : -1;
        }

        @Override
        public int getItemCount() {
            T[] currentItems = getCurrentItems();
            if (currentItems == null) {
                return 0;
            }

            // Adds one row for the empty option only when unfiltered: 5 items with an empty option
            // give 6 rows, or the filtered array's length while filtering.
            return currentItems.length + ((!filtering && hasEmptyOption) ? 1 : 0);
        }

        /**
         * An adapter position, not an index into items, so it already includes the empty-option
         * shift.
         */
        protected int getSelectedPosition() {
            return selectedIndex;
        }

        /**
         * Sets item click tag.
         */
        protected void setItemTag(VH h, int position) {
            // The shared click listener ignores rows whose tag is not an Integer, so subclasses
            // need to call this when binding for taps to register.
            h.itemView.setTag(position);
        }

        /**
         * Whatever array this returns becomes the rows shown while filtering; the empty option is
         * not added to it.
         */
        protected abstract T[] filterItems(String query);

        void applyFilter(String query) {
            this.filteredItems = filterItems(query);
            this.filtering = true;
            notifyDataSetChanged();
        }

        public void setSelectionListener(SelectionListener<T> listener) {
            this.listener = listener;
        }

        /**
         * Both the new and the previous rows are redrawn so the selection mark moves between them.
         */
        public void setSelectedPosition(int selectedIndex) {
            int oldSelectedIndex = this.selectedIndex;
            this.selectedIndex = selectedIndex;
            notifyItemChanged(selectedIndex);
            if (oldSelectedIndex >= 0) {
                notifyItemChanged(oldSelectedIndex);
            }
        }

        public void selectItem(T item) {
            T[] currentItems = getCurrentItems();
            // A null selection selects row 0, which is the empty option when one exists, otherwise
            // the first item.
            if (item == null) {
                selectedIndex = 0;
                if (currentItems != null) {
                    notifyItemChanged(0);
                }
            } else if (currentItems != null) {
                int selectedIndex = 0;
                for (T t : currentItems) {
                    // Null entries are skipped but still counted, so indices keep matching array
                    // positions.
                    if (t == null) {
                        selectedIndex++;
                        continue;
                    }
                    if (t.equals(item)) {
                        break;
                    }
                    selectedIndex++;
                }
                // An item not found falls back to row 0. A found item is shifted by one for the
                // empty option: selecting B in [A,B,C] with an empty option gives row 2.
                if (selectedIndex >= currentItems.length) {
                    selectedIndex = 0;
                } else if (hasEmptyOption) {
                    selectedIndex++;
                }
                this.selectedIndex = selectedIndex;
                notifyItemChanged(selectedIndex);
            }
        }
    }

}
