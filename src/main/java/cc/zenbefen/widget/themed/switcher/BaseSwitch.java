/*
 * Draws its own on/off switch instead of using a platform switch. The theme sets the three
 * colours, setChecked stores the state and redraws, and onCheckedChanged lets subclasses report
 * the change. Subclasses pass a preferred size in dp, which onMeasure uses unless the parent's
 * measure spec decides otherwise.
 */
package cc.zenbefen.widget.themed.switcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import app.core.ThemeCallback;
import app.core.ThemesManager;
import app.util.DimenUtils;

import cc.zenbefen.themes.AppTheme;

/**
 * On/off switch drawn as a rounded track with a round thumb: the track is in the primary colour
 * when on, and in a faded content colour when off. A click toggles it.
 */
abstract class BaseSwitch extends View implements Checkable, ThemeCallback {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private final int widthDp;
    private final int heightDp;
    private boolean checked;
    /**
     * Package-private so SmallSwitchButton can replace it; the next onThemeLoaded sets it back to
     * the primary colour.
     */
    int onColor;
    private int offColor;
    private int thumbColor;

    BaseSwitch(Context context, AttributeSet attrs, int widthDp, int heightDp) {
        super(context, attrs);
        this.widthDp = widthDp;
        this.heightDp = heightDp;
        setClickable(true);
        // Each click toggles the switch through setChecked, so the change reaches the subclass's
        // listener.
        setOnClickListener(v -> toggle());
        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
    }

    @Override
    public void onThemeLoaded(AppTheme theme) {
        if (theme == null) {
            return;
        }
        onColor = theme.getPrimaryColor();
        // The off track contrasts with the theme: a dark tint on light themes and a light tint on
        // dark ones.
        offColor = theme.isLight() ? theme.getDarkColor(0.3f) : theme.getLightColor(0.3f);
        thumbColor = theme.getLightColor();
        invalidate();
    }

    protected abstract void onCheckedChanged(boolean checked);

    @Override
    public void setChecked(boolean checked) {
        // Setting the same value again neither redraws nor calls onCheckedChanged.
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
            onCheckedChanged(checked);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the preferred dp size unless the spec is exact, or is an at-most limit
        // smaller than that size.
        setMeasuredDimension(resolveSize(DimenUtils.dpToPx(widthDp, getContext()), widthMeasureSpec),
                resolveSize(DimenUtils.dpToPx(heightDp, getContext()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        track.set(0, 0, getWidth(), h);
        paint.setColor(checked ? onColor : offColor);
        canvas.drawRoundRect(track, h / 2, h / 2, paint);
        // With a 28px height, the track radius is 14, the inset 3.5 and the thumb radius 10.5, so
        // the thumb centre sits 14px from the left edge when off and 14px from the right edge when
        // on.
        float inset = h / 8;
        float radius = h / 2 - inset;
        paint.setColor(thumbColor);
        canvas.drawCircle(checked ? getWidth() - inset - radius : inset + radius, h / 2, radius, paint);
    }
}
