/*
 * Base for screens backed by one ThemedEditText: setFieldValue writes restored text into it, and
 * onResume shows the keyboard for it every time the screen resumes.
 */
package app.metafield;

import cc.zenbefen.widget.themed.ThemedEditText;

import app.util.DimenUtils;
import androidx.viewbinding.ViewBinding;

public abstract class TextFieldFragment<T extends ViewBinding> extends BaseFieldFragment<T> {

    public abstract ThemedEditText getEditText();

    @Override
    protected void setFieldValue(String value) {
        getEditText().setText(value);
    }

    @Override
    public void onResume() {
        super.onResume();
        DimenUtils.showKeyboard(getEditText(), requireActivity().getWindow());
    }
}
