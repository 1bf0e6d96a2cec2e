/*
 * Builds and keeps one widget background drawable and gives views their own instances of it. The
 * stored drawable is either a plain ColorDrawable taken from the project style or a LayerDrawable
 * loaded from a resource, whose background, border, shadow and highlight layers applyStyle
 * recolors, rounds and insets from the theme's widget style. The two layer methods differ only in
 * leaving the shadow and highlight layers fully transparent or fully opaque. Call one of the init
 * or apply-style methods before applyBackground; with nothing stored, views get no background.
 */
package cc.zenbefen.dashboard;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.WidgetBaseStyle;

import app.util.DimenUtils;

public class WidgetBackgroundHelper {

    private Drawable background;

    /* package */ WidgetBackgroundHelper() {
    }

    /**
     * Needs a LayerDrawable whose four id-tagged layers are all GradientDrawables; the insets at
     * the end are set by layer index 1 to 3, so the resource's layer order must match them.
     */
    public static void applyStyle(LayerDrawable background, Context context, AppTheme appTheme, WidgetBaseStyle style) {
        GradientDrawable bgDrawable = (GradientDrawable) background.findDrawableByLayerId(DashboardIds.BACKGROUND);
        GradientDrawable borderDrawable = (GradientDrawable) background.findDrawableByLayerId(DashboardIds.BORDER);
        GradientDrawable shdDrawable = (GradientDrawable) background.findDrawableByLayerId(DashboardIds.SHADOW);
        GradientDrawable hglDrawable = (GradientDrawable) background.findDrawableByLayerId(DashboardIds.HIGHLIGHT);

        int bgColor = appTheme.parseColor(style.getBackgroundColor());
        int bdColor = appTheme.parseColor(style.getBorderStrokeColor());
        int radius = DimenUtils.dpToPx(style.getCornerRadius(), context);
        // Inner layers get a corner radius 1dp smaller so they sit inside the border's curve; a
        // style radius of 8 gives the border 8dp and the other layers 7dp, while a radius of 1 or
        // less keeps both the same.
        int bgRadius = style.getCornerRadius() <= 1 ? radius
                : DimenUtils.dpToPx(style.getCornerRadius() - 1, context);
        int shdColor = appTheme.parseColor(style.getShadowColor(), style.getShadowAlpha());
        int hglColor = appTheme.parseColor(style.getHighlightColor(), style.getHighlightAlpha());
        int strokeWidth = DimenUtils.dpToPx(style.getBorderStrokeWidth(), context);
        // highlight elevation
        int hE = DimenUtils.dpToPx(1, context);
        // shadow elevation
        int sE = DimenUtils.dpToPx(2, context);

        bgDrawable.setColor(bgColor);
        // The border layer is filled with the background color as well, so only its stroke shows
        // as a separate color.
        borderDrawable.setColor(bgColor);
        borderDrawable.setStroke(strokeWidth, bdColor);
        shdDrawable.setColor(shdColor);
        hglDrawable.setColor(hglColor);

        borderDrawable.setCornerRadius(radius);
        bgDrawable.setCornerRadius(bgRadius);
        shdDrawable.setCornerRadius(bgRadius);
        hglDrawable.setCornerRadius(bgRadius);

        // Every layer is inset by the stroke width on all sides; layer 1 is pushed down by hE+1,
        // layer 2 is raised from the bottom by sE+1, and layer 3 sits between them. With stroke
        // 2px, hE 3px and sE 6px, the insets are (2,6,2,2), (2,2,2,9) and (2,5,2,8).
        background.setLayerInset(1, strokeWidth, strokeWidth + hE + 1, strokeWidth, strokeWidth);
        background.setLayerInset(2, strokeWidth, strokeWidth, strokeWidth, strokeWidth + sE + 1);
        background.setLayerInset(3, strokeWidth, strokeWidth + hE, strokeWidth, strokeWidth + sE);
    }

    void applyBackground(View view) {
        if (background == null) {
            view.setBackground(null);
        } else {
            // newDrawable gives each view its own Drawable instance, since one instance carries a
            // single set of bounds and one callback view.
            view.setBackground(background.getConstantState().newDrawable());
        }
    }

    void initDefaultBackground(AppTheme appTheme) {
        // Replaces any layered background; a later layer-style call then reloads the resource
        // because this one is not a LayerDrawable.
        background = new ColorDrawable(appTheme.projectStyle.getBackgroundColor(appTheme));
    }

    void applyLayerStyleHidingShadows(Context context, AppTheme appTheme) {
        // Loads the layered resource only when nothing is stored or the stored drawable is a plain
        // color; an existing layered drawable is restyled in place.
        if (background == null || !(background instanceof LayerDrawable)) {
            background = (LayerDrawable) ContextCompat.getDrawable(context, DrawableIds.WIDGET_BACKGROUND);
        }
        // If the resource lookup gives null, nothing is stored and no style is applied.
        if (background == null) {
            return;
        }

        LayerDrawable layerDrawable = (LayerDrawable) background;
        applyStyle(layerDrawable, context, appTheme, appTheme.widget);

        GradientDrawable shdDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(DashboardIds.SHADOW);
        // Alpha 0 hides the shadow and highlight layers while keeping them, so applyLayerStyle can
        // show them again with alpha 255.
        shdDrawable.setAlpha(0);
        GradientDrawable hglDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(DashboardIds.HIGHLIGHT);
        hglDrawable.setAlpha(0);
    }

    void applyLayerStyle(Context context, AppTheme appTheme) {
        if (background == null || !(background instanceof LayerDrawable)) {
            background = (LayerDrawable) ContextCompat.getDrawable(context, DrawableIds.WIDGET_BACKGROUND);
        }
        if (background == null) {
            return;
        }
        LayerDrawable layerDrawable = (LayerDrawable) background;
        applyStyle(layerDrawable, context, appTheme, appTheme.widget);
        ((GradientDrawable) layerDrawable.findDrawableByLayerId(DashboardIds.SHADOW)).setAlpha(255);
        ((GradientDrawable) layerDrawable.findDrawableByLayerId(DashboardIds.HIGHLIGHT)).setAlpha(255);
    }

}
