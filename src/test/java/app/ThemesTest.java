/*
 * Checks that a ThemedTextView built in the login form's context takes its text colour and size
 * from the current theme's label style, the one named by the theme's body widget settings.
 */
package app;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.TypedValue;

import org.junit.Test;

import app.core.ThemesManager;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.widget.themed.ThemedTextView;

/** The default theme (assets/themes) reaches the views of the login form. */
public class ThemesTest extends AppTest {

    @Test
    public void themedViewTakesTheThemesLabelColourAndSize() {
        Context form = openLogin().getRoot().getContext();
        AppTheme theme = ThemesManager.getInstance().findCurrentTheme();
        TextStyle label = theme.getTextStyle(theme.widgetSettings.body.getLabelTextStyle());
        ThemedTextView view = new ThemedTextView(form);
        assertEquals(theme.parseColor(label), view.getCurrentTextColor());
        // The style's size is in sp, so it is turned into pixels with the form's display metrics;
        // the 0.5 delta absorbs sub-pixel differences.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, label.getSize(),
                form.getResources().getDisplayMetrics()), view.getTextSize(), 0.5f);
    }
}
