/*
 * Edits an LCD widget's settings: two format lines, a color and a light-text flag, on top of the
 * common settings handled by the base fragment. bindViews looks the views up first, bindWidget
 * copies the model into them, and onSaveValues writes them back. A line editor gets a placeholder
 * token when it gains focus while empty. A pair of text watchers, rebuilt on each theme change,
 * colors the tokens /value1/ and /value2/ with the theme's primary and secondary colors across
 * both lines.
 */
package app.ui.lcd;

import cc.zenbefen.widget.ThemeUtils;

import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.color.ColorButton;
import cc.zenbefen.widget.themed.color.TextColorButton;

import app.dialog.ColorPickerDialog;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.theme2.ColorPalette;
import app.widget.base.BaseSettingsFragment;

import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.widget.displays.LCD;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LcdSettingsEditor extends BaseSettingsFragment<LCD> implements ColorPickerDialog.ColorSelectionListener {

    private EditText line1Edit;
    private EditText line2Edit;

    private SpanHighlightWatcher line1Watcher;
    private SpanHighlightWatcher line2Watcher;

    private View splitLineContainer;
    private View singleLineContainer;

    private ColorButton colorButton;
    private TextColorButton textColorButton;

    private TextView firstLabel, secondLabel;

    private ColorPalette styleHelper;

    //-----------------------------------------------------------------------

    public LcdSettingsEditor() {
        // Passes the layout, the count 2 with labels "1" and "2", and two identical lists of
        // accepted data types to the base fragment.
        super(LayoutIds.lcd_edit, 2, new String[]{"1", "2"},
                new DataType[]{DataType.INT, DataType.DOUBLE, DataType.STRING},
                new DataType[]{DataType.INT, DataType.DOUBLE, DataType.STRING});
    }

    //-----------------------------------------------------------------------

    private static void onLine2FocusChange(View view, boolean focus) {
        EditText editText = (EditText) view;
        // Only an empty line is filled, so focusing a line that already has text never overwrites
        // it.
        if (focus && editText.getText().length() == 0) {
            editText.setText("/value2/");
        }
    }

    private static void onLine1FocusChange(View view, boolean focus) {
        EditText editText = (EditText) view;
        if (focus && editText.getText().length() == 0) {
            editText.setText("/value1/");
        }
    }

    private void onColorButtonClick(View v) {
        hideKeyboard();
        // The keyboard is hidden before the picker opens; the picked color comes back through
        // onColorSelected.
        ColorPickerDialog.showFor(this, colorButton, styleHelper);
    }

    //-----------------------------------------------------------------------

    @Override
    public void bindWidget(LCD modelWidget) {
        super.bindCommonSettings(modelWidget);

        line1Edit.setText(modelWidget.getTextFormatLine1());
        line2Edit.setText(modelWidget.getTextFormatLine2());

        int color = modelWidget.getColor();
        // Both color buttons start from the model color, and textColorButton also takes the
        // light-text flag.
        colorButton.setColor(color);
        textColorButton.setColor(color);
        textColorButton.setTextLight(modelWidget.isTextLight());

        splitLineContainer.setVisibility(modelWidget.isSplit() ? View.VISIBLE : View.GONE);
        singleLineContainer.setVisibility(!modelWidget.isSplit() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onColorSelected(int tag, int color) {
        // Only colorButton is updated here; it was linked to textColorButton in bindViews.
        colorButton.setColor(color);
    }

    @Override
    protected void bindViews(View root) {
        super.bindViews(root);

        splitLineContainer = root.findViewById(ViewIds.layout_split);

        singleLineContainer = root.findViewById(ViewIds.layout_lines);
        line1Edit = singleLineContainer.findViewById(ViewIds.edit_line1);
        line1Edit.setHint(getString(StringRes.hint_line1, "/value1/"));
        line1Edit.setOnFocusChangeListener((view, focus) -> onLine1FocusChange(view, focus));

        line2Edit = singleLineContainer.findViewById(ViewIds.edit_line2);
        line2Edit.setHint(getString(StringRes.hint_line2, "/value2/"));
        line2Edit.setOnFocusChangeListener((view, focus) -> onLine2FocusChange(view, focus));

        textColorButton = root.findViewById(ViewIds.text_color_button);
        colorButton = root.findViewById(ViewIds.color_button);
        colorButton.bindTextButton(textColorButton);
        colorButton.setOnClickListener(v -> onColorButtonClick(v));

        firstLabel = root.findViewById(ViewIds.label_first);
        secondLabel = root.findViewById(ViewIds.label_second);
    }

    @Override
    protected void onSaveValues() {
        super.onSaveValues();

        int color = colorButton.getColor();
        widget.setColor(color);
        // Saving always marks the color as not default, even when the user kept the bound color.
        widget.setDefaultColor(false);

        widget.setTextLight(textColorButton.isTextLight());

        // Line formats are stored as typed, placeholder tokens included.
        widget.setTextFormatLine1(line1Edit.getText().toString());
        widget.setTextFormatLine2(line2Edit.getText().toString());
    }

    @Override
    protected void updateSplitLayout(boolean split) {
        splitLineContainer.setVisibility(split ? View.VISIBLE : View.GONE);
        singleLineContainer.setVisibility(!split ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void applyTheme(View contentView, AppTheme appTheme) {
        super.applyTheme(contentView, appTheme);

        styleHelper = new ColorPalette(appTheme, false);

        TextStyle labelStyle = appTheme.getTextStyle(appTheme.widgetSettings.lcd.getFontLabelTextStyle());
        ThemeUtils.applyTextStyle(secondLabel, appTheme, labelStyle);
        ThemeUtils.applyTextStyle(firstLabel, appTheme, labelStyle);

        // Both watchers share these two span objects and check the other line before placing one,
        // so neither adds a span the other line already holds.
        ForegroundColorSpan span1 = new ForegroundColorSpan(appTheme.getPrimaryColor());
        ForegroundColorSpan span2 = new ForegroundColorSpan(appTheme.getSecondaryColor());

        // The earlier watcher is removed before a new one is added, so repeated theme changes
        // leave each line with one watcher using the current colors.
        if (line1Watcher != null) {
            line1Edit.removeTextChangedListener(line1Watcher);
        }
        // Each watcher is attached to one line and given the other, e.g. line1's watcher checks
        // and may update line2.
        line1Edit.addTextChangedListener(line1Watcher = new SpanHighlightWatcher(line2Edit, span1, span2));

        if (line2Watcher != null) {
            line2Edit.removeTextChangedListener(line2Watcher);
        }
        line2Edit.addTextChangedListener(line2Watcher = new SpanHighlightWatcher(line1Edit, span1, span2));
    }

    //-----------------------------------------------------------------------

    /** Watcher class for automatically highlighting /value/ entries */
    private static final class SpanHighlightWatcher implements TextWatcher {

        private final Pattern pattern1 = Pattern.compile("/value1/", Pattern.CASE_INSENSITIVE);
        private final Pattern pattern2 = Pattern.compile("/value2/", Pattern.CASE_INSENSITIVE);

        private final EditText otherEdit;

        private final ForegroundColorSpan primarySpan;
        private final ForegroundColorSpan secondarySpan;

        SpanHighlightWatcher(EditText otherEdit, ForegroundColorSpan primarySpan, ForegroundColorSpan secondarySpan) {
            this.otherEdit = otherEdit;
            this.primarySpan = primarySpan;
            this.secondarySpan = secondarySpan;
        }

        /**
         * A span not attached to the other line's text reports a start of -1.
         */
        private boolean hasSpan(ForegroundColorSpan span) {
            return otherEdit.getText().getSpanStart(span) != -1;
        }

        private void highlightMatch(Spannable spannable, Pattern pattern, ForegroundColorSpan span) {
            String text = spannable.toString();
            Matcher matcher = pattern.matcher(text);

            // Only the first match is colored; if the other line already holds this span, this
            // line's match stays plain, so the token keeps its color where it was placed first.
            if (matcher.find()) {
                if (hasSpan(span)) return;

                int start = matcher.start(0);
                int end = matcher.end(0);

                // The span is re-placed only when its start moved; e.g. for "T: /value1/" it
                // covers 3 to 11, and edits after the token leave it in place.
                if (spannable.getSpanStart(span) != start) {
                    spannable.removeSpan(span);
                    spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                // With no match here, the span is dropped from this line and handed to the other
                // line if that line has the token, so deleting a token in one line moves its color
                // to the other.
                spannable.removeSpan(span);

                spannable = otherEdit.getText();
                text = spannable.toString();

                matcher = pattern.matcher(text);
                if (matcher.find()) {
                    int start = matcher.start(0);
                    int end = matcher.end(0);

                    if (spannable.getSpanStart(span) != start) {
                        spannable.removeSpan(span);
                        spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            // Runs after every edit of its line, for both tokens in turn; matching ignores case,
            // so "/VALUE1/" is colored too.
            highlightMatch(s, pattern1, primarySpan);
            highlightMatch(s, pattern2, secondarySpan);
        }
    }

}
