/*
 * Card container that sizes its height from its width by an aspect ratio, draws a rounded,
 * elevated background colored from the theme, and clips image children and plain View children to
 * rounded corners. initView reads the ratio from XML and installs the 6 dp outline and background;
 * onThemeLoaded fills that background with the theme's light or dark color.
 */
package cc.zenbefen.automation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.res.ids.StyleableIds;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.RoundedOutlineProvider;

import app.core.ThemeCallback;

import app.util.DimenUtils;

public class CoverImageCardView extends ConstraintLayout implements ThemeCallback {

    /**
     * Height-to-width ratio used when the height is not exact; 0.5 makes the card half as tall as
     * it is wide.
     */
    private float aspectRatio = 0.5F;

    private GradientDrawable background;

    private String themeName;

    public CoverImageCardView(Context context) {
        super(context);
        initView(context, null);
    }

    public CoverImageCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        Context context = getContext();
        if (child instanceof ImageView) {
            child.setOutlineProvider(new RoundedOutlineProvider(DimenUtils.dpToPxFloat(6, context)));
            child.setClipToOutline(true);
        } else if (child.getClass().equals(View.class)) {
            child.setOutlineProvider(new RoundedOutlineProvider(DimenUtils.dpToPxFloat(6, context)));
            child.setClipToOutline(true);
        }
    }

    @Override
    public void onThemeLoaded(AppTheme appTheme) {
        if (appTheme.isSame(themeName)) return;

        themeName = appTheme.getName();
        background.setColor(appTheme.isLight() ? appTheme.getLightColor() : appTheme.getDarkColor());
    }

    protected void initView(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray a = context.obtainStyledAttributes(attributeSet, StyleableIds.THEME_ATTRS);
            aspectRatio = a.getFloat(StyleableIds.DEFAULT_THEME, aspectRatio);
            a.recycle();
        }

        float cornerRadius = DimenUtils.dpToPxFloat(6, context);
        // The outline both shapes the 12 dp elevation shadow and matches the background's corner
        // radius.
        setOutlineProvider(new RoundedOutlineProvider(cornerRadius));
        setElevation(DimenUtils.dpToPxFloat(12, context));

        background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(cornerRadius);
        setBackground(background);
    }

    public String getThemeName() {
        return themeName;
    }

    // Without an exact height, the height follows the width times the aspect ratio.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // For example, a width of 400 px with ratio 0.5 gives an exact height of 200 px. The
            // width spec's size is used whatever its mode.
            int sizeForHeight = (int) (MeasureSpec.getSize(widthMeasureSpec) * aspectRatio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(sizeForHeight, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
