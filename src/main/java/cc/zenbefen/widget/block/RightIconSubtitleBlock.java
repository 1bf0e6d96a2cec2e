/*
 * Adds a tinted right-hand icon to a title-and-subtitle block. The subclass swaps in its own
 * layout, finds the icon in onInit, and keeps the icon in step with the inherited block: the same
 * tint on each theme pass, the same dimming on press, and an enlarged touch area once a click
 * listener is set. A stored right-icon colour overrides the block colour, and zero means follow
 * the block colour.
 */
package cc.zenbefen.widget.block;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.ZenbefenImageView;
import cc.zenbefen.widget.IdRes;
import cc.zenbefen.widget.LayoutRes;
import com.zenbefen.android.utils.icons.IconManager;

public class RightIconSubtitleBlock extends TitleSubtitleBlock {

    protected ZenbefenImageView rightIcon;
    /**
     * Zero is the "no override" value. Each setter and applyColors then use the block colour in
     * its place.
     */
    private int rightIconColor = 0;

    public RightIconSubtitleBlock(Context context) {
        super(context);
    }

    public RightIconSubtitleBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutRes.titleSubtitleBlockRightIcon;
    }

    @Override
    protected void onInit() {
        super.onInit();

        // Stops applyColors from writing the block colour into the title text, so the title keeps
        // its text-style colour.
        lockTitleColor();
        // onInit runs during base construction, right after inflation, so the icon must be bound
        // here before any colour or alpha call reaches it.
        rightIcon = findViewById(IdRes.rightIcon);
    }

    @Override
    protected void applyPressedAlpha(boolean pressed) {
        super.applyPressedAlpha(pressed);

        rightIcon.setAlpha(pressed ? 0.5f : 1f);
    }

    @Override
    protected void applyColors(AppTheme theme, int color) {
        super.applyColors(theme, color);

        if (rightIconColor == 0) {
            rightIcon.setColorFilter(color);
        } else {
            rightIcon.setColorFilter(rightIconColor);
        }
    }

    ZenbefenImageView getRightIcon() {
        return rightIcon;
    }

    public void setAlphaExceptRightIcon(float alpha) {
        setIconAlpha(alpha);
        setTitleAlpha(alpha);
        setSubtitleAlpha(alpha);
    }

    public void setOnRightIconClickListener(OnClickListener listener) {
        rightIcon.setOnClickListener(listener);

        // The expander is posted so that it runs after layout, when the icon's hit rect is known.
        // With no distances it grows the area by the icon's own size on every side. For example, a
        // 24x24 icon at left 100, top 10 becomes a touch rect from 76,-14 to 148,58.
        post(new TouchAreaExpander(rightIcon, this));
    }

    public void setRightIcon(Drawable drawable) {
        rightIcon.setImageDrawable(drawable);
        rightIcon.setColorFilter(rightIconColor == 0 ? getColor() : rightIconColor);
    }

    public void setRightIcon(int resource) {
        rightIcon.setImageResource(resource);
        rightIcon.setColorFilter(rightIconColor == 0 ? getColor() : rightIconColor);
    }

    public void setRightIcon(IconManager.Icon2 icon) {
        rightIcon.setZenbefenImageWithColor(icon, rightIconColor == 0 ? getColor() : rightIconColor);
    }

    /**
     * Passing 0 clears the override, and the icon goes back to getColor().
     */
    public void setRightIconColor(int color) {
        rightIconColor = color;
        rightIcon.setColorFilter(color == 0 ? getColor() : color);
    }
}
