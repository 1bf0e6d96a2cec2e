/*
 * Text view drawn as a faintly tinted rounded block whose tint follows an alert level, with an
 * optional trailing dismiss icon whose taps go to a separate listener. initAttributes reads the
 * level, builds the background and applies the current theme via onThemeLoaded. setDismissEnabled
 * adds the icon at the end edge, and onTouchEvent intercepts touches on that same edge.
 */
package cc.zenbefen.automation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.ViewCompat;

import automation.StringRes;
import app.res.ids.StyleableIds;

import cc.zenbefen.themes.AlertLevel;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.utils.icons.IconFontDrawable;

import androidx.core.graphics.ColorUtils;

import app.core.ThemeCallback;
import app.core.ThemesManager;

import app.util.DimenUtils;

public class AutomationBlockTextView extends ThemedTextView implements ThemeCallback {

    /**
     * Name of the last applied theme; onThemeLoaded skips a repeat of it and setDismissEnabled
     * looks the theme up by it.
     */
    private String themeName;

    private GradientDrawable background;
    private IconFontDrawable dismissIcon;

    private AlertLevel themeStyle;

    private View.OnClickListener dismissClickListener;

    public AutomationBlockTextView(Context context) {
        super(context);
    }

    public AutomationBlockTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onThemeLoaded(AppTheme appTheme) {
        if (appTheme.isSame(themeName)) return;

        applyTextStyle(appTheme, appTheme.getTextStyle(appTheme.widgetSettings.button.primaryButton.getLabelTextStyle()));
        setTextColor(appTheme.getContentColor());
        setLinkTextColor(appTheme.getContentColor());

        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        // Needs background and themeStyle from initAttributes. An alpha of 15 out of 255 keeps
        // about 6% of the alert color.
        background.setColor(ColorUtils.setAlphaComponent(themeStyle.getColor(appTheme), 15));
        if (dismissIcon != null) {
            dismissIcon.setColorFilter(new PorterDuffColorFilter(appTheme.getCriticalColor(), PorterDuff.Mode.SRC_ATOP));
        }

        themeName = appTheme.getName();
    }

    public String getThemeName() {
        return themeName;
    }

    @Override
    protected void initAttributes(Context context, AttributeSet attributeSet) {
        super.initAttributes(context, attributeSet);

        // Without XML attributes the level is ordinal 1, but a layout that omits the attribute
        // gets ordinal 0; either value indexes AlertLevel.values() directly and must be in range.
        int style = 1;
        if (attributeSet != null) {
            TypedArray a = context.obtainStyledAttributes(attributeSet, StyleableIds.STYLE_ATTRS);
            style = a.getInt(StyleableIds.DEFAULT_STYLE, 0);
            a.recycle();
        }
        themeStyle = AlertLevel.values()[style];

        background = new GradientDrawable();
        background.setCornerRadius(DimenUtils.dpToPx(4, context));
        background.setShape(GradientDrawable.RECTANGLE);
        background.setStroke(0, Color.TRANSPARENT);

        setBackground(background);

        ThemesManager themesManager = ThemesManager.getInstance();
        AppTheme appTheme = themesManager.findCurrentTheme();
        onThemeLoaded(appTheme);
    }

    // Touches on the trailing dismiss icon go to the dismiss listener instead of the text view.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The zone is 16 dp for the icon plus drawable padding and end padding. For example, with
        // width 300 px, right padding 16, drawable padding 8 and 16 dp as 32 px, any x above 244
        // hits the icon. Every event there is consumed, so the DOWN is claimed and the UP reaches
        // this view, but the listener fires only on UP.
        if (dismissIcon != null && dismissClickListener != null) {
            if (ViewCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_LTR) {
                if (event.getX() > getWidth() - getPaddingRight() - getCompoundDrawablePadding() - DimenUtils.dpToPx(16, getContext())) {
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                        dismissClickListener.onClick(this);
                    }
                    return true;
                }
            } else {
                // In right-to-left layout the relative end drawable is on the left, so the zone is
                // measured from the left edge.
                if (event.getX() < getPaddingLeft() + getCompoundDrawablePadding() + DimenUtils.dpToPx(16, getContext())) {
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                        dismissClickListener.onClick(this);
                    }
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public void setDismissEnabled(boolean dismissEnabled) {
        if (dismissEnabled) {
            Context context = getContext();
            // Takes the critical color of the theme named by themeName, so a theme must already be
            // applied; onThemeLoaded recolors it later.
            dismissIcon = IconFontDrawable.builder(context)
                    .icon(context.getString(StringRes.dismissGlyph)).size(16)
                    .color(ThemesManager.getInstance().findTheme(themeName).getCriticalColor())
                    .build();
        } else {
            dismissIcon = null;
        }
        // Passing false clears the drawable and, with dismissIcon null, stops onTouchEvent from
        // intercepting touches.
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, dismissIcon, null);
    }

    public void setOnDismissClickListener(View.OnClickListener listener) {
        this.dismissClickListener = listener;
    }
}
