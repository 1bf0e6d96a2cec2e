/*
 * A horizontal row of equal-width image buttons, built from resource ids or icon names, inside a 1
 * dp outline in the primary colour. One stored index is the selection. setSelectedIndex repaints
 * every segment: the selected one gets a fill in the selected colour and a white icon, the rest
 * get the content colour on a clear background. Applying a theme, setting new icons and setting a
 * new selected colour all end by repainting with the stored index, so the selection survives them.
 * A tap on an unselected segment selects it and tells the listener.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;

import app.core.ThemesManager;
import app.util.DimenUtils;

import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.utils.icons.IconManager;

/**
 * Row of icon segments inside an outline; the selected one is filled with the selected colour
 * (the primary colour until set).
 */
public class SegmentedIconSwitch extends LinearLayout {

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int index);
    }

    private OnSelectionChangedListener selectionListener;
    /**
     * -1 means nothing is selected; it matches no child, so every segment is drawn unselected.
     */
    private int selectedIndex = -1;
    /**
     * Stays 0 until a theme or setSelectedColor provides a colour.
     */
    private int selectedColor;
    /**
     * Fallback icon tint, used when no theme was found at construction.
     */
    private int iconColor = Color.GRAY;

    public SegmentedIconSwitch(Context context) {
        super(context);
        init();
    }

    public SegmentedIconSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        AppTheme theme = ThemesManager.getInstance().findCurrentTheme();
        if (theme != null) {
            applyTheme(theme);
        }
    }

    public void applyTheme(AppTheme theme) {
        // This overwrites any colour from setSelectedColor, so that call has to come after each
        // applyTheme.
        selectedColor = theme.getPrimaryColor();
        iconColor = theme.getContentColor();
        GradientDrawable outline = new GradientDrawable();
        outline.setCornerRadius(DimenUtils.dpToPx(theme.widgetSettings.button.getCornerRadius(), getContext()));
        outline.setStroke(DimenUtils.dpToPx(1, getContext()), selectedColor);
        setBackground(outline);
        // Repaints the existing segments with the new colours.
        setSelectedIndex(selectedIndex);
    }

    public void setIcons(int[] drawableIds) {
        Drawable[] icons = new Drawable[drawableIds.length];
        for (int i = 0; i < drawableIds.length; i++) {
            // The array keeps the order of the ids, so segment i shows the i-th id.
            icons[i] = ContextCompat.getDrawable(getContext(), drawableIds[i]);
        }
        setIcons(icons);
    }

    public void setIcons(String[] iconNames) {
        Drawable[] icons = new Drawable[iconNames.length];
        for (int i = 0; i < iconNames.length; i++) {
            icons[i] = IconManager.createDrawable(getContext(), IconManager.Icon2.fromName(iconNames[i]));
        }
        setIcons(icons);
    }

    private void setIcons(Drawable[] icons) {
        // The old segments go first. The selected index is kept as a number, so it may now point
        // past the end and select nothing.
        removeAllViews();
        for (Drawable icon : icons) {
            AppCompatImageButton button = new AppCompatImageButton(getContext());
            button.setImageDrawable(icon);
            button.setOnClickListener(this::onSegmentClicked);
            // Width 0 with weight 1 shares the row equally: with three icons, each gets a third.
            addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        setSelectedIndex(selectedIndex);
    }

    private void onSegmentClicked(View view) {
        // A segment's index is its position among the children, which holds while the row contains
        // only the buttons added by setIcons.
        int index = indexOfChild(view);
        // A tap on the segment that is already selected does nothing and raises no callback.
        if (index != selectedIndex) {
            setSelectedIndex(index);
            if (selectionListener != null) {
                selectionListener.onSelectionChanged(index);
            }
        }
    }

    public void setSelectedColor(int color) {
        this.selectedColor = color;
        setSelectedIndex(selectedIndex);
    }

    public void setSelectedIndex(int index) {
        // The listener is not told; only taps notify it. Any index is accepted, and an
        // out-of-range value leaves every segment unselected.
        selectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            // The cast assumes every child was added by setIcons.
            AppCompatImageButton button = (AppCompatImageButton) getChildAt(i);
            boolean selected = i == index;
            button.setSelected(selected);
            button.setBackgroundColor(selected ? selectedColor : Color.TRANSPARENT);
            button.setColorFilter(selected ? Color.WHITE : iconColor);
        }
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.selectionListener = listener;
    }
}
