/*
 * Edits a labeled value display widget for integer, double, string and enum data streams, using a
 * value format field and an alignment switch. bindWidget fills the field and switch from the
 * widget, and onSaveValues writes them back. Switch changes realign the field's text through
 * applyAlignment. applyExtraTheme keeps a single highlight watcher on the field, tinted with the
 * theme's primary color.
 */
package app.ui.lcd;

import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.text.highlight.HighlightTextWatcher;
import app.widget.base.BaseWidgetEditFragment;

import cc.zenbefen.constructor.widget.AlignmentSwitch;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.ThemedEditText;

import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.widget.displays.LabeledValueDisplay;

public final class LabeledValueEditor extends BaseWidgetEditFragment<LabeledValueDisplay> {

    private AlignmentSwitch alignmentSwitch;
    private ThemedEditText valueEdit;

    private HighlightTextWatcher formatTextWatcher;

    public LabeledValueEditor() {
        super(LayoutIds.edit_labeled_value, DataType.INT, DataType.DOUBLE, DataType.STRING, DataType.ENUM);
    }

    /**
     * Focusing an empty field inserts the /value/ token named in the hint; a field that already
     * has text is left alone.
     */
    private static void setDefaultTextOnFocus(View view, boolean hasFocus) {
        EditText editText = (EditText) view;
        if (hasFocus && editText.getText().length() == 0) {
            editText.setText("/value/");
        }
    }

    private void applyAlignment(TextAlignment alignment) {
        // LEFT and RIGHT map to start and end with vertical centering; any other alignment centers
        // the text both ways.
        switch (alignment) {
            case LEFT: {
                valueEdit.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                break;
            }
            case RIGHT: {
                valueEdit.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                break;
            }
            default: {
                valueEdit.setGravity(Gravity.CENTER);
                break;
            }
        }
    }

    @Override
    public void bindWidget(LabeledValueDisplay widget) {
        super.bindWidget(widget);

        valueEdit.setText(widget.getValueFormatting());
        // Here the alignment's own gravity is applied directly, while later switch changes go
        // through applyAlignment.
        valueEdit.setGravity(widget.getTextAlignment().getGravity());
        alignmentSwitch.setAlignment(widget.getTextAlignment());
    }

    @Override
    protected void onSaveValues() {
        super.onSaveValues();

        widget.setValueFormatting(valueEdit.getText().toString());
        widget.setTextAlignment(alignmentSwitch.getAlignment());
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);

        valueEdit = view.findViewById(ViewIds.edit_value_formatting);

        alignmentSwitch = view.findViewById(ViewIds.switch_alignment);
        alignmentSwitch.setOnAlignmentChangedListener(this::applyAlignment);

        valueEdit.setHint(getString(StringRes.hint_value_formatting, "/value/"));
        valueEdit.setOnFocusChangeListener(LabeledValueEditor::setDefaultTextOnFocus);
    }

    @Override
    protected void applyExtraTheme(View view, AppTheme appTheme) {
        super.applyExtraTheme(view, appTheme);

        // Detaching the previous watcher keeps each theme pass from adding another one.
        if (formatTextWatcher != null) {
            valueEdit.removeTextChangedListener(formatTextWatcher);
        }

        //adding highlight watcher
        formatTextWatcher = new HighlightTextWatcher(new ForegroundColorSpan(appTheme.getPrimaryColor()));
        valueEdit.addTextChangedListener(formatTextWatcher);
    }
}
