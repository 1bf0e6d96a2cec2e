/*
 * Gives the check box the provisioning check box text style and tints its box with the theme's
 * primary colour, on creation and on each theme load; a null theme leaves the view unchanged.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import app.core.ThemeCallback;
import app.core.ThemesManager;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.ThemeUtils;

/**
 * CheckBox with the provisioning check box text style and a box in the primary colour.
 */
public class ThemedCheckBox extends AppCompatCheckBox implements ThemeCallback {

    public ThemedCheckBox(Context context) {
        super(context);
        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
    }

    public ThemedCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
    }

    @Override
    public void onThemeLoaded(AppTheme theme) {
        if (theme == null) {
            return;
        }
        ThemeUtils.applyTextStyle(this, theme, theme.getTextStyle(theme.provisioning.getCheckBoxTextStyle()));
        // CompoundButtonCompat applies the tint on older platform versions as well; one colour is
        // used for every state, checked or not.
        CompoundButtonCompat.setButtonTintList(this, ColorStateList.valueOf(theme.getPrimaryColor()));
    }
}
