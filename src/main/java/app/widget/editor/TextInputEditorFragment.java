/*
 * Edits a text input widget's hint and limit on a base edit screen that is set up for string data.
 * bindViews labels two blocks and picks up their inputs, bindWidget fills the inputs from the
 * widget, and onSaveValues writes them back after the base class has saved.
 */
package app.widget.editor;

import android.annotation.SuppressLint;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cc.zenbefen.widget.themed.ThemedEditText;

import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.widget.interfaces.TextInput;

import app.res2.StringRes;
import app.res2.ViewIds;
import app.res2.LayoutIds;

import app.widget.base.BaseWidgetEditFragment;

import app.util.NumberParser;

public final class TextInputEditorFragment extends BaseWidgetEditFragment<TextInput> {

    private ThemedEditText hintInput;
    private ThemedEditText limitInput;

    public TextInputEditorFragment() {
        super(LayoutIds.TEXT_INPUT_SETTINGS, DataType.STRING);
    }

    @SuppressLint("CutPasteId")
    @Override
    protected void bindViews(@NonNull View rootView) {
        super.bindViews(rootView);

        // Both blocks use the same child ids, so each label and input is found inside its own
        // block. The lint suppression covers that repeated lookup.
        View hintBlockView = rootView.findViewById(ViewIds.BLOCK_HINT);
        TextView hintText = hintBlockView.findViewById(ViewIds.TEXT_HINT);
        hintText.setText(StringRes.HINT_TITLE);
        hintInput = hintBlockView.findViewById(ViewIds.INPUT_HINT);
        hintInput.setHint(StringRes.HINT_INPUT_PROMPT);

        View limitBlockView = rootView.findViewById(ViewIds.BLOCK_LIMIT);
        TextView limitText = limitBlockView.findViewById(ViewIds.TEXT_HINT);
        limitText.setText(StringRes.LIMIT_TITLE);
        limitInput = limitBlockView.findViewById(ViewIds.INPUT_HINT);
        limitInput.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    @Override
    protected void onSaveValues() {
        super.onSaveValues();

        widget.setHint(hintInput.getText().toString());
        // Parses with 1 as the fallback, then raises anything lower to 1: "0" or "-5" saves 1, and
        // "25" saves 25.
        int limit = NumberParser.parseInt(limitInput.getText().toString(), 1);
        limit = Math.max(limit, 1);
        widget.setLimit(limit);
    }

    @Override
    public void bindWidget(@NonNull TextInput widget) {
        super.bindWidget(widget);

        hintInput.setText(widget.getHint());
        limitInput.setText(String.valueOf(widget.getLimit()));
    }
}
