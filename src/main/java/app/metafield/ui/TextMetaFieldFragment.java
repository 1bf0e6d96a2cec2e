/*
 * Base for meta field screens made of one text input. The input is looked up in initViews; on bind
 * it is marked required when the field is mandatory and filled from the field's value;
 * getInputValue validates it. getMetaField writes the text back unless the field is mandatory and
 * the text is empty, in which case the previous value stays. The keyboard is shown on resume and
 * hidden on pause.
 */
package app.metafield.ui;

import android.text.TextUtils;
import android.view.View;

import cc.zenbefen.widget.block.BlockListener;
import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.themed.ThemedEditText;

import com.zenbefen.android.model.device.metafields.AbstractTextMetaField;

import ids.IdIds;
import app.util.DimenUtils;

public abstract class TextMetaFieldFragment<T extends AbstractTextMetaField> extends DescribedMetaFieldFragment<T> {

    private InputLayout inputLayout;

    private BlockListener editLayoutListener;

    /**
     * Created once on first use and reused after that. Both callbacks are empty, and the listener
     * is attached only for mandatory fields.
     */
    private BlockListener getEditLayoutListener() {
        if (editLayoutListener == null) {
            editLayoutListener = new BlockListener() {
                @Override
                public void onTextChanged(String newText) {

                }

                @Override
                public void onFlagChanged(boolean isError) {

                }
            };
        }

        return editLayoutListener;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        inputLayout = view.findViewById(IdIds.input);
    }

    @Override
    public String getInputValue() {
        return inputLayout.validate();
    }

    public ThemedEditText getEditText() {
        return inputLayout.getEditText();
    }

    InputLayout getInputLayout() {
        return inputLayout;
    }

    @Override
    public T getMetaField() {
        if (metaField != null) {
            String text = getText();
            // Example: a mandatory field given "" keeps its old value, while an optional field
            // given "" stores "". TextUtils.isEmpty also counts null as empty.
            if (!(metaField.isMandatory() && TextUtils.isEmpty(text))) {
                metaField.setValue(text);
            }
        }
        return metaField;
    }

    protected String getText() {
        return inputLayout.getText();
    }

    @Override
    protected void bindMetaField(T metaField) {
        super.bindMetaField(metaField);
        inputLayout.setRequired(metaField.isMandatory());
        inputLayout.setText(metaField.getValue());

        if (metaField.isMandatory()) {
            inputLayout.setOnEditLayoutListener(getEditLayoutListener());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard that onResume showed for this input.
        DimenUtils.hideKeyboard(requireActivity(), inputLayout.getEditText());
    }

    @Override
    public void onResume() {
        super.onResume();
        DimenUtils.showKeyboard(inputLayout.getEditText(), requireActivity().getWindow());
    }

}
