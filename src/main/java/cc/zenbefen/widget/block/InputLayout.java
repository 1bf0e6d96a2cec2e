/*
 * A vertical stack of title, edit field, optional counter and error line, built in code. Each edit
 * clears any shown error and updates the counter before the block listener hears the new text.
 * check() works out an error message from the trimmed text without touching the UI. validate() and
 * getError() show or clear that message. setError and clearError report to the listener only when
 * the field switches between having no error and having one.
 */
package cc.zenbefen.widget.block;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import app.core.ThemeCallback;
import app.core.ThemesManager;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.ThemedEditText;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.text.ErrorTextView;

/**
 * Form field: a title (the layout's android:text), a themed EditText, a symbols counter and an
 * error line. validate() returns the error message it shows, or null when the text is valid.
 */
public class InputLayout extends LinearLayout implements ThemeCallback {

    private ThemedTextView titleView;
    private ThemedEditText editText;
    private ThemedTextView counterView;
    private ErrorTextView errorView;

    private boolean required;
    private int minSymbols = 0;
    /**
     * Zero or any negative value means no upper limit; -1 is the default.
     */
    private int maxSymbols = -1;
    private Validator validator;
    private boolean externalValidation;
    private String emptyError = "This field is required";
    private String invalidError = "The value is not valid";
    /**
     * Null while no error is shown; setError and clearError compare against it to detect a real
     * change of state.
     */
    private String error;
    private BlockListener blockListener;

    public InputLayout(Context context) {
        this(context, null);
    }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = new ThemedTextView(context);
        // Called from the constructor, so an override runs before its own class's field
        // initialisers and must not depend on them.
        editText = createEditText(context);
        counterView = new ThemedTextView(context);
        counterView.setGravity(Gravity.END);
        counterView.setVisibility(GONE);
        errorView = new ErrorTextView(context);
        errorView.setVisibility(GONE);
        // Child order is fixed here: title, field, counter, error.
        addView(titleView);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(counterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(errorView);
        if (attrs != null) {
            // Indices 0 and 1 of the TypedArray follow the order of this attribute array (text,
            // then hint).
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.hint});
            setTitle(a.getString(0));
            editText.setHint(a.getString(1));
            // The TypedArray must be recycled after reading; it is not used afterwards.
            a.recycle();
        } else {
            // Without attributes the title starts hidden, because setTitle hides it for empty
            // text.
            setTitle(null);
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, including programmatic setText, so setting text also
                // clears a shown error.
                onTextEdited(s.toString());
            }
        });
    }

    protected ThemedEditText createEditText(Context context) {
        return new ThemedEditText(context);
    }

    public ThemedEditText getEditText() {
        return editText;
    }

    @Override
    public void onThemeLoaded(AppTheme theme) {
        titleView.applyTextStyle(theme, theme.widgetSettings.body.getLabelTextStyle());
        // The counter shares the title's label text style.
        counterView.applyTextStyle(theme, theme.widgetSettings.body.getLabelTextStyle());
        editText.onThemeLoaded(theme);
        errorView.onThemeLoaded(theme);
    }

    /**
     * Applies the current theme to the title, field, counter and error line.
     */
    public void setup() {
        AppTheme theme = ThemesManager.getInstance().findCurrentTheme();
        // With no current theme nothing is styled, and the views keep their defaults.
        if (theme != null) {
            onThemeLoaded(theme);
        }
    }

    private void onTextEdited(String text) {
        updateCounter();
        if (error != null) {
            // Any edit hides the error and notifies the listener with onFlagChanged(false) before
            // onTextChanged.
            clearError();
        }
        if (blockListener != null) {
            blockListener.onTextChanged(text);
        }
    }

    public String getText() {
        // Trimmed, so "  ab " yields "ab". The counter, by contrast, counts untrimmed characters.
        return editText.getText() == null ? "" : editText.getText().toString().trim();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setText(int resId) {
        setText(getContext().getString(resId));
    }

    public void setTitle(String title) {
        titleView.setText(title);
        // Null and "" both hide the title.
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    public void setTitle(int resId) {
        setTitle(getContext().getString(resId));
    }

    public void setTitleVisible(boolean visible) {
        titleView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setHint(int resId) {
        setHint(getContext().getString(resId));
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setMinSymbols(int minSymbols) {
        this.minSymbols = minSymbols;
    }

    public void setMaxSymbols(int maxSymbols) {
        this.maxSymbols = maxSymbols;
        // Replaces the whole filter list. A positive limit stops typing past it, and zero or a
        // negative value removes every filter.
        editText.setFilters(maxSymbols > 0 ? new InputFilter[]{new InputFilter.LengthFilter(maxSymbols)} : new InputFilter[0]);
        updateCounter();
    }

    public void showSymbolsCounter() {
        counterView.setVisibility(VISIBLE);
        updateCounter();
    }

    private void updateCounter() {
        int length = editText.length();
        // With maxSymbols 20 and 5 characters the counter shows "5/20". With no limit it shows
        // just "5".
        counterView.setText(maxSymbols > 0 ? length + "/" + maxSymbols : String.valueOf(length));
    }

    public void applyMultiLine() {
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editText.setSingleLine(false);
        // Input type is set before setSingleLine(false) and minLines, so these later calls decide
        // the final line behaviour.
        editText.setMinLines(3);
        editText.setGravity(Gravity.TOP | Gravity.START);
    }

    public void setValidator(Validator validator) {
        this.validator = validator;
    }

    /**
     * With external validation the caller checks the text itself; validate() then checks only
     * that a required field is not empty.
     */
    public void setExternalValidation(boolean externalValidation) {
        this.externalValidation = externalValidation;
    }

    public void setEmptyError(String emptyError) {
        this.emptyError = emptyError;
    }

    public void setInvalidError(String invalidError) {
        this.invalidError = invalidError;
    }

    public void setOnEditLayoutListener(BlockListener listener) {
        this.blockListener = listener;
    }

    /**
     * Returns the error for the current text, or null when it is valid, without showing it.
     */
    protected String check(String text) {
        // Empty text is an error only for a required field. An optional empty field skips the
        // length and validator checks.
        if (text.isEmpty()) {
            return required ? emptyError : null;
        }
        // With minSymbols 3, "ab" gives invalidError. The upper bound applies only when maxSymbols
        // is positive.
        if (text.length() < minSymbols || (maxSymbols > 0 && text.length() > maxSymbols)) {
            return invalidError;
        }
        // External validation skips only the validator. The length bounds above still apply.
        if (!externalValidation && validator != null && !validator.matches(text)) {
            return invalidError;
        }
        return null;
    }

    public String validate() {
        String message = check(getText());
        if (message == null) {
            clearError();
        } else {
            setError(message);
        }
        return message;
    }

    /**
     * Runs the check on the current text and shows its error; null when the text is valid.
     */
    public String getError() {
        // Has the same side effects as validate(): it shows or hides the error line and may notify
        // the listener.
        return validate();
    }

    public void setError(String message) {
        // True only when no error was shown before, so replacing one message with another does not
        // notify again.
        boolean changed = error == null;
        error = message;
        errorView.setText(message);
        errorView.setVisibility(VISIBLE);
        if (changed && blockListener != null) {
            blockListener.onFlagChanged(true);
        }
    }

    public void setError(int resId) {
        setError(getContext().getString(resId));
    }

    public void clearError() {
        // Clearing when no error is shown is a no-op for the listener.
        boolean changed = error != null;
        error = null;
        errorView.setVisibility(GONE);
        if (changed && blockListener != null) {
            blockListener.onFlagChanged(false);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The edit field is enabled separately, because a parent's enabled state does not carry
        // over to its children.
        editText.setEnabled(enabled);
    }

    protected View getTitleView() {
        return titleView;
    }
}
