/*
 * Image button that shows a visibility icon and tints it from the current theme: the primary color
 * when selected, otherwise the dark color on light themes and the light color on dark ones. Both
 * colors are worked out in onThemeLoaded, and setSelected picks between them each time the
 * selection changes.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.util.AttributeSet;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.DrawableRes;
import cc.zenbefen.widget.OffsetImageButton;
import app.core.ThemeCallback;
import app.core.ThemesManager;

public class VisibilityButton extends OffsetImageButton implements ThemeCallback {

    private int selectedColor;
    private int unselectedColor;

    private String themeName;

    public VisibilityButton(Context context) {
        super(context);
        initView();
    }

    public VisibilityButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * The theme is applied after the icon is set, so the first color filter tints the visibility
     * icon.
     */
    private void initView() {
        setImageResource(DrawableRes.visibilityIcon);

        AppTheme theme = ThemesManager.getInstance().findCurrentTheme();
        onThemeLoaded(theme);
    }

    @Override
    public void onThemeLoaded(AppTheme theme) {
        // A theme with the stored name changes nothing.
        if (theme.isSame(themeName)) {
            return;
        }

        this.themeName = theme.getName();

        selectedColor = theme.getPrimaryColor();
        // Picks the contrasting color: the dark color on light themes, the light color on dark
        // ones.
        unselectedColor = theme.isLight() ? theme.getDarkColor() : theme.getLightColor();
        if (isSelected()) {
            setColorFilter(selectedColor);
        } else {
            setColorFilter(unselectedColor);
        }
    }

    public String getThemeName() {
        return themeName;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        // Uses the colors stored by the last onThemeLoaded call.
        if (selected) {
            setColorFilter(selectedColor);
        } else {
            setColorFilter(unselectedColor);
        }
    }
}
