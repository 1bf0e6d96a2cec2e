/*
 * A picker dialog that lists offsets from a sun event and lets the user switch between sunrise and
 * sunset. newInstance stores the title, the item templates, an optional selection and the sunrise
 * flag in the arguments. onCreateView reads the flag before the base class builds the view, and
 * getItems fills each template with the lowercase name of that event. The header switch from
 * inflateLayout is set up in onViewCreated; each change flips the flag and resets the adapter's
 * items. A chosen row is reported through OffsetSelectionListener to the host activity, to the
 * parent fragment, or to both if both implement it.
 */
package app.automation.ui;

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

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.themes.styles.settings.Picker;
import cc.zenbefen.widget.themed.SegmentedTextSwitch;
import cc.zenbefen.widget.themed.ThemedTextView;

import app.core.ThemesManager;
import app.picker.SearchablePickerDialog;
import app.res.ids.IdRes;
import app.res.ids.LayoutRes;
import app.res.ids.StringRes;

import java.util.Locale;

public class OffsetPickerFragment extends SearchablePickerDialog<String, OffsetPickerFragment.ItemViewHolder> {

    /**
     * Read from the arguments in onCreateView and flipped by the header switch; it picks the label
     * that buildItems inserts and is passed to the listener with each selection.
     */
    private boolean sunrise;

    /**
     * Created in inflateLayout, which runs before onViewCreated wires the switch up.
     */
    private SegmentedTextSwitch typeSwitch;

    /**
     * An out-of-range selectedItem, such as -1 or items.length, is not stored, so getSelectedItem
     * falls back to index 0.
     */
    public static OffsetPickerFragment newInstance(Context context, String[] items, boolean sunrise, int selectedItem) {
        OffsetPickerFragment fragment = new OffsetPickerFragment();

        Bundle args = new Bundle(3);
        args.putString("title", context.getString(StringRes.offsetPickerTitle));
        args.putStringArray("items", items);
        // Guards the saved index so the later adapter lookup gets a valid position.
        if (selectedItem >= 0 && selectedItem < items.length) {
            args.putInt("selection", selectedItem);
        }
        args.putBoolean("sunrise", sunrise);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean hasEmptyOption() {
        return false;
    }

    @Override
    protected boolean isSearchEnabled() {
        return false;
    }

    @Override
    protected String getTitle() {
        // Set by newInstance from the offsetPickerTitle string.
        return getArguments().getString("title");
    }

    /**
     * The root of the item layout is cast to TextView, so offsetPickerItem must inflate a TextView
     * or construction throws ClassCastException.
     */
    static final class ItemViewHolder extends RecyclerView.ViewHolder {

        private final TextView label;

        ItemViewHolder(final View view) {
            super(view);
            this.label = (TextView) view;
        }
    }

    @Override
    protected String getSelectedItem() {
        // Uses index 0 when newInstance stored no selection, and reads the already formatted item
        // from the adapter.
        return getAdapter().getItem(getArguments().getInt("selection", 0));
    }

    @Override
    protected void onItemSelected(int position, String selectedItem) {
        // Both hosts are checked on their own. SunsetTriggerFragment shows this dialog with its
        // child fragment manager, which makes it the parent fragment here.
        if (getActivity() instanceof OffsetSelectionListener) {
            ((OffsetSelectionListener) getActivity()).onTimeSelected(sunrise, position, selectedItem);
        }

        if (getParentFragment() instanceof OffsetSelectionListener) {
            ((OffsetSelectionListener) getParentFragment()).onTimeSelected(sunrise, position, selectedItem);
        }
    }

    @Override
    protected String[] getItems() {
        // Relies on the sunrise flag, so the base class must call it only after onCreateView has
        // read the arguments.
        return buildItems(sunrise);
    }

    // Fills the "%s" placeholder of each item with the sunrise or sunset label.
    private String[] buildItems(boolean sunrise) {
        // The templates must contain no format specifier other than %s. Otherwise String.format
        // throws. A template with no %s is returned unchanged.
        String[] items = getArguments().getStringArray("items");

        // English-locale lowercasing keeps the case mapping the same on every device, e.g. the
        // sunset label becomes "sunset" inside "... before sunset".
        String typeLabel = getResources().getString(sunrise ? StringRes.sunrise : StringRes.sunset).toLowerCase(Locale.ENGLISH);
        String[] result = new String[items.length];

        int index = 0;
        for (String item : items) {
            result[index] = String.format(Locale.ENGLISH, item, typeLabel);
            index++;
        }

        return result;
    }

    @Override
    protected View inflateLayout(LayoutInflater layoutInflater) {
        // Inflated without a parent, so the base dialog is responsible for attaching the header.
        View view = layoutInflater.inflate(LayoutRes.offsetPickerHeader, null, false);

        typeSwitch = view.findViewById(IdRes.sunTypeSwitch);
        // Option order fixes the mapping used in onViewCreated: index 0 is sunrise and index 1 is
        // sunset.
        typeSwitch.setOptions(new int[]{StringRes.sunrise, StringRes.sunset});

        return view;
    }

    /**
     * Themed row adapter. Its colours are captured once, when it is built.
     */
    static final class OffsetAdapter extends PickerAdapter<String, ItemViewHolder> {

        private TextStyle textStyle;
        private int textColor;
        private int selectedColor;

        private OffsetAdapter(boolean showEmptyOption) {
            super(showEmptyOption);
            // The theme is read only in the constructor, so rows created later keep these values
            // even if the current theme changes.
            applyTheme(ThemesManager.getInstance().findCurrentTheme());
        }

        protected void applyTheme(AppTheme appTheme) {
            Picker picker = appTheme.widgetSettings.picker;
            this.textStyle = new TextStyle(appTheme.getTextStyle(picker.getPinTypeTextStyle()));
            this.selectedColor = appTheme.getPrimaryColor();
            // Resolves the style's colour together with its alpha into one int for unselected
            // rows.
            this.textColor = appTheme.parseColor(textStyle.getColor(), textStyle.getAlpha());
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.offsetPickerItem, parent, false);
            ItemViewHolder holder = new ItemViewHolder(view);

            ThemesManager themesManager = ThemesManager.getInstance();

            TextView label = holder.label;
            label.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            ThemeUtils.applyTextStyle(label, themesManager.findCurrentTheme(), textStyle);

            // A ColorStateList uses the first state set that matches. The selected state must come
            // before WILD_CARD or every row would get textColor.
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_selected},
                            StateSet.WILD_CARD
                    },
                    new int[]{
                            selectedColor,
                            textColor
                    }
            );
            label.setTextColor(colorStateList);

            return holder;
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            TextView label = holder.label;
            // Shows the emptyItem string if the base adapter reports this position as its empty
            // row.
            if (getEmptyOptionPosition() == position) {
                label.setText(StringRes.emptyItem);
            } else {
                label.setText(getItem(position));
            }

            // The selected flag drives the colour list from onCreateViewHolder, so only the
            // current row is drawn in the primary colour.
            label.setSelected(position == getSelectedPosition());

            setItemTag(holder, position);
        }

        @Override
        protected String[] filterItems(String filter) {
            // Search is disabled for this picker, so no filtered list is produced.
            return null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before the call to super so any item building that happens while the base view is
        // created uses the right event. It defaults to sunrise when the argument is missing.
        sunrise = getArguments().getBoolean("sunrise", true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected OffsetPickerFragment.PickerAdapter<String, ItemViewHolder> createAdapter(boolean showEmptyOption) {
        return new OffsetPickerFragment.OffsetAdapter(showEmptyOption);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Matches the option order set in inflateLayout.
        typeSwitch.setSelectedIndex(sunrise ? 0 : 1);
        typeSwitch.setOnSelectionChangedListener(new SegmentedTextSwitch.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(int position) {
                // Rebuilds every label with the other event name. Later selections then report the
                // new flag to the listener.
                sunrise = position == 0;
                getAdapter().setItems(buildItems(sunrise));
            }
        });
    }

    /**
     * index is the position in the item array passed to newInstance, and time is the formatted
     * label of that row.
     */
    public interface OffsetSelectionListener {
        void onTimeSelected(boolean sunrise, int index, String time);
    }

}
