/*
 * Shows a picked icon inside 8 dp of padding, on a GradientDrawable styled like the theme's input
 * field: its fill, stroke width and colour, and corner radius. A tint colour and an on/off flag
 * are kept in fields and applied again after every image change, so any drawable that is set gets
 * the same SRC_IN tint, or none. The theme's content colour is used as the tint only while no
 * colour has been chosen. setPairOff halves the image's alpha.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.core.ThemeCallback;
import app.core.ThemesManager;
import app.util.DimenUtils;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.settings.InputField;

import com.zenbefen.android.model.widget.weltera.tiles.Shape;
import com.zenbefen.android.utils.icons.IconManager;

/**
 * Picked image or icon on a shaped, outlined background. The image is tinted with the image
 * colour unless the colour filter is off; the off image of an on/off pair is dimmed.
 */
public class ImageSelectionView extends AppCompatImageView implements ThemeCallback {

    private final GradientDrawable background = new GradientDrawable();
    /**
     * TRANSPARENT means "not chosen yet", and onThemeLoaded replaces it with the content colour. A
     * caller who passes TRANSPARENT on purpose gets the same replacement at the next theme load.
     */
    private int imageColor = Color.TRANSPARENT;
    private boolean colorFilterOn = true;

    public ImageSelectionView(Context context) {
        super(context);
        init(context);
    }

    public ImageSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        int padding = DimenUtils.dpToPx(8, context);
        setPadding(padding, padding, padding, padding);
        setBackground(background);
        // Padding and background are set before the theme is applied, because the theme styles
        // this same drawable.
        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
    }

    @Override
    public void onThemeLoaded(AppTheme theme) {
        if (theme == null) {
            return;
        }
        InputField inputField = theme.widgetSettings.inputField;
        background.setColor(theme.parseColor(inputField.getBackgroundColor(), inputField.getBackgroundAlpha()));
        background.setStroke(DimenUtils.dpToPx(inputField.getStrokeWidth(), getContext()),
                theme.parseColor(inputField.getStrokeColor(), inputField.getStrokeAlpha()));
        background.setCornerRadius(DimenUtils.dpToPx(inputField.getCornerRadius(), getContext()));
        if (imageColor == Color.TRANSPARENT) {
            imageColor = theme.getContentColor();
        }
        applyImageColor();
    }

    public void setZenbefenImage(IconManager.Icon2 icon) {
        // A null icon clears the image. Either way, the overridden setImageDrawable applies the
        // tint again.
        setImageDrawable(icon == null ? null : IconManager.createDrawable(getContext(), icon));
    }

    public void setZenbefenImageUri(String uri) {
        setZenbefenImage(uri == null ? null : IconManager.Icon2.fromName(uri));
    }

    public void setIcon(String iconName, int color) {
        // The colour is stored before the image is set, so setImageDrawable tints the new drawable
        // with it.
        this.imageColor = color;
        setZenbefenImageUri(iconName);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Every drawable set from outside gets the current tint, not only icons from IconManager.
        super.setImageDrawable(drawable);
        applyImageColor();
    }

    public void setImageColor(int color) {
        this.imageColor = color;
        applyImageColor();
    }

    public void setColorFilterOn(boolean colorFilterOn) {
        this.colorFilterOn = colorFilterOn;
        applyImageColor();
    }

    private void applyImageColor() {
        if (colorFilterOn) {
            // SRC_IN keeps the image's alpha and replaces its colours with imageColor, so a
            // multicolour image becomes a one-colour silhouette.
            setColorFilter(imageColor, PorterDuff.Mode.SRC_IN);
        } else {
            clearColorFilter();
        }
    }

    public void setBackgroundShape(Shape shape) {
        background.setShape(shape == Shape.CIRCLE ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
    }

    public void setPairOff(boolean pairOff) {
        // 128 out of 255 draws the image at about half opacity; the background is not affected.
        setImageAlpha(pairOff ? 128 : 255);
    }
}
