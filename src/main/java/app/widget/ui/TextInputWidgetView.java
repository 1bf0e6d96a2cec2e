/*
 * Renders an editable text input widget and stores the typed text when the keyboard's send, done
 * or enter action fires. It also hands the text to an action handler for writing. bindData finds
 * the edit field and attaches a fresh InputActionListener. updateView then points that listener at
 * the current widget and its single data stream, and setActionListener gives it the handler that
 * sends the write. The input type switches to TYPE_NULL to block typing when the widget is
 * disabled or its visual state is nonzero. releaseView detaches and resets the listener, so the
 * other methods need bindData to have run first.
 */
package app.widget.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cc.zenbefen.dashboard.views.FontSizeDependentEditText;
import cc.zenbefen.dashboard.DashboardIds;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.DashboardStrings;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.settings.InputField;

import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.TextInput;

import app.dashboard.widgets.ActionListener;
import app.dashboard.widgets.BaseWidget;

public class TextInputWidgetView extends BaseWidget {

    private FontSizeDependentEditText editText;

    private InputActionListener editorListener;

    public TextInputWidgetView() {
        super(LayoutIds.widget_text_input);
    }

    @Override
    protected void applyViewTheme(Context context, View view, AppTheme theme, Widget widget) {
        InputField inputThemeStyle = theme.widget.textInput;
        // Falls back to the theme's generic input field style when no text-input style is defined.
        if (inputThemeStyle == null) {
            inputThemeStyle = theme.widgetSettings.inputField;
        }
        editText.applyInputFieldStyle(theme, inputThemeStyle);

        TextInput textInputWidget = (TextInput) widget;
        editText.setFontSize(textInputWidget.getFontSize());
    }

    @Override
    protected void bindData(Context context, View view, Widget widget) {
        editText = (FontSizeDependentEditText) view.findViewById(DashboardIds.edit_text_input);

        editorListener = new InputActionListener();
        editText.setOnEditorActionListener(editorListener);
    }

    @Override
    protected void releaseView(View view) {
        editText.setOnEditorActionListener(null);
        // reset clears the widget and stream but not the action handler.
        editorListener.reset();
        editorListener = null;
        editText = null;
    }

    @Override
    public void setActionListener(View view, ActionListener actionListener) {
        super.setActionListener(view, actionListener);
        // Must follow bindData, since editorListener is created there.
        editorListener.setActionHandler(actionListener);
    }

    @Override
    protected void applyVisualState(View view, int visualState) {
        super.applyVisualState(view, visualState);
        // Any nonzero visual state makes the field non-editable; whichever of this and
        // applyEnabledState runs last decides the input type.
        editText.setInputType(visualState == 0 ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_NULL);
    }

    @Override
    public void applyEnabledState(View view, Widget widget, boolean enabled) {
        super.applyEnabledState(view, widget, enabled);
        // Typing is allowed only when both the passed flag and the widget's own enabled flag are
        // true.
        editText.setInputType(enabled && widget.isEnabled()
                ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_NULL);
    }

    @Override
    public void updateView(View view, Widget widget) {
        super.updateView(view, widget);

        TextInput textInputWidget = (TextInput) widget;
        ValueDataStream valueDataStream = resolveOnePinStream(textInputWidget);

        // Re-targeting on every update keeps submits going to the current widget; a null stream
        // makes the listener skip the write action.
        editorListener.setTarget(textInputWidget, valueDataStream);
        editText.setTextColor(textInputWidget.getColor());

        String hint = textInputWidget.getHint();
        // An empty or null hint is replaced by a default string resource.
        editText.setHint(TextUtils.isEmpty(hint)
                ? editText.getResources().getString(DashboardStrings.text_input_default_hint)
                : hint);
        // The limit is set before the value because TextView applies its filters in setText, so a
        // longer stored value is cut to the new limit.
        setMaxLength(editText, textInputWidget.getLimit());
        editText.setText(textInputWidget.getValue());

        FontSize fontSize = textInputWidget.getFontSize();
        // Font size is reapplied only when it differs from the current one.
        if (editText.getFontSize() != fontSize) {
            editText.setFontSize(fontSize);
        }
    }

    /**
     * Replaces the first LengthFilter in place or appends a new one, leaving other filters as they
     * are; for example [A, LengthFilter(10)] with limit 20 becomes [A, LengthFilter(20)].
     */
    private static void setMaxLength(EditText editText, int maxLength) {
        InputFilter maxLengthInputFilter = new InputFilter.LengthFilter(maxLength);

        InputFilter[] filters = editText.getFilters();
        if (filters != null) {
            boolean added = false;
            for (int i = 0; i < filters.length; i++) {
                InputFilter filter = filters[i];
                if (filter instanceof InputFilter.LengthFilter) {
                    filters[i] = maxLengthInputFilter;
                    added = true;
                    break;
                }
            }
            if (!added) {
                // Copies into an array one longer with the new filter last, since Java arrays
                // cannot grow.
                InputFilter[] newfilters = new InputFilter[filters.length + 1];
                System.arraycopy(filters, 0, newfilters, 0, filters.length);
                newfilters[filters.length] = maxLengthInputFilter;
                editText.setFilters(newfilters);
            }
        } else {
            editText.setFilters(new InputFilter[]{maxLengthInputFilter});
        }
    }


    private static class InputActionListener implements TextView.OnEditorActionListener {

        private TextInput input;
        private ValueDataStream dataStream;
        private ActionListener actionHandler;

        public void reset() {
            this.input = null;
            this.dataStream = null;
        }

        public void setActionHandler(ActionListener actionHandler) {
            this.actionHandler = actionHandler;
        }

        public void setTarget(TextInput textInput, ValueDataStream dataStream) {
            this.input = textInput;
            this.dataStream = dataStream;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Before the first setTarget or after reset, returning false leaves the action to
            // default handling.
            if (input == null) {
                return false;
            }

            // IME_NULL covers the enter key on a hardware keyboard, which arrives with a KeyEvent.
            if (actionId == EditorInfo.IME_ACTION_SEND
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_NULL) {

                // For key events only ACTION_DOWN submits; the matching up event is consumed
                // without effect, so one key press submits once.
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }

                String value = v.getText().toString();
                // The model keeps the typed value even when no write action is sent.
                input.setValue(value);

                // A write goes out only when a stream, a handler and a ready widget are all
                // present.
                if (dataStream != null && actionHandler != null && input.isReadyForHardwareAction()) {
                    actionHandler.sendAction(WriteValueAction.obtain(
                            input.getTargetId(), input, dataStream, value));
                }

                //hide keyboard
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden after every submit, whether or not a write was sent.
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

                return true;
            }

            // Other actions, such as next or go, fall through to default handling.
            return false;
        }
    }

}
