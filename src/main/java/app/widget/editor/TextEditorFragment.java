/*
 * Edits a text widget's content and alignment. bindWidget copies the widget's text and alignment
 * into the input and the alignment switch, and onSaveValues writes both back after the base class
 * saves. Both views are looked up in bindViews, which must run before either method.
 */
package app.widget.editor;

import android.view.View;

import androidx.annotation.NonNull;

import cc.zenbefen.constructor.widget.AlignmentSwitch;
import cc.zenbefen.widget.themed.ThemedEditText;

import com.zenbefen.android.model.widget.interfaces.Text;

import app.widget.base.BaseWidgetSettingsFragment;

import app.res2.LayoutIds;
import app.res2.ViewIds;

public final class TextEditorFragment extends BaseWidgetSettingsFragment<Text> {

    private ThemedEditText textInput;
    private AlignmentSwitch alignmentSwitch;

    public TextEditorFragment() {
        super(LayoutIds.TEXT_SETTINGS);
    }

    @Override
    protected void bindViews(@NonNull View rootView) {
        super.bindViews(rootView);

        textInput = rootView.findViewById(ViewIds.TEXT_INPUT);
        alignmentSwitch = rootView.findViewById(ViewIds.RADIO_ALIGNMENT);
    }

    @Override
    protected void onSaveValues() {
        super.onSaveValues();

        // The input's Editable is turned into a plain String, so any text styling is dropped.
        widget.setText(textInput.getText().toString());
        widget.setAlignment(alignmentSwitch.getAlignment());
    }

    @Override
    public void bindWidget(@NonNull Text widget) {
        super.bindWidget(widget);

        textInput.setText(widget.getText());
        alignmentSwitch.setAlignment(widget.getAlignment());
    }
}
