/*
 * Round color button whose background disc shows its current color, either a solid color or a
 * gradient built from the theme's ColorPalette. setColor swaps in a new ColorBackgroundDrawable
 * when it crosses between solid and gradient, and otherwise just recolors the existing one. An
 * optional linked TextColorButton is kept in step: it receives each new color, and its text is
 * flipped first if the text matches that color. init loads the current theme, so palette and
 * themeName are set before any setColor call.
 */
package cc.zenbefen.widget.themed.color;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import cc.zenbefen.themes.AppTheme;
import app.theme2.ColorPalette;
import app.core.ThemeCallback;
import app.core.ThemesManager;

import com.zenbefen.android.model.additional.Color;

public class ColorButton extends AppCompatImageView implements ThemeCallback {

    private ColorBackgroundDrawable backgroundDrawable;
    /**
     * Current color, which is -1 until the first setColor.
     */
    private int color = -1;

    private TextColorButton textButton;

    private ColorPalette palette;
    private String themeName;

    public ColorButton(Context context) {
        super(context);
        init(context);
    }

    public ColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The link goes both ways: the text button also keeps this button so toggleColor can change
     * its color.
     */
    public void bindTextButton(TextColorButton textButton) {
        this.textButton = textButton;
        this.textButton.linkButton(this);
    }

    @Override
    public void onThemeLoaded(AppTheme theme) {
        if (TextUtils.equals(themeName, theme.getName())) {
            return;
        }
        themeName = theme.getName();

        // The palette is rebuilt for each theme; setColor needs it to expand gradient colors, and
        // TextColorButton reads it through getPalette.
        palette = new ColorPalette(theme);
        backgroundDrawable.setAppTheme(getContext(), theme);
    }

    public void init(Context context) {
        backgroundDrawable = new ColorBackgroundDrawable();
        setBackground(backgroundDrawable);

        AppTheme theme = ThemesManager.getInstance().findCurrentTheme();
        onThemeLoaded(theme);
    }

    public int getColor() {
        return color;
    }

    ColorPalette getPalette() {
        return palette;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setColor(int color) {
        boolean isBgGradient = Color.isGradient(this.color);
        boolean isColorGradient = Color.isGradient(color);

        // From the initial -1 state only the new color decides the drawable, because there is no
        // previous gradient to replace.
        if (this.color == -1) {
            if (isColorGradient) {
                // A gradient needs a drawable built with the gradient constructor, so the old one
                // is replaced and given the border of the stored theme.
                int[] colors = Color.getGradient(color, palette);
                backgroundDrawable = new ColorBackgroundDrawable(colors);
                backgroundDrawable.setAppTheme(getContext(), ThemesManager.getInstance().findTheme(themeName));
                setBackground(backgroundDrawable);
            } else {
                backgroundDrawable.setColor(color);
            }
        } else {
            if (isColorGradient) {
                int[] colors = Color.getGradient(color, palette);
                backgroundDrawable = new ColorBackgroundDrawable(colors);
                backgroundDrawable.setAppTheme(getContext(), ThemesManager.getInstance().findTheme(themeName));
                setBackground(backgroundDrawable);
            } else if (isBgGradient) {
                // Leaving a gradient swaps back to a plain solid drawable with the same theme
                // border.
                backgroundDrawable = new ColorBackgroundDrawable();
                backgroundDrawable.setAppTheme(getContext(), ThemesManager.getInstance().findTheme(themeName));
                backgroundDrawable.setColor(color);
                setBackground(backgroundDrawable);
            } else {
                backgroundDrawable.setColor(color);
            }
        }
        this.color = color;

        if (textButton != null) {
            // If the text button's current text color equals the new background, its text is
            // flipped first so the letter stays readable.
            if (color == textButton.getTextColor()) {
                textButton.toggleColor();
            }
            textButton.setColor(color);
        }
    }

}
