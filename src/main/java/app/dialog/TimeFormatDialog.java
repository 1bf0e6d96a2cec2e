/*
 * Wheel picker over the patterns in TimeInput.TIME_FORMATS that reports the picked pattern to the
 * activity, or else to the parent fragment, implementing TimeFormatListener. The starting pattern
 * comes from saved state or the arguments under "format", falling back to the first listed
 * pattern, and getInitialSelection finds its position in the list.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenbefen.android.model.widget.interfaces.TimeInput;

import app.dialog2.WheelPickerFragment;
import app.picker2.TextPicker;
import app.res2.StringRes;
import app.ui.adapter2.ThemedTextAdapter;

public final class TimeFormatDialog extends WheelPickerFragment<String> {

    private String format;

    public static TimeFormatDialog newInstance(String format) {
        TimeFormatDialog fragment = new TimeFormatDialog();
        Bundle args = new Bundle(1);
        args.putString("format", format);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ThemedTextAdapter<String> createAdapter(Context context) {
        ThemedTextAdapter<String> adapter = new TextPicker(new ThemedTextAdapter.TextFormatter<String>() {
            @Override
            public String format(String dataItem) {
                // Only the label changes: a pattern like "h:mm aa" is shown as "h:mm AM/PM", while
                // the unchanged pattern is what gets reported.
                return dataItem.replace("aa", "AM/PM");
            }
        });
        adapter.setItemsArray(TimeInput.TIME_FORMATS);
        return adapter;
    }

    @Override
    protected int getInitialSelection(ThemedTextAdapter<String> adapter) {
        // Matches on the raw pattern string, not on the AM/PM label shown on the wheel.
        return adapter.getPosition(format);
    }

    @Override
    protected String getToolbarTitle() {
        return getString(StringRes.title_time_format);
    }

    @Override
    protected void onItemSelected(String selectedItem, int position) {
        // The activity takes precedence; the parent fragment hears about the choice only when the
        // activity does not implement TimeFormatListener.
        if (getActivity() instanceof TimeFormatListener) {
            ((TimeFormatListener) getActivity()).onTimeFormatSelected(selectedItem);
        } else if (getParentFragment() instanceof TimeFormatListener) {
            ((TimeFormatListener) getParentFragment()).onTimeFormatSelected(selectedItem);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getArguments();
        }

        if (bundle != null) {
            format = bundle.getString("format");
        }

        // Covers a missing bundle as well as a missing or null "format" entry, so the wheel always
        // has a pattern to look up.
        if (format == null) {
            format = TimeInput.TIME_FORMATS[0];
        }

        return super.onCreateDialog(bundle);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same "format" key that newInstance uses, so onCreateDialog reads either
        // bundle the same way.
        outState.putString("format", format);
    }

    public interface TimeFormatListener {
        void onTimeFormatSelected(String format);
    }
}
