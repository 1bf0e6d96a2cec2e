package cc.zenbefen.widget;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Outlines a view as a rectangle of its own size with rounded corners, so it can be clipped and
 * cast a shadow along them. The radius is in pixels.
 */
public class RoundedOutlineProvider extends ViewOutlineProvider {

    private float cornerRadius;

    public RoundedOutlineProvider() {
    }

    public RoundedOutlineProvider(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
    }
}
