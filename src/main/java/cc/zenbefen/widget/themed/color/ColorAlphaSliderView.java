/*
 * Seek bar that edits only the alpha of one color, with thumb position mapped inversely to alpha
 * across 0..255. init builds an inset track and a two-layer round thumb, a ring around a fill that
 * shows the color at the current alpha, and wires the change listener. setColor keeps the current
 * alpha, while setColorAndProgress moves the thumb to the color's own alpha; when Color.isGradient
 * reports a gradient, both disable the slider and paint it in the theme's label color.
 * onThemeLoaded refreshes the ring, the fill border and labelColor, and user drags report the
 * recombined color through OnColorAlphaChangedListener.
 */
package cc.zenbefen.widget.themed.color;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.DimenRes;
import cc.zenbefen.widget.DrawableRes;
import colors.ColorUtils;
import app.core.ThemeCallback;
import app.core.ThemesManager;

import com.zenbefen.android.model.additional.Color;

public class ColorAlphaSliderView extends AppCompatSeekBar implements ThemeCallback {

    /**
     * Fill layer of the thumb; it is recolored on every user drag and on each setColor or
     * setColorAndProgress call.
     */
    private ColorBackgroundDrawable backgroundDrawable;

    /**
     * Color whose alpha the slider edits, as last passed to setColor or setColorAndProgress; -1
     * until one of them runs.
     */
    private int color = -1;
    /**
     * Theme label color used to paint a disabled slider; it keeps -1 until onThemeLoaded runs,
     * because init does not call onThemeLoaded.
     */
    private int labelColor = -1;
    private String themeName;

    private OnColorAlphaChangedListener colorAlphaListener;

    /**
     * Track image that gets the color filter, kept here so it can be retinted without reaching
     * into the LayerDrawable.
     */
    private Drawable trackDrawable;

    /**
     * Outer ring of the thumb, stroked in a theme-dependent contrast color.
     */
    private GradientDrawable ringDrawable;

    public ColorAlphaSliderView(Context context) {
        super(context);
        init(context);
    }

    public ColorAlphaSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        int thumbWidth = context.getResources().getDimensionPixelSize(DimenRes.colorFillSize);
        int thumbHeight = context.getResources().getDimensionPixelSize(DimenRes.colorButtonSize);
        // Vertical room left once the track sits inside a thumb-tall view, split evenly above and
        // below; e.g. a 40 px thumb and an 8 px track give a gap of 32 and a dh of 16.
        int verticalGap = thumbHeight - context.getResources().getDimensionPixelSize(DimenRes.sliderTrackHeight);
        int dh = verticalGap / 2;

        trackDrawable = ContextCompat.getDrawable(context, DrawableRes.sliderTrack);

        LayerDrawable progressDrawable = new LayerDrawable(new Drawable[]{trackDrawable});
        // Only top and bottom are inset, so the track stays vertically centered and thinner than
        // the thumb.
        progressDrawable.setLayerInset(0, 0, dh, 0, dh);
        setProgressDrawable(progressDrawable);

        backgroundDrawable = new ColorBackgroundDrawable(thumbWidth);

        ringDrawable = new GradientDrawable();
        ringDrawable.setShape(GradientDrawable.OVAL);
        ringDrawable.setColor(android.graphics.Color.TRANSPARENT);
        ringDrawable.setBounds(0, 0, thumbHeight, thumbHeight);

        AppTheme theme = ThemesManager.getInstance().findCurrentTheme();
        int thumbSize = context.getResources().getDimensionPixelSize(DimenRes.colorStrokeWidth);

        // The ring uses the dark color on light themes and the light color otherwise, so it
        // contrasts with the background.
        ringDrawable.setStroke(thumbSize, theme.isLight() ? theme.getDarkColor() : theme.getLightColor());

        // Fixing the intrinsic size to a thumbHeight square makes the thumb as large as the ring
        // rather than the size of its fill layer.
        LayerDrawable thumbDrawable = new LayerDrawable(new Drawable[]{ringDrawable, backgroundDrawable}) {
            @Override
            public int getIntrinsicHeight() {
                return thumbHeight;
            }

            @Override
            public int getIntrinsicWidth() {
                return thumbHeight;
            }
        };
        thumbDrawable.setLayerInset(0, 0, 0, 0, 0);

        // Centers the fill inside the ring; e.g. thumbHeight 40 and thumbWidth 24 give an 8 px
        // inset on each side.
        int inset = (thumbHeight - thumbWidth) / 2;
        thumbDrawable.setLayerInset(1, inset, inset, inset, inset);

        setThumb(thumbDrawable);

        setSplitTrack(true);
        // A maximum of 255 lets one progress step match one step of 8-bit alpha.
        setMax(255);

        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //do nothing
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //do nothing
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags are handled; setProgress calls from setColor or setColorAndProgress
                // neither recolor the fill here nor notify the listener.
                if (fromUser) {
                    // progress is inverted: 0 means fully opaque
                    progress = getMax() - progress;
                    int color = ColorUtils.withAlpha(ColorAlphaSliderView.this.color, progress);
                    backgroundDrawable.setColor(color);
                    if (colorAlphaListener != null) {
                        // The listener receives the full color with the new alpha, not the alpha
                        // alone.
                        colorAlphaListener.onAlphaChanged(color);
                    }
                }
            }
        });
    }

    @Override
    public void onThemeLoaded(AppTheme theme) {
        // Repeat calls for the same theme are skipped; themeName starts null, so the first named
        // theme is applied.
        if (TextUtils.equals(themeName, theme.getName())) {
            return;
        }
        themeName = theme.getName();
        backgroundDrawable.setAppTheme(getContext(), theme);

        int thumbSize = getContext().getResources().getDimensionPixelSize(DimenRes.colorStrokeWidth);
        ringDrawable.setStroke(thumbSize, theme.isLight() ? theme.getDarkColor() : theme.getLightColor());

        // This is the same label color that ColorBackgroundDrawable uses for its border, cached
        // here for the disabled state.
        labelColor = theme.parseColor(theme.getTextStyle(theme.widgetSettings.body.getLabelTextStyle()));
    }

    public int getColor() {
        // Recombines the stored color with the alpha read from the thumb position, so the result
        // follows the slider rather than the alpha the stored color arrived with.
        return ColorUtils.withAlpha(this.color, getColorAlpha());
    }

    /**
     * Returns color alpha, in range [0; 255].
     */
    public int getColorAlpha() {
        // For example, progress 55 gives alpha 200, and progress 0 gives 255.
        return getMax() - getProgress();
    }

    public String getThemeName() {
        return themeName;
    }

    public void setColor(int color) {
        this.color = color;
        // A gradient has no single alpha to edit, so the slider is reset to 0 and locked.
        if (Color.isGradient(color)) {
            setProgress(0);
            setEnabled(false);
            backgroundDrawable.setColor(labelColor);
            trackDrawable.setColorFilter(labelColor, PorterDuff.Mode.SRC_IN);
        } else {
            setEnabled(true);
            // Alpha comes from the existing thumb position, so the thumb does not move.
            color = getColor();
            backgroundDrawable.setColor(color);
            trackDrawable.setColorFilter(this.color, PorterDuff.Mode.SRC_IN);
        }
    }

    public void setColorAndProgress(int color) {
        this.color = color;
        if (Color.isGradient(color)) {
            setProgress(0);
            setEnabled(false);
            backgroundDrawable.setColor(labelColor);
            trackDrawable.setColorFilter(labelColor, PorterDuff.Mode.SRC_IN);
        } else {
            // The thumb position comes from the incoming color's alpha: alpha 255 puts it at 0,
            // alpha 128 at 127, and alpha 0 at 255.
            int alpha = android.graphics.Color.alpha(color);
            alpha = 255 - alpha;

            setProgress(alpha);
            setEnabled(true);
            color = getColor();
            backgroundDrawable.setColor(color);
            // The track tint uses the color at full alpha, so it stays visible at any thumb
            // position.
            trackDrawable.setColorFilter(ColorUtils.withAlpha(this.color, 255), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling repaints the fill and track in labelColor; enabling leaves the colors for the
        // caller to set.
        if (!enabled) {
            backgroundDrawable.setColor(labelColor);
            trackDrawable.setColorFilter(labelColor, PorterDuff.Mode.SRC_IN);
        }
    }

    public void setOnColorAlphaChangedListener(OnColorAlphaChangedListener listener) {
        this.colorAlphaListener = listener;
    }

    /**
     * Callback for alpha changes made by the user dragging the slider.
     */
    public interface OnColorAlphaChangedListener {
        void onAlphaChanged(int color);
    }

}
