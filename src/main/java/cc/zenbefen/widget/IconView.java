/*
 * Shows an icon glyph as text. It uses the icon typeface from FontManager, centers the glyph and
 * turns an icon name into text through IconResolver. An optional AlertLevel read from XML colors
 * the glyph. Color is applied once per theme name, first with the current theme during
 * construction, and later onThemeLoaded calls for a theme it has already applied return early.
 */
package cc.zenbefen.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.Nullable;

import cc.zenbefen.themes.AlertLevel;
import cc.zenbefen.themes.AppTheme;
import app.core.FontManager;
import app.core.ThemeCallback;
import app.core.ThemesManager;

import com.zenbefen.android.utils.icons.IconResolver;

/**
 * Text view that renders an icon glyph with a theme-driven color.
 */
public class IconView extends SafeTextView implements ThemeCallback {

    private AlertLevel colorSource;
    private String themeName;

    public IconView(Context context) {
        super(context);
        initView(context);
    }

    public IconView(Context context, AttributeSet attr) {
        super(context, attr);
        // Attributes must be read before initView, because initView applies the theme and needs
        // colorSource already set.
        initAttributes(context, attr);
        initView(context);
    }

    private void initAttributes(Context context, AttributeSet attr) {
        int colorSourceOrd = -1;

        if (attr != null) {
            TypedArray a = context.obtainStyledAttributes(attr, StyleableAttrs.iconView);
            // -1 comes back when the attribute is absent and leaves colorSource null, so the text
            // color is never changed. A stored value of 2 picks AlertLevel.values()[2], in
            // declaration order.
            colorSourceOrd = a.getInt(StyleableAttrs.iconViewColorSource, -1);
            a.recycle();
        }

        if (colorSourceOrd >= 0) {
            colorSource = AlertLevel.values()[colorSourceOrd];
        }
    }

    protected void initView(Context context) {
        setIncludeFontPadding(false);
        setGravity(Gravity.CENTER);
        Typeface typeface = FontManager.getInstance().getIconTypeface(context);
        setTypeface(typeface);

        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
    }

    @Override
    public void onThemeLoaded(AppTheme appTheme) {
        if (appTheme.isSame(themeName)) {
            return;
        }
        // Recorded even when colorSource is null, so later calls with the same theme still return
        // early.
        themeName = appTheme.getName();

        if (colorSource != null) {
            setTextColor(colorSource.getColor(appTheme));
        }
    }

    public String getThemeName() {
        return themeName;
    }

    public void setIcon(@Nullable String value) {
        String unicode = IconResolver.resolve(value);
        setText(unicode);
    }

}
