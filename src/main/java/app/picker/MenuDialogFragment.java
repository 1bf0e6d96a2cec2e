/*
 * Shows a wheel picker of a menu widget's entries and reports the chosen index and value.
 * newInstance takes labels and values from the widget's data stream mappings when present, falling
 * back to the menu's own labels, and stores them in the arguments. onCreateDialog restores them
 * from saved state or from the arguments before delegating, and onSaveInstanceState writes the
 * same keys back, so the fields survive recreation.
 */
package app.picker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.ui.adapter2.ThemedTextAdapter;
import app.ResStrings;
import app.dialog2.WheelPickerFragment;
import app.picker2.TextPicker;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.datastream.DataStreamEnumValue;
import com.zenbefen.android.model.datastream.WidgetDataStream;
import com.zenbefen.android.model.widget.interfaces.Menu;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public final class MenuDialogFragment extends WheelPickerFragment<String> {

    public interface MenuItemListener {

        /**
         * Called when menu item was selected in widgets settings.
         *
         * @param menuId menu id.
         * @param index  menu item index.
         * @param value  menu item value.
         */
        void onMenuItemSelected(int menuId, int index, String value);

    }

    /**
     * labels and values are parallel arrays of equal length, as built by newInstance;
     * onItemSelected reads values at the position picked from the labels.
     */
    private String[] labels;
    private String[] values;
    private int menuId;
    private String hint;
    private int selectedIndex = -1;

    public static MenuDialogFragment newInstance(Menu menu, int idx) {
        MenuDialogFragment fragment = new MenuDialogFragment();

        Bundle args = new Bundle(5);

        // Example: mappings 1 to "Low" and 2 to "High" give labels ["Low","High"] and values
        // ["1","2"]. Without mappings, both arrays hold the menu labels.
        WidgetDataStream stream = WidgetDataStream.find(UserProfile.INSTANCE.getDeviceDataStreamArray().get(menu.getTargetId()), menu.getDataStreamId());
        if (stream != null && stream.getMappings() != null) {
            DataStreamEnumValue[] mappings = stream.getMappings();
            String[] labels = new String[mappings.length];
            String[] values = new String[mappings.length];

            int i = 0;
            for (DataStreamEnumValue valueMapping : mappings) {
                labels[i] = valueMapping.getValue();
                values[i] = String.valueOf(valueMapping.getKey());
                i++;
            }

            args.putStringArray("labels", labels);
            args.putStringArray("values", values);
        } else {
            args.putStringArray("labels", menu.getLabels());
            args.putStringArray("values", menu.getLabels());
        }

        args.putString("hint", menu.getHint());
        args.putInt("menu_id", menu.getId());
        args.putInt("idx", idx);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected ThemedTextAdapter<String> createAdapter(Context context) {
        TextPicker picker = new TextPicker();

        List<String> items = new LinkedList<>();
        String[] labels = this.labels;
        if (labels != null && labels.length > 0) {
            String itemLabelTemplate = context.getString(ResStrings.menu_item_format);

            // Blank labels get a 1-based placeholder, so a blank third entry shows the template
            // formatted with 3. Locale.ENGLISH keeps the number formatting fixed.
            int i = 1;
            for (String label : labels) {
                if (TextUtils.isEmpty(label)) {
                    items.add(String.format(Locale.ENGLISH, itemLabelTemplate, i));
                } else {
                    items.add(label);
                }
                i++;
            }
        }

        picker.setItems(items);

        return picker;
    }

    @Override
    protected int getInitialSelection(ThemedTextAdapter<String> adapter) {
        // Clamps the stored index: -1 becomes 0, and an index at or past the item count, such as 7
        // with 5 items, also becomes 0.
        int selected = Math.max(selectedIndex, 0);
        if (selected >= adapter.getItemCount()) {
            selected = 0;
        }
        return selected;
    }

    @Override
    protected String getToolbarTitle() {
        return TextUtils.isEmpty(hint) ? getString(ResStrings.title_menu) : hint;
    }

    @Override
    protected void onItemSelected(String selected, int idx) {
        // Nothing is sent when either array is missing. Otherwise the activity and the parent
        // fragment are each notified if they implement the listener, so both can receive the same
        // selection.
        if (labels != null && values != null) {
            if (getActivity() instanceof MenuItemListener) {
                ((MenuItemListener) getActivity()).onMenuItemSelected(menuId, idx, values[idx]);
            }
            if (getParentFragment() instanceof MenuItemListener) {
                ((MenuItemListener) getParentFragment()).onMenuItemSelected(menuId, idx, values[idx]);
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle;
        // Saved state is preferred over the arguments, and onSaveInstanceState stores the same
        // keys, so a recreated dialog keeps its fields. The chosen bundle is also what super
        // receives.
        if (savedInstanceState != null) {
            bundle = savedInstanceState;
        } else {
            bundle = getArguments();
        }

        if (bundle != null) {
            labels = bundle.getStringArray("labels");
            values = bundle.getStringArray("values");
            menuId = bundle.getInt("menu_id");
            hint = bundle.getString("hint");
            // A missing idx reads as 0 here; with no bundle at all, selectedIndex stays -1, which
            // getInitialSelection also maps to 0.
            selectedIndex = bundle.getInt("idx", 0);
        }

        return super.onCreateDialog(bundle);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putStringArray("labels", labels);
        outState.putStringArray("values", values);
        outState.putInt("menu_id", menuId);
        outState.putString("hint", hint);
        outState.putInt("idx", selectedIndex);
    }

}
