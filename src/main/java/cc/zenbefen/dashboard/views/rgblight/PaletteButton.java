/*
 * Preview button for one palette. The type comes from a styled attribute or setPaletteType, and
 * PaletteFactory builds the palette. onSizeChanged derives the centre and the three radii that
 * onDraw uses, so drawing relies on a size pass having run first. onDraw translates to the centre
 * and lets the palette draw. When the palette has a centre mark it punches a transparent hole and
 * outlines the disc, and while selected it adds a translucent accent ring; theme changes recolour
 * the outline and ring.
 */
package cc.zenbefen.dashboard.views.rgblight;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.core.ThemeCallback;
import app.core.ThemesManager;
import app.util.DimenUtils;
import cc.zenbefen.dashboard.Dimens;
import cc.zenbefen.dashboard.DashboardAttrs;
import cc.zenbefen.dashboard.WidgetColorIds;
import cc.zenbefen.themes.AppTheme;

public final class PaletteButton extends View implements ThemeCallback {

    private final RectF innerBounds = new RectF();
    private final RectF holeBounds = new RectF();
    private Paint clearPaint;
    private Paint outlinePaint;
    private Paint accentPaint;

    private String themeName;
    private Palette palette;
    private float centerX;
    private float centerY;
    private float radius;
    private int paletteType;

    public PaletteButton(Context context) {
        super(context);
        init(context, null);
    }

    public PaletteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        // A software layer gives the view its own bitmap, so the CLEAR hole and the palettes'
        // SRC_IN drawing composite against this view's pixels only.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, DashboardAttrs.paletteButton, 0, -1);
        // Falls back to type 0, which PaletteFactory turns into an HsvPalette.
        paletteType = typedArray.getInt(DashboardAttrs.paletteButtonType, 0);
        typedArray.recycle();

        final Resources resources = context.getResources();
        palette = PaletteFactory.create(paletteType, context);

        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(ContextCompat.getColor(context, WidgetColorIds.paletteOutline));
        outlinePaint.setStrokeWidth(DimenUtils.dpToPx(1.0F, context));

        accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        accentPaint.setStyle(Paint.Style.STROKE);
        accentPaint.setColor(ContextCompat.getColor(context, WidgetColorIds.paletteOutline));

        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setColor(Color.TRANSPARENT);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        final int size = resources.getDimensionPixelSize(Dimens.buttonSize);
        setMinimumHeight(size);
        setMinimumWidth(size);

        // Routes the current theme through onThemeLoaded, the same path later theme changes take.
        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
    }

    @Override
    public void onThemeLoaded(@NonNull AppTheme theme) {
        if (theme.isSame(themeName)) {
            return;
        }
        this.themeName = theme.getName();

        accentPaint.setColor(theme.getSecondaryColor());
        accentPaint.setAlpha(130);

        outlinePaint.setColor(theme.getContentColor());
        outlinePaint.setAlpha(130);
    }

    public int getPaletteType() {
        return paletteType;
    }

    public String getThemeName() {
        return themeName;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Palettes draw around the origin, so this translation places them at the view centre.
        canvas.translate(centerX, centerY);

        canvas.save();
        palette.draw(canvas, innerBounds);

        if (palette.hasCenterMark()) {
            // Drawn before restore, so the CLEAR hole cuts through whatever the palette just
            // painted; any rotation the palette left does not change a circle at the origin.
            canvas.drawOval(holeBounds, clearPaint);
        }
        canvas.restore();

        if (palette.hasCenterMark()) {
            canvas.drawOval(innerBounds, outlinePaint);
        }

        if (isSelected()) {
            canvas.drawCircle(0, 0, radius, accentPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Example for 64×64: dia 4, ring radius 30 so the 4 px stroke spans 28 to 32, scaleRadius
        // 24 and hole radius 8.
        final float min = Math.min(w, h);

        final float dia = min / 16f;
        accentPaint.setStrokeWidth(dia);
        radius = (min - dia) / 2f;

        final float scaleRadius = (min - (dia * 4f)) / 2f;
        final float totalHeight = scaleRadius * 2f;
        final float holeRadius = totalHeight / 6f;

        centerX = w / 2f;
        centerY = h / 2f;

        innerBounds.set(-scaleRadius, -scaleRadius, scaleRadius, scaleRadius);
        holeBounds.set(-holeRadius, -holeRadius, holeRadius, holeRadius);
    }

    public void setPaletteType(int type) {
        if (paletteType == type) {
            return;
        }
        paletteType = type;
        // A fresh palette means the sweep and segment types return to the factory's green, yellow
        // and red colours.
        palette = PaletteFactory.create(type, getContext());
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Types 1 and 2 (HuePalette and SolidPalette) dim only to 0.9 when unselected; every other
        // type drops to 0.5.
        if (paletteType == 2 || paletteType == 1) {
            setAlpha((selected ? 1f : .9f));
        } else {
            setAlpha((selected ? 1f : .5f));
        }
        invalidate();
    }
}
