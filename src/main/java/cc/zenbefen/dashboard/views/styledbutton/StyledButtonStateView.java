/*
 * A selectable text view that shows either an on or an off button state. bindWidget copies both
 * states into the view and configures the background drawable. setSelected then switches the
 * drawable's colour, the text and the text colour through refreshState. Theme changes only adjust
 * the drawable's stroke and corner radius, given in dp.
 */
package cc.zenbefen.dashboard.views.styledbutton;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.widgets.StyledButtonStyle;

import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.widget.controllers.StyledButton;

import app.ui.selectable.SelectableTextView;
import app.util.DimenUtils;

/**
 * The tappable part of a styled button: shows the on or off state's text and colours over a
 * {@link ButtonBackgroundDrawable}; taps select it (push mode releases it again).
 */
public class StyledButtonStateView extends SelectableTextView {

    /**
     * The view's own state objects, filled through copy in bindStates, so getCurrentState always
     * returns these instances.
     */
    private final StyledButton.ButtonState onState = new StyledButton.ButtonState();
    private final StyledButton.ButtonState offState = new StyledButton.ButtonState();
    private ButtonBackgroundDrawable backgroundDrawable;
    private String themeName;

    public StyledButtonStateView(Context context) {
        super(context);
    }

    public StyledButtonStateView(Context context, AttributeSet attrs) {
        super(context);
        // The base class has no attribute constructor, so the inflated id is applied here.
        setId(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "id", NO_ID));
    }

    @Override
    protected void initGestures(Context context) {
        backgroundDrawable = new ButtonBackgroundDrawable();
        // These are the defaults until a theme is loaded: a 2 dp stroke and the same value as the
        // corner radius.
        int stroke = DimenUtils.dpToPx(2f, context);
        backgroundDrawable.setStroke(stroke);
        backgroundDrawable.setCornersRadius(stroke);
        setBackground(backgroundDrawable);
        setGravity(Gravity.CENTER);
        setMaxLines(1);
        // The drawable is set up before the base setup runs.
        super.initGestures(context);
    }

    @Override
    public void onThemeLoaded(AppTheme theme) {
        themeName = theme.getName();
        StyledButtonStyle style = theme.widget.styledButton;
        // If the theme has no styled button style, the previous sizes stay.
        if (style != null) {
            backgroundDrawable.setStroke(DimenUtils.dpToPx(style.getStroke(), getContext()));
            backgroundDrawable.setCornersRadius(DimenUtils.dpToPx(style.getCornersRadius(), getContext()));
        }
        invalidate();
    }

    @Override
    public String getThemeName() {
        return themeName;
    }

    @Override
    protected boolean hitTest(float x, float y) {
        // Coordinates are relative to the view, so this accepts any point inside its own bounds.
        return x >= 0 && x < getWidth() && y >= 0 && y < getHeight();
    }

    public void bindWidget(StyledButton button, ValueDataStream dataStream) {
        bindStates(button.getOnButtonState(), button.getOffButtonState(), button.getEdge(), button.getButtonStyle());
        setPushMode(button.isPushMode());
    }

    protected void bindStates(StyledButton.ButtonState on, StyledButton.ButtonState off,
                              StyledButton.Edge edge, StyledButton.ButtonStyle style) {
        onState.copy(on);
        offState.copy(off);
        backgroundDrawable.setEdge(edge);
        backgroundDrawable.setStyle(style);
        // This is the only place the drawable receives the two background colours; after a state's
        // colour changes, bindStates must run again.
        backgroundDrawable.setColors(onState.getBackgroundColor(), offState.getBackgroundColor());
        refreshState();
    }

    protected StyledButton.ButtonState getCurrentState() {
        return isSelected() ? onState : offState;
    }

    protected void refreshState() {
        StyledButton.ButtonState state = getCurrentState();
        setTextColor(state.getTextColor());
        // A null or empty text is shown as "".
        setText(TextUtils.isEmpty(state.getText()) ? "" : state.getText());
    }

    public void setState(boolean enabled) {
        setEnabled(enabled);
        // A disabled button is drawn at half opacity.
        setAlpha(enabled ? 1f : 0.5f);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // backgroundDrawable exists only after initGestures has run; before that, only the base
        // selection state changes.
        if (backgroundDrawable != null) {
            backgroundDrawable.setSelected(selected);
            refreshState();
        }
    }
}
