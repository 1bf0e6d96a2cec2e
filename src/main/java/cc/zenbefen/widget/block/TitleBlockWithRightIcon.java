/*
 * A title block whose layout adds a right-hand icon. onInit binds the icon after base inflation,
 * press dimming fades it only while it is enabled, and its setters apply no tint.
 */
package cc.zenbefen.widget.block;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import cc.zenbefen.widget.ZenbefenImageView;
import cc.zenbefen.widget.IdRes;
import cc.zenbefen.widget.LayoutRes;
import com.zenbefen.android.utils.icons.IconManager;

public class TitleBlockWithRightIcon extends TitleBlock {

    private ZenbefenImageView rightIcon;

    public TitleBlockWithRightIcon(Context context) {
        super(context);
    }

    public TitleBlockWithRightIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutRes.titleBlockRightIcon;
    }

    @Override
    protected void onInit() {
        super.onInit();

        rightIcon = findViewById(IdRes.rightIcon);
    }

    @Override
    protected void applyPressedAlpha(boolean pressed) {
        super.applyPressedAlpha(pressed);

        // A disabled right icon keeps whatever alpha it has through press and release.
        if (rightIcon.isEnabled()) {
            rightIcon.setAlpha(pressed ? 0.5f : 1f);
        }
    }

    ZenbefenImageView getRightIcon() {
        return rightIcon;
    }

    /**
     * Unlike the base icon, the right icon is never colour-filtered by this class or by theme
     * passes.
     */
    public void setRightIcon(Drawable drawable) {
        rightIcon.setImageDrawable(drawable);
    }

    public void setRightIcon(int resource) {
        rightIcon.setImageResource(resource);
    }

    public void setRightIcon(IconManager.Icon2 icon) {
        rightIcon.setZenbefenImage(icon);
    }
}
