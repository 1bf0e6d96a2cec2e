/*
 * Draws a selectable text button with a themed background drawable, styled by the current theme
 * and by a LinkButton model's on and off states. initGestures builds the drawable and then applies
 * the current theme, so it must run before any method that touches the drawable. Selecting the
 * button shifts its text down by a small inset and clicks its parent view; deselecting restores
 * the saved padding. Touches count only inside bounds shrunk by half the stroke width, recomputed
 * whenever layout changes.
 */
package app.ui.button;

import cc.zenbefen.widget.ThemeUtils;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import cc.zenbefen.dashboard.views.styledbutton.ButtonBackgroundDrawable;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.widgets.StyledButtonStyle;
import cc.zenbefen.widget.themed.ThemedTextView;

import app.core.ThemesManager;
import app.ui.selectable.SelectableTextView;
import app.util.DimenUtils;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.widget.controllers.StyledButton;
import com.zenbefen.android.model.widget.other.LinkButton;

public class StyledLinkButton extends SelectableTextView {

    /**
     * Hit area in view coordinates, inset by half the stroke on each side; set in onLayout.
     */
    private final RectF bounds = new RectF();
    private int strokeWidth;
    private int pressedInset;

    private ButtonBackgroundDrawable backgroundDrawable;

    private final StyledButton.ButtonState onState = new StyledButton.ButtonState();
    private final StyledButton.ButtonState offState = new StyledButton.ButtonState();

    private int savedPaddingTop = 0;
    private int savedPaddingBottom = 0;

    private String themeName;

    //---------------------------------------------------------------------

    public StyledLinkButton(Context context) {
        super(context);
    }

    @Override
    public void onThemeLoaded(AppTheme theme) {
        // All work is skipped when the theme's name equals the one applied last, so repeated calls
        // for the same theme keep the current stroke and text style.
        if (TextUtils.equals(themeName, theme.getName())) return;

        themeName = theme.getName();

        StyledButtonStyle style = theme.widget.styledButton;
        Context context = getContext();
        int cornerRadius;
        // Without a styled-button style, a 2 dp stroke and corner radius are used and the text
        // style comes from the theme's plain button settings.
        if (style == null) {
            strokeWidth = DimenUtils.dpToPx(2f, context);
            cornerRadius = DimenUtils.dpToPx(2f, context);

            ThemeUtils.applyTextStyle(this, theme, theme.getTextStyle(theme.widget.button.getTextStyle()));
        } else {
            strokeWidth = DimenUtils.dpToPx(style.getStroke(), context);
            cornerRadius = DimenUtils.dpToPx(style.getCornersRadius(), context);

            ThemeUtils.applyTextStyle(this, theme, theme.getTextStyle(style.getTextStyle()));
        }

        backgroundDrawable.setStroke(strokeWidth);
        backgroundDrawable.setCornersRadius(cornerRadius);

        refreshAppearance();
        invalidate();
    }

    @Override
    public String getThemeName() {
        return themeName;
    }

    private void refreshAppearance() {
        backgroundDrawable.setSelected(isSelected());
    }

    private void updateTextColor() {
        // Selected state takes the on-state text color, otherwise the off-state one.
        setTextColor((isSelected() ? onState : offState).getTextColor());
    }

    @Override
    protected void notifySelectedChanged(boolean selected) {
        super.notifySelectedChanged(selected);
        if (selected) {
            // The current padding is saved before it is shifted, which restorePadding relies on;
            // the click is then sent to the parent view.
            applyPressedPadding();
            ((View) getParent()).performClick();
        } else {
            restorePadding();
        }
    }

    @Override
    protected void initGestures(Context context) {
        pressedInset = DimenUtils.dpToPx(1f, context);

        setMaxLines(1);
        setPushMode(true);

        // Truncated to whole pixels; the same value serves as the initial corner radius until a
        // theme sets its own.
        strokeWidth = (int) DimenUtils.dpToPxFloat(2f, context);

        backgroundDrawable = new ButtonBackgroundDrawable();
        backgroundDrawable.setStroke(strokeWidth);
        backgroundDrawable.setCornersRadius(strokeWidth);

        super.setBackground(backgroundDrawable);

        super.initGestures(context);

        setGravity(Gravity.CENTER);

        // The theme is applied last because onThemeLoaded writes to backgroundDrawable, which
        // exists only from the lines above.
        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {
            // Example: a 100 by 40 pixel view with a 4 pixel stroke gives bounds 2 to 98 across
            // and 2 to 38 down.
            bounds.left = strokeWidth / 2f;
            bounds.top = strokeWidth / 2f;

            bounds.right = (right - left) - strokeWidth / 2f;
            bounds.bottom = (bottom - top) - strokeWidth / 2f;

            postInvalidate();
        }
    }

    @Override
    protected boolean hitTest(float x, float y) {
        // Comparisons are strict, so a point exactly on a bounds edge counts as outside.
        return (x > bounds.left && x < bounds.right) && (y > bounds.top && y < bounds.bottom);
    }

    protected void applyPressedPadding() {
        savedPaddingTop = getPaddingTop();
        savedPaddingBottom = getPaddingBottom();

        // Top grows and bottom shrinks by the same inset, so the content height stays the same
        // while the text moves down by pressedInset, 1 dp.
        setPaddingRelative(getPaddingStart(), savedPaddingTop + pressedInset,
                getPaddingEnd(), savedPaddingBottom - pressedInset);
    }

    protected void restorePadding() {
        // Uses the values saved by the latest applyPressedPadding; if called before any press they
        // are still 0, so top and bottom padding become 0.
        setPaddingRelative(getPaddingStart(), savedPaddingTop,
                getPaddingEnd(), savedPaddingBottom);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The drawable's selection follows the view's, so background and text color change
        // together.
        backgroundDrawable.setSelected(selected);

        updateTextColor();
    }

    public void bindLinkButton(LinkButton linkButton) {
        onState.copy(linkButton.getOnButtonState());
        offState.copy(linkButton.getOffButtonState());

        // A TEXT edge removes the background entirely; any other edge reconfigures the drawable
        // and reattaches it if an earlier TEXT edge had removed it.
        if (linkButton.getEdge() == StyledButton.Edge.TEXT) {
            super.setBackground(null);
        } else {
            backgroundDrawable.setEdge(linkButton.getEdge());
            backgroundDrawable.setStyle(linkButton.getButtonStyle());
            backgroundDrawable.setColors(onState.getBackgroundColor(), offState.getBackgroundColor());

            if (getBackground() == null) {
                super.setBackground(backgroundDrawable);
            }
        }

        String label = linkButton.getLabel();
        // A null or empty label shows the fallback text "Link".
        setText(TextUtils.isEmpty(label) ? "Link" : label);

        FontSize fontSize = linkButton.getFontSize();
        // Font size is changed only when it differs from the current one.
        if (fontSize != getFontSize()) {
            setFontSize(fontSize);
        }

        invalidate();

        updateTextColor();
    }

}
