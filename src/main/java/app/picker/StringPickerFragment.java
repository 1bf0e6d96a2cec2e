/*
 * Searchable picker over plain strings, built on SearchablePickerDialog. The factory methods store
 * the title, the items, the selected item's text and a none flag in the arguments, and the
 * overridden hooks read them back whenever the base class asks. onItemSelected passes the pick to
 * the activity and to the parent fragment. StringPickerAdapter draws each row and filters by
 * substring once the query has three characters.
 */
package app.picker;

import cc.zenbefen.widget.ThemeUtils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.StateSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.LayoutIds;
import app.ResStrings;
import app.core.ThemesManager;
import org.apache.commons.lang3.StringUtils;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.themes.styles.settings.Picker;
import cc.zenbefen.widget.themed.ThemedTextView;

import org.apache.commons.lang3.ArrayUtils;

public class StringPickerFragment extends SearchablePickerDialog<String, StringPickerFragment.StringItemHolder> {

    @Override
    protected PickerAdapter<String, StringItemHolder> createAdapter(boolean emptyOption) {
        return new StringPickerAdapter(emptyOption);
    }

    @Override
    protected String getTitle() {
        // requireArguments throws IllegalStateException when no arguments were set, so every
        // instance must come from one of the factory methods.
        return requireArguments().getString("title");
    }

    @Override
    protected boolean hasEmptyOption() {
        // Defaults to true, so instances from newInstance or newInstanceWithSelection include the
        // none entry.
        return requireArguments().getBoolean("none_support", true);
    }

    @Override
    protected String[] getItems() {
        return requireArguments().getStringArray("items");
    }

    @Override
    protected String getSelectedItem() {
        // The selection is stored as the item's text, not its index; this returns null when none
        // was given.
        return requireArguments().getString("selection");
    }

    @Override
    protected void onItemSelected(int position, String item) {
        // When the activity and the parent fragment both implement the listener, both are told,
        // one after the other.
        if (getActivity() instanceof OnStringSelectedListener) {
            ((OnStringSelectedListener) getActivity()).onStringItemSelected(position, item);
        }
        if (getParentFragment() instanceof OnStringSelectedListener) {
            ((OnStringSelectedListener) getParentFragment()).onStringItemSelected(position, item);
        }
    }

    public interface OnStringSelectedListener {

        void onStringItemSelected(int position, String item);

    }

    /**
     * The title resource is resolved now through the given context, so only the text goes into the
     * arguments. An index outside the items, such as -1 or items.length, stores no selection, and
     * items must not be null.
     */
    public static StringPickerFragment newInstanceWithTitleRes(Context context, int title,
                                                               String[] items, int selectedPosition,
                                                               boolean addNoneOption) {
        StringPickerFragment fragment = new StringPickerFragment();

        Bundle args = new Bundle(3);
        args.putString("title", context.getString(title));
        args.putStringArray("items", items);
        if (selectedPosition >= 0 && selectedPosition < items.length) {
            args.putString("selection", items[selectedPosition]);
        }
        args.putBoolean("none_support", addNoneOption);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Leaves the none flag unset, so hasEmptyOption returns true.
     */
    public static StringPickerFragment newInstance(String title, String[] items, int selectedPosition) {
        StringPickerFragment fragment = new StringPickerFragment();

        Bundle args = new Bundle(3);
        args.putString("title", title);
        args.putStringArray("items", items);
        if (selectedPosition >= 0 && selectedPosition < items.length) {
            args.putString("selection", items[selectedPosition]);
        }

        fragment.setArguments(args);
        return fragment;
    }

    public static StringPickerFragment newInstanceWithSelection(String title, String[] items, String selection) {
        StringPickerFragment fragment = new StringPickerFragment();

        Bundle args = new Bundle(3);
        args.putString("title", title);
        args.putStringArray("items", items);
        // Stored as given; it is not checked against items.
        args.putString("selection", selection);

        fragment.setArguments(args);
        return fragment;
    }

    public static StringPickerFragment newInstanceWithNoneSupport(String title, String[] items,
                                                                  String selection,
                                                                  boolean supportNone) {
        StringPickerFragment fragment = new StringPickerFragment();

        Bundle args = new Bundle(4);
        args.putString("title", title);
        args.putStringArray("items", items);
        args.putString("selection", selection);
        args.putBoolean("none_support", supportNone);

        fragment.setArguments(args);
        return fragment;
    }


    /**
     * The item layout's root is the TextView itself.
     */
    static final class StringItemHolder extends RecyclerView.ViewHolder {

        private TextView label;

        StringItemHolder(@NonNull View itemView) {
            super(itemView);
            this.label = (TextView) itemView;
        }

    }

    /**
     * Draws rows the same way as the data stream adapter, but its filter needs three characters
     * instead of two.
     */
    static final class StringPickerAdapter extends PickerAdapter<String, StringItemHolder> {

        //theme related
        private TextStyle textStyle;
        private int primaryColor;
        private int textColor;

        protected void applyTheme(AppTheme appTheme) {
            Picker picker = appTheme.widgetSettings.picker;

            this.textStyle = new TextStyle(appTheme.getTextStyle(picker.getPinTypeTextStyle()));
            this.primaryColor = appTheme.getPrimaryColor();
            this.textColor = appTheme.parseColor(textStyle.getColor(), textStyle.getAlpha());
        }

        @Override
        public void onBindViewHolder(StringItemHolder holder, int position) {
            TextView label = holder.label;
            if (getEmptyOptionPosition() == position) {
                label.setText(ResStrings.none);
            } else {
                String item = getItem(position);
                label.setText(item);
            }
            // The selected state picks primaryColor from the ColorStateList set in
            // onCreateViewHolder; other rows use textColor.
            label.setSelected(position == getSelectedPosition());

            setItemTag(holder, position);
        }

        @NonNull
        @Override
        public StringItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(LayoutIds.item_picker, parent, false);

            StringItemHolder holder = new StringItemHolder(itemView);

            ThemesManager themesManager = ThemesManager.getInstance();

            TextView label = holder.label;
            label.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            TextStyle textStyle = this.textStyle;
            ThemeUtils.applyTextStyle(label, themesManager.findCurrentTheme(), textStyle);

            // The first matching state set wins, so the selected entry must come before WILD_CARD.
            label.setTextColor(new ColorStateList(
                    new int[][]{
                            new int[] { android.R.attr.state_selected },
                            StateSet.WILD_CARD
                    },
                    new int[]{
                            primaryColor, textColor
                    }
            ));


            return holder;
        }

        @Override
        protected String[] filterItems(String query) {
            String[] items = getRawItems();
            if (items != null && query.length() >= 3) {
                String[] filteredItems = null;
                for (String item : items) {
                    if (StringUtils.contains(item, query)) {
                        if (filteredItems == null) {
                            filteredItems = new String[]{item};
                        } else {
                            filteredItems = ArrayUtils.add(filteredItems, item);
                        }
                    }
                }
                return filteredItems;
            }
            return null;
        }

        /**
         * Fills the theme fields before any holder is created, since onCreateViewHolder reads
         * them.
         */
        private StringPickerAdapter(boolean emptyOption) {
            super(emptyOption);

            applyTheme(ThemesManager.getInstance().findCurrentTheme());
        }

    }
}
