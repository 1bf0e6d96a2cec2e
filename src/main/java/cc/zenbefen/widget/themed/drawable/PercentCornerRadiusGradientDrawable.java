package cc.zenbefen.widget.themed.drawable;

import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

/**
 * GradientDrawable whose corner radius is a percent of half its height (100 gives a pill); -1
 * keeps the radius set by setCornerRadius.
 */
public class PercentCornerRadiusGradientDrawable extends GradientDrawable {

    private int cornerRadiusPercent;

    public PercentCornerRadiusGradientDrawable(int cornerRadiusPercent) {
        this.cornerRadiusPercent = cornerRadiusPercent;
    }

    public void setCornerRadiusPercent(int cornerRadiusPercent) {
        this.cornerRadiusPercent = cornerRadiusPercent;
        applyRadius(getBounds());
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        applyRadius(bounds);
    }

    private void applyRadius(Rect bounds) {
        if (cornerRadiusPercent >= 0) {
            setCornerRadius(bounds.height() / 2f * cornerRadiusPercent / 100f);
        }
    }
}
