/*
 * Edits a gradient ramp display widget that accepts integer or double data. bindWidget copies the
 * widget's colors, stop values, value format, bottom label and min/max flag into the views that
 * bindViews builds, and onSaveValues writes them back. The stops live in a ColorStopAdapter shown
 * in a fixed-size list whose height is set or animated to the row count. A new stop is added only
 * when the list's grow animation ends, and the add button is hidden once the ramp holds six stops.
 */
package app.ui.lcd;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.ColorPickerDialog;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.swipe.MoveCallback;
import app.text.highlight.HighlightTextWatcher;
import app.widget.base.BaseWidgetSettingsFragment;
import app.widget.base.BaseWidgetEditFragment;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.ThemedEditText;
import cc.zenbefen.widget.themed.switcher.SwitchTextLayout;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.widget.displays.gradientramp.GradientRamp;

import org.apache.commons.lang3.ArrayUtils;

import ui.colorstop.ColorStopAdapter;

public final class GradientRampEditor extends BaseWidgetEditFragment<GradientRamp> {

    private ThemedEditText formatEditText;
    private ThemedEditText labelEditText;

    private RecyclerView rampRecyclerView;
    private ColorStopAdapter rampAdapter;
    private View addStopButton;
    private SwitchTextLayout showMinMaxSwitch;

    /**
     * Kept so applyExtraTheme can detach the previous watcher before it attaches one with the new
     * theme color; null until the first theme pass.
     */
    private HighlightTextWatcher formatTextWatcher;

    public GradientRampEditor() {
        super(LayoutIds.edit_gradient_ramp, DataType.INT, DataType.DOUBLE);
    }

    /**
     * Focus listener: entering an empty field inserts the /value/ token, the same token named in
     * the hint set in bindViews. A field that already has text, or one losing focus, is left
     * alone.
     */
    private static void setDefaultTextOnFocus(View view, boolean hasFocus) {
        EditText editText = (EditText) view;
        if (hasFocus && editText.getText().length() == 0) {
            editText.setText("/value/");
        }
    }

    private void onAddStopClick(View view) {
        addRampStopWithAnimation();
    }

    /**
     * Chooses the color for a new stop. With no stops it is the palette's first color; otherwise
     * the palette is asked for the color after the last stop's color, with every current stop
     * color passed as exclusions.
     */
    private int lastColorIndex() {
        int[] colors = rampAdapter.getColors();
        int length = colors.length;
        if (length == 0) {
            return getColorPalette().colorAt(0);
        }
        return getColorPalette().nextColorExcluding(colors[length - 1], colors);
    }

    // last stop value plus the largest gap between neighbouring stops (at least 1)
    private int computeRampMax() {
        float[] values = rampAdapter.getPositions();
        int length = values.length;
        if (length == 0) {
            return 0;
        }
        // Starting at 1 sets the floor for the step. Example: positions 0, 10, 30 give gaps 10 and
        // 20, so the result is 30 + 20 = 50; a single stop at 5 gives 5 + 1 = 6.
        float diff = 1;
        for (int i = 1; i < length; i++) {
            diff = Math.max(diff, values[i] - values[i - 1]);
        }
        // The int cast truncates the float sum toward zero, so 12.7 becomes 12.
        return (int) (values[length - 1] + diff);
    }

    private void addRampStopWithAnimation() {
        // The button stays disabled while the animation runs, so repeated taps cannot queue
        // several additions; both listener paths turn it back on.
        addStopButton.setEnabled(false);

        // The target height is computed for one more row than the adapter holds now; the stop
        // itself is added only in onAnimationEnd.
        BaseWidgetSettingsFragment.animateHeightWithListener(rampRecyclerView, rampAdapter.getItemCount() + 1, new AnimatorListenerAdapter() {

            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);

                // Android calls onAnimationEnd after onAnimationCancel, so this flag keeps the end
                // callback from adding a stop for a cancelled animation.
                cancelled = true;
                addStopButton.setEnabled(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (cancelled) {
                    return;
                }

                // Color and position are both read from the adapter before it grows.
                rampAdapter.addStop(lastColorIndex(), computeRampMax());

                addStopButton.setEnabled(true);

                // Six stops is the cap; the button stays hidden until onStopRemoved brings the
                // count below six.
                if (rampAdapter.getItemCount() >= 6) {
                    addStopButton.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void bindWidget(GradientRamp widget) {
        super.bindWidget(widget);

        // Model colors are unwrapped to plain ints for the adapter; onSaveValues wraps them back
        // into Color objects.
        Color[] colors = widget.getRampColors();
        int rampCount = colors.length;

        int[] intColors = new int[rampCount];
        for (int i = 0; i < colors.length; i++) {
            intColors[i] = colors[i].getInt();
        }

        rampAdapter.setStops(intColors, widget.getRampValues());
        // The height is set at once, without animation, to fit the bound number of rows.
        BaseWidgetSettingsFragment.setListHeight(rampRecyclerView, rampCount);

        // Same cap of six as the add path. This method only hides the button and never shows it.
        if (rampCount >= 6) {
            addStopButton.setVisibility(View.GONE);
        }

        formatEditText.setText(widget.getValueFormatting());
        labelEditText.setText(widget.getBottomLabel());

        showMinMaxSwitch.setChecked(widget.isShowMinMaxEnabled());
    }

    @Override
    protected void onSaveValues() {
        super.onSaveValues();

        widget.setValueFormatting(formatEditText.getText().toString());
        widget.setBottomLabel(labelEditText.getText().toString());

        widget.setShowMinMaxEnabled(showMinMaxSwitch.isChecked());

        // Each int color is wrapped in a new Color, in the adapter's current order.
        widget.setRampColors(java.util.Arrays.stream(rampAdapter.getColors()).mapToObj(Color::new).toArray(Color[]::new));
        // A copy of the positions array is stored, not the array the adapter returned.
        widget.setRampValues(ArrayUtils.clone(rampAdapter.getPositions()));
    }

    @Override
    public void onRampValueChanged(int position, int value) {
        super.onRampValueChanged(position, value);

        // The value is applied as the color of the stop at this position; after the base class has
        // handled the call, any position outside the adapter's range is ignored.
        if (position >= 0 && position < rampAdapter.getItemCount()) {
            rampAdapter.setColor(position, value);
        }
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);

        rampRecyclerView = view.findViewById(ViewIds.list);
        rampRecyclerView.setHasFixedSize(true);

        // Adapter callbacks: position edits need no extra work here, removal resizes the list and
        // may bring the add button back, and a color tap opens the picker.
        rampAdapter = new ColorStopAdapter(new ColorStopAdapter.ColorStopListener() {

            @Override
            public void onPositionChanged(int position, float value) {

            }

            @Override
            public void onStopRemoved(int position) {
                BaseWidgetSettingsFragment.animateListHeight(rampRecyclerView, rampAdapter.getItemCount());
                if (rampAdapter.getItemCount() < 6) {
                    addStopButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onColorChanged(int position, int color) {
                dismissKeyboard();
                // The stop's position is passed to the picker together with its current color and
                // the palette.
                ColorPickerDialog.showDialog(GradientRampEditor.this, color, position, getColorPalette());
            }
        });

        rampRecyclerView.setAdapter(rampAdapter);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false);
        rampRecyclerView.setLayoutManager(layoutManager);
        rampRecyclerView.setNestedScrollingEnabled(false);

        MoveCallback moveCallback = new MoveCallback(rampAdapter);
        // ItemTouchHelper routes drag gestures on the list to the move callback built around the
        // adapter.
        ItemTouchHelper touchHelper = new ItemTouchHelper(moveCallback);
        touchHelper.attachToRecyclerView(rampRecyclerView);

        addStopButton = view.findViewById(ViewIds.button_add);
        addStopButton.setOnClickListener(this::onAddStopClick);

        View showMinMax = view.findViewById(ViewIds.block_min_max);
        showMinMaxSwitch = showMinMax.findViewById(ViewIds.switch_button);
        showMinMaxSwitch.setPromptLeft(StringRes.prompt_left);
        showMinMaxSwitch.setPromptRight(StringRes.prompt_right);
        ((TextView) showMinMax.findViewById(ViewIds.switch_title)).setText(StringRes.show_min_max);

        formatEditText = view.findViewById(ViewIds.edit_value_formatting);
        labelEditText = view.findViewById(ViewIds.edit_bottom_label);

        formatEditText.setHint(getString(StringRes.hint_value_formatting, "/value/"));
        formatEditText.setOnFocusChangeListener(GradientRampEditor::setDefaultTextOnFocus);
    }

    @Override
    protected void applyExtraTheme(View view, AppTheme appTheme) {
        super.applyExtraTheme(view, appTheme);

        // Removing the old watcher first keeps repeated theme passes from stacking several
        // watchers on the field.
        if (formatTextWatcher != null) {
            formatEditText.removeTextChangedListener(formatTextWatcher);
        }

        //adding highlight watcher
        formatTextWatcher = new HighlightTextWatcher(new ForegroundColorSpan(appTheme.getPrimaryColor()));
        formatEditText.addTextChangedListener(formatTextWatcher);
    }
}
