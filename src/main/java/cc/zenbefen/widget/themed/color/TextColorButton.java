/*
 * Round button showing the letter T over a colored disc, previewing text on a background color.
 * Each click switches the text between the theme's light and dark colors through toggleColor. If
 * the switch would make the text match the background and a ColorButton is linked, a different
 * background is taken from that button's palette and pushed to both buttons. textLight, lightColor
 * and darkColor together decide the text color, and onThemeLoaded reloads the two colors from the
 * theme.
 */
package cc.zenbefen.widget.themed.color;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import cc.zenbefen.themes.AppTheme;
import app.theme2.ColorPalette;
import app.core.ThemeCallback;
import app.core.ThemesManager;

public class TextColorButton extends AppCompatTextView implements ThemeCallback {

    private ColorBackgroundDrawable backgroundDrawable;
    /**
     * Background color; it starts white to match ColorBackgroundDrawable's default fill.
     */
    private int color = Color.WHITE;

    private ColorButton linkedButton;
    private boolean textLight = true;

    private int lightColor = Color.WHITE;
    private int darkColor = Color.BLACK;

    private String themeName;

    public TextColorButton(Context context) {
        super(context);
        init(context);
    }

    public TextColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Walks the palette from the current background, at most palette.size() steps, and applies and
     * returns the first color that differs from the text color about to be used. From toggleColor
     * the first check fails, because the background equals that color, so the search starts at
     * palette.nextColor. If no step succeeds, the last color reached is returned without being
     * applied, and toggleColor compares it with the text color itself.
     */
    private int pickNextColor(ColorButton button) {
        int cp = this.color;
        ColorPalette palette = button.getPalette();
        int n = 0;

        int size;
        do {
            if (textLight && darkColor != cp) {
                setColor(cp);
                return cp;
            }

            if (!textLight && lightColor != cp) {
                setColor(cp);
                return cp;
            }

            cp = palette.nextColor(cp);

            size = palette.size();
            n += 1;
        } while (n < size);

        return cp;
    }

    @Override
    public void onThemeLoaded(AppTheme theme) {
        if (TextUtils.equals(themeName, theme.getName())) {
            return;
        }
        themeName = theme.getName();

        lightColor = theme.getLightColor();
        darkColor = theme.getDarkColor();
        // Reapplies the active color so the text follows the new theme at once.
        setTextColor(textLight ? lightColor : darkColor);
    }

    void linkButton(ColorButton button) {
        this.linkedButton = button;
    }

    public void init(Context context) {
        backgroundDrawable = new ColorBackgroundDrawable();
        setBackground(backgroundDrawable);
        setPaddingRelative(0, 0, 0, 0);

        setText("T");
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleColor();
            }
        });

        AppTheme theme = ThemesManager.getInstance().findCurrentTheme();
        onThemeLoaded(theme);
    }

    public int getTextColor() {
        // This is the color currently shown on the text, not the background.
        return textLight ? lightColor : darkColor;
    }

    public String getThemeName() {
        return themeName;
    }

    public boolean isTextLight() {
        return textLight;
    }

    public void toggleColor() {
        // The color the text will take after the flip.
        int textColor = textLight ? darkColor : lightColor;

        // the new text color would match the background, so pick another background first
        if (textColor == this.color) {
            if (this.linkedButton != null) {
                int newColor = pickNextColor(this.linkedButton);
                // If no usable background was found, the text is left as it was.
                if (newColor != textColor) {
                    textLight = !textLight;
                    setTextColor(textColor);
                    setColor(newColor);
                    // The linked button gets the new color too; its setColor does not flip the
                    // text again, because the text color now differs from that color.
                    this.linkedButton.setColor(newColor);
                }
            }
        } else {
            textLight = !textLight;
            setTextColor(textColor);
        }
    }

    public void setColor(int color) {
        this.color = color;
        backgroundDrawable.setColor(color);
    }

    /**
     * The change takes effect at once only when dark text is in use.
     */
    public void setDarkColor(int color) {
        this.darkColor = color;
        if (!this.textLight) {
            setTextColor(darkColor);
        }
    }

    public void setLightColor(int color) {
        this.lightColor = color;
        if (this.textLight) {
            setTextColor(lightColor);
        }
    }

    public void setTextLight(boolean textLight) {
        this.textLight = textLight;
        setTextColor(textLight ? lightColor : darkColor);
    }

}
