/*
 * Shows a terminal-style display made of a scrollable output text view that holds the widget's
 * lines and an optional input field. Lines submitted in the input field are sent out as value
 * writes and echoed into the output. bindData looks up both views and creates the input listener,
 * so it must run before setActionListener, applyVisualState, applyEnabledState and updateView,
 * which all dereference those fields; releaseView drops them again. updateView keeps lineCache as
 * a record of the lines already rendered, so lines the model only adds at the end are appended
 * rather than rebuilding the text. The same lineCache list is handed to the inner listener, which
 * also adds to it.
 */
package app.widget.render;

import cc.zenbefen.widget.ThemeUtils;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.text.Layout;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import cc.zenbefen.dashboard.DashboardIds;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.themes.styles.widgets.TerminalStyle;
import cc.zenbefen.widget.themed.ThemedEditText;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.drawable.EditTextBackgroundDrawable;

import app.dashboard.widgets.ActionListener;
import app.dashboard.widgets.BaseWidget;

import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.Terminal;

import colors.ColorUtils;

import java.util.ArrayList;
import java.util.List;

public class TerminalWidget extends BaseWidget {

    /**
     * Reused scratch rectangle for the fallback path of scrollToEnd, so no Rect is allocated on
     * each update.
     */
    private final Rect scrollBounds = new Rect();
    /**
     * Last visibility applied to the input field; it starts true, so the field is touched only
     * when the model turns input off and after that only on a change.
     */
    private boolean inputVisible = true;
    /**
     * Last applied text and background choices; updateView compares against them so colors are
     * reapplied only on change, and applyViewTheme fills lightColor and darkColor from the theme.
     */
    private boolean lightText = false;
    private int color;
    private int lightColor;
    private int darkColor;

    /**
     * Lines currently rendered in outputView, in order; updateView compares it index by index with
     * the model's lines to choose between appending and a full rewrite.
     */
    private final ArrayList<String> lineCache = new ArrayList<>();

    private TextView outputView;
    private ThemedEditText inputField;
    private TerminalInputListener inputListener;

    public TerminalWidget() {
        super(LayoutIds.widget_terminal);
    }

    @Override
    protected void bindData(Context context, View layout, Widget widget) {
        // Emptied together with the output text below, so the first updateView renders every line.
        lineCache.clear();
        outputView = layout.findViewById(DashboardIds.terminal_output);
        outputView.setBackground(new EditTextBackgroundDrawable(context));
        // Lets the user drag-scroll the output inside its own bounds.
        outputView.setMovementMethod(new ScrollingMovementMethod());
        outputView.setTag(0);
        outputView.setGravity(Gravity.NO_GRAVITY);
        outputView.setText("");

        inputField = layout.findViewById(DashboardIds.terminal_input);
        inputField.setBackground(new EditTextBackgroundDrawable(context));
        // A fresh listener per bind; it acts on submissions only after updateView has bound it to
        // a Terminal, because onEditorAction returns false while its target is null.
        inputListener = new TerminalInputListener();
        inputField.setOnEditorActionListener(inputListener);
    }

    @Override
    protected void releaseView(View view) {
        // Unbinds the listener from the model and views before the references are dropped, so a
        // late editor action returns false instead of touching a released view.
        inputListener.clear();
        lineCache.clear();

        outputView = null;
        inputField = null;
        inputListener = null;
    }

    @Override
    public void setActionListener(View target, ActionListener actionListener) {
        super.setActionListener(target, actionListener);
        // Without this the input listener still echoes lines but sends nothing.
        inputListener.setListener(actionListener);
    }

    @Override
    protected void applyVisualState(View target, int visualState) {
        super.applyVisualState(target, visualState);
        // Only visual state 0 allows typing; any other state sets TYPE_NULL, so the field gets no
        // text keyboard.
        inputField.setInputType(visualState == 0 ?
                InputType.TYPE_CLASS_TEXT :
                InputType.TYPE_NULL);
    }

    @Override
    public void applyEnabledState(View target, Widget widget, boolean enabled) {
        super.applyEnabledState(target, widget, enabled);
        // Typing needs both the passed flag and the widget's own enabled flag to be true.
        inputField.setInputType(enabled && widget.isEnabled() ?
                InputType.TYPE_CLASS_TEXT : InputType.TYPE_NULL);
    }

    @Override
    public void updateView(View target, Widget widget) {
        super.updateView(target, widget);
        setLabel(widget.getLabel());

        boolean doScroll = false;
        Terminal terminal = (Terminal) widget;
        // Rebinds on every update so the listener writes to the current Terminal and its resolved
        // stream and shares this same lineCache instance.
        inputListener.bind(terminal, resolveOnePinStream(terminal), outputView, lineCache);

        List<String> lines = terminal.getLines();
        int count = lines.size();
        CharSequence outputText = outputView.getText();
        boolean attachNewLine = terminal.isAttachNewLine();
        // With attachNewLine each line gets its own row, otherwise lines run together: ["ab","cd"]
        // becomes "ab\ncd" or "abcd".
        String separator = attachNewLine ? "\n" : "";

        // No lines: clear the cache, and clear the text and scroll only if something was shown.
        if (lines.isEmpty()) {
            if (!TextUtils.isEmpty(outputText)) {
                outputView.setText("");
                doScroll = true;
            }
            lineCache.clear();
        } else {
            int cachedCount = lineCache.size();
            // The model has fewer lines than were rendered, so appending cannot reproduce it;
            // rebuild both the text and the cache.
            if (count < cachedCount) {
                outputView.setText(TextUtils.join(separator, lines));
                doScroll = true;
                lineCache.clear();
                lineCache.addAll(lines);
            } else {
                // Appending is valid only when every cached line still equals the model line at
                // the same index; a single mismatch forces a rebuild.
                boolean accepted = true;
                // check that the cached lines still match the new ones
                for (int i = 0; i < cachedCount; i++) {
                    String line = lines.get(i);
                    String cached = lineCache.get(i);
                    if (!TextUtils.equals(line, cached)) {
                        accepted = false;
                    }
                }

                if (accepted) {
                    // Equal counts with a matching prefix mean nothing changed, so the text is
                    // left as is and no scroll happens.
                    if (count > cachedCount) {
                        doScroll = true;
                        // append new lines
                        for (int i = cachedCount; i < count; i++) {
                            String line = lines.get(i);
                            // The newline goes before each appended line and only when the view
                            // already has text, so the output never starts with an empty row;
                            // cache [a] and lines [a,b,c] append "\nb" and then "\nc".
                            if (attachNewLine
                                    && outputView.getText().length() > 0) outputView.append("\n");
                            outputView.append(line);
                            lineCache.add(line);
                        }
                    }
                } else {
                    doScroll = true;
                    outputView.setText(TextUtils.join(separator, lines));
                    lineCache.clear();
                    lineCache.addAll(lines);
                }
            }
        }

        // Scrolling happens only when the output text actually changed, so updates that add
        // nothing keep the user's scroll position; with auto-scroll on, the view follows the
        // newest line.
        if (doScroll) {
            if (terminal.isAutoScrollOn()) {
                scrollToEnd(outputView, scrollBounds);
            } else if (!isEnabled()) {
                // scroll to the top of editor if view is disabled.
                outputView.scrollTo(0, 0);
            }
        }

        boolean showInput = terminal.isTerminalInputOn();
        // Visibility is touched only on a toggle; GONE also removes the field's space from the
        // layout.
        if (showInput != inputVisible) {
            inputVisible = showInput;
            if (showInput) {
                inputField.setVisibility(View.VISIBLE);
            } else {
                inputField.setVisibility(View.GONE);
            }
        }

        // Both background drawables are retinted only when the model color differs from the last
        // one applied, which applyViewTheme also records.
        if (color != terminal.getColor()) {
            color = terminal.getColor();
            ((EditTextBackgroundDrawable) outputView.getBackground()).setColor(color);
            ((EditTextBackgroundDrawable) inputField.getBackground()).setColor(color);
        }

        if (lightText != terminal.isTextLightOn()) {
            lightText = terminal.isTextLightOn();
            // The hint uses the chosen text color at alpha 125 of 255, about half opacity.
            if (lightText) {
                inputField.setTextColor(lightColor);
                inputField.setHintTextColor(ColorUtils.withAlpha(lightColor, 125));
                outputView.setTextColor(lightColor);
            } else {
                inputField.setTextColor(darkColor);
                inputField.setHintTextColor(ColorUtils.withAlpha(darkColor, 125));
                outputView.setTextColor(darkColor);
            }
        }
    }

    @Override
    protected void applyViewTheme(Context context, View target, AppTheme appTheme, Widget widget) {
        Terminal terminal = (Terminal) widget;
        TerminalStyle style = appTheme.widget.terminal;

        TextStyle inputTextStyle = appTheme.getTextStyle(style.getInputLineTextStyle());
        ThemeUtils.applyTextStyle(inputField, appTheme, inputTextStyle);
        // The output view takes the same input-line text style as the field, so both render alike.
        ThemeUtils.applyTextStyle(outputView, appTheme, inputTextStyle);

        // Records the applied color here and lightText below, so the change checks in updateView
        // compare against what this theme pass just set.
        color = terminal.getColor();
        ((EditTextBackgroundDrawable) outputView.getBackground())
                .applyTheme(context, appTheme, appTheme.widgetSettings.inputField);
        ((EditTextBackgroundDrawable) outputView.getBackground()).setColor(color);
        ((EditTextBackgroundDrawable) inputField.getBackground())
                .applyTheme(context, appTheme, appTheme.widgetSettings.inputField);
        ((EditTextBackgroundDrawable) inputField.getBackground()).setColor(color);

        // Resolved before the text colors below use them; updateView reuses these fields when the
        // light flag toggles.
        lightColor = appTheme.parseColor(style.getLightColor());
        darkColor = appTheme.parseColor(style.getDarkColor());

        lightText = terminal.isTextLightOn();
        if (lightText) {
            inputField.setTextColor(lightColor);
            outputView.setTextColor(lightColor);
        } else {
            inputField.setTextColor(darkColor);
            outputView.setTextColor(darkColor);
        }
    }

    /**
     * Scrolls so the bottom of the last line meets the bottom of the view. With a layout, y is the
     * total text height minus the view height plus the top padding: 600 px of text in a 200 px
     * view with 8 px padding gives 408, and text shorter than the view clamps to 0.
     */
    private static void scrollToEnd(TextView view, Rect bounds) {
        Layout layout = view.getLayout();
        if (layout != null) {
            int y = layout.getLineTop(view.getLineCount()) - view.getHeight() + view.getPaddingTop();
            view.scrollTo(0, Math.max(y, 0));
        } else {
            // Without a layout the last line's bounds are used; if they have zero height, a
            // one-shot layout listener repeats the scroll once the view gets a non-zero height and
            // then removes itself.
            view.getLineBounds(view.getLineCount() - 1, bounds);
            view.scrollTo(0, bounds.bottom - view.getHeight() + view.getPaddingTop());

            if (bounds.height() == 0) {
                view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View
                                                       v, int left, int top, int right,
                                               int bottom, int oldLeft, int oldTop,
                                               int oldRight, int oldBottom) {
                        if (bottom - top > 0) {
                            scrollToEnd((TextView) v, new Rect());
                            v.removeOnLayoutChangeListener(this);
                        }
                    }
                });
            }
        }
    }

    /**
     * Handles submit actions from the input field: it sends the typed line to the bound stream,
     * clears the field and echoes the line into the output. bind and setListener fill its fields,
     * and clear empties them.
     */
    private static class TerminalInputListener implements TextView.OnEditorActionListener {

        private Terminal target;
        private ValueDataStream dataStream;
        private ActionListener listener;
        private TextView outputView;
        private final Rect scrollBounds = new Rect();
        private ArrayList<String> lineCache;

        /**
         * Resets everything bind sets; the action listener stays until setListener replaces it.
         */
        public void clear() {
            this.dataStream = null;
            this.target = null;
            this.outputView = null;
            this.lineCache = null;
        }

        public void setListener(ActionListener listener) {
            this.listener = listener;
        }

        void bind(Terminal target, ValueDataStream dataStream,
                  TextView outputView, ArrayList<String> lineCache) {
            this.target = target;
            this.dataStream = dataStream;
            this.outputView = outputView;
            this.lineCache = lineCache;
        }

        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            // Not bound yet or already cleared, so the action is reported as unhandled.
            if (target == null) {
                return false;
            }

            // IME_NULL is what an Enter key press reports, next to the soft keyboard's done and
            // send actions.
            if (actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_SEND
                    || actionId == EditorInfo.IME_NULL) {
                String line = textView.getText().toString();
                // Empty submissions are consumed but do nothing.
                if (!TextUtils.isEmpty(line)) {
                    // The value is sent only with a resolved stream, an action listener and a
                    // model that reports itself ready; the echo below happens either way.
                    if (dataStream != null
                            && listener != null && target.isReadyForHardwareAction()) {
                        listener.sendAction(WriteValueAction.obtain(target.getTargetId(), target, dataStream, line));
                    }

                    textView.setText("");
                    // The echoed form, where "ls" becomes "> ls\n", is what the output view and
                    // the model's line list receive.
                    String newLineInput = String.format("> %s\n", line);
                    if (outputView != null) {
                        outputView.append(newLineInput);
                        scrollToEnd(outputView, scrollBounds);
                    }

                    target.addLine(newLineInput);
                    lineCache.add(line);
                }
                // Returning true consumes the action, so the default editor handling does not run.
                return true;
            }
            return false;
        }

    }

}
