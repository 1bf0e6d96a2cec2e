/*
 * Edits an AliasName widget's value-formatting text and its text alignment. bindViews finds the
 * text field and alignment switch and hooks up their listeners. bindWidget copies the widget's
 * values into those views, and onSaveValues writes them back. applyTheme attaches a highlighter
 * coloured with the theme's primary colour. bindWidget, onSaveValues and applyTheme all use the
 * views found in bindViews, so they depend on it having run first.
 */
package app.webhook;

import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import cc.zenbefen.constructor.widget.AlignmentSwitch;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.ThemedEditText;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;

import app.text.highlight.HighlightTextWatcher;

import app.widget.base.BaseWidgetEditFragment;

import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.widget.other.AliasName;

public final class AliasNameSettings extends BaseWidgetEditFragment<AliasName> implements AlignmentSwitch.OnAlignmentChangedListener {

    private ThemedEditText valueText;
    private AlignmentSwitch alignmentSwitch;

    public AliasNameSettings() {
        // Passes every DataType value, so this screen offers the full set of data types to the
        // base fragment.
        super(LayoutIds.alias_name_settings, DataType.values());
    }

    // Pre-fills the placeholder when the empty field gains focus
    private static void ensureDefaultValue(View view, boolean hasFocus) {
        // The cast is sound only because bindViews registers this listener on valueText alone.
        EditText text = (EditText) view;
        // Runs only when the field gains focus while empty, so text the user typed is never
        // overwritten. Losing focus does nothing, so an untouched placeholder stays in the field.
        if (hasFocus && text.getText().length() == 0) {
            text.setText("/value/");
        }
    }

    @Override
    public void bindWidget(AliasName widget) {
        super.bindWidget(widget);
        valueText.setText(widget.getValueFormatting());
        alignmentSwitch.setAlignment(widget.getTextAlignment());
        // Calls the listener directly so the field's gravity matches the loaded alignment without
        // waiting for a switch change.
        onAlignmentChanged(widget.getTextAlignment());
    }

    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);

        valueText = rootView.findViewById(ViewIds.edit_value_formatting);
        alignmentSwitch = rootView.findViewById(ViewIds.switch_alignment);
        alignmentSwitch.setOnAlignmentChangedListener(this);

        // The hint is formatted with the same placeholder that ensureDefaultValue inserts.
        valueText.setHint(getString(StringRes.hint_value_formatting, "/value/"));

        valueText.setOnFocusChangeListener(AliasNameSettings::ensureDefaultValue);
    }

    @Override
    protected void onSaveValues() {
        super.onSaveValues();
        widget.setValueFormatting(valueText.getText().toString());
        widget.setTextAlignment(alignmentSwitch.getAlignment());
    }

    @Override
    public void onAlignmentChanged(TextAlignment alignment) {
        // LEFT maps to start and RIGHT maps to end. Every other alignment value centres the text
        // both ways.
        switch (alignment) {
            case LEFT: {
                valueText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                break;
            }
            case RIGHT: {
                valueText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                break;
            }
            default: {
                valueText.setGravity(Gravity.CENTER);
                break;
            }
        }
    }

    /**
     * Kept as a field so that a later applyTheme can detach the previous watcher before adding a
     * new one.
     */
    private HighlightTextWatcher valueHighlighter;

    @Override
    protected void applyTheme(View rootView, AppTheme appTheme) {
        super.applyTheme(rootView, appTheme);

        // Without this removal, each theme application would stack another watcher and its span on
        // the field.
        if (valueHighlighter != null) {
            valueText.removeTextChangedListener(valueHighlighter);
        }

        valueHighlighter = new HighlightTextWatcher(new ForegroundColorSpan(appTheme.getPrimaryColor()));
        valueText.addTextChangedListener(valueHighlighter);
    }
}
