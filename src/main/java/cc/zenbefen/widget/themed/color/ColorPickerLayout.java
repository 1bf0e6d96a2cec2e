/*
 * Single-row Flexbox strip of ColorSwatchView children built from a ColorPalette, tracking which
 * one is selected. populate, reached through setPalette, setNoGradientPalette or
 * setOnlyGradientPalette, clears the strip and adds the solid swatches, the four gradient
 * swatches, or both, registering each in viewsByColor by its color value. Clicks and setColor
 * share selectedView and selectedColor to move a single selection. Clicks also report the color
 * and child index to OnColorChangedListener, and updateColor can later use that index to retarget
 * a swatch. setSize pads the row with Space views up to a given child count.
 */
package cc.zenbefen.widget.themed.color;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.Space;

import cc.zenbefen.widget.DimenRes;
import colors.ColorUtils;
import app.theme2.ColorPalette;

import com.google.android.flexbox.FlexboxLayout;

public class ColorPickerLayout extends FlexboxLayout {

    /**
     * Shared by every child; it reads selectedView and the listener from the enclosing layout at
     * click time.
     */
    private final View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The previous selection is cleared on any click, so a click on a child that is not a
            // swatch, such as a Space from setSize, leaves nothing selected.
            if (selectedView != null) {
                selectedView.setSelected(false);
            }

            if (v instanceof ColorSwatchView) {
                int color = ((ColorSwatchView) v).getColor();

                v.setSelected(true);
                ColorPickerLayout.this.selectedView = v;
                ColorPickerLayout.this.selectedColor = color;

                if (colorChangedListener != null) {
                    // The index is the child position, which matches the idx that updateColor
                    // accepts.
                    int idx = ColorPickerLayout.this.indexOfChild(v);
                    colorChangedListener.onColorChanged(color, idx);
                }
            }
        }
    };
    /**
     * Maps a color value to its child view; a color added twice keeps only the later view, so
     * setColor selects that one.
     */
    private SparseArray<View> viewsByColor = new SparseArray<>();
    private View selectedView;
    private OnColorChangedListener colorChangedListener;
    /**
     * Last color passed to setColor or clicked; setColor uses it to find and clear the previous
     * selection.
     */
    private int selectedColor = -1;

    public ColorPickerLayout(Context context) {
        super(context);
        init(context);
    }

    public ColorPickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setAlignItems(3);
        setFlexWrap(0);
        setFlexDirection(0);
        setJustifyContent(3);
        setMaxLine(1);
        // Keeps the row one swatch tall even while it has no children.
        setMinimumHeight(getResources().getDimensionPixelSize(DimenRes.colorButtonSize));
    }

    private void populate(ColorPalette colorPalette, boolean addAllColors, boolean addGradients) {
        // Both the map and the children are cleared, so stale views cannot be selected by color
        // after a palette change.
        viewsByColor.clear();
        removeAllViews();

        int size = colorPalette.size();
        Context context = getContext();
        // Each swatch is a dim by dim square of the button size.
        int dim = context.getResources().getDimensionPixelSize(DimenRes.colorButtonSize);
        if (addAllColors) {
            for (int i = 0; i < size; i++) {
                ColorSwatchView v = new ColorSwatchView(context);
                int color = colorPalette.colorAt(i);
                v.setColor(color);
                v.setOnClickListener(clickListener);
                viewsByColor.put(color, v);

                final FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(dim, dim);
                lp.setAlignSelf(4);
                addView(v, lp);
            }
        }

        if (addGradients && colorPalette.hasGradients()) {
            // gradient swatches are keyed by reserved values at the ends of the int range

            ColorSwatchView v = new ColorSwatchView(context);
            // Keys in order: Integer.MAX_VALUE for warm, MIN_VALUE for cold, MAX_VALUE - 1 for
            // warm reversed and MIN_VALUE + 1 for cold reversed, all added after any solid
            // swatches.
            int color = Integer.MAX_VALUE;
            v.setGradientColors(color, colorPalette.getWarmGradient());
            viewsByColor.put(color, v);
            v.setOnClickListener(clickListener);

            FlexboxLayout.LayoutParams lp;
            lp = new FlexboxLayout.LayoutParams(dim, dim);
            lp.setAlignSelf(4);
            addView(v, lp);

            v = new ColorSwatchView(context);
            color = Integer.MIN_VALUE;
            v.setGradientColors(color, colorPalette.getColdGradient());
            viewsByColor.put(color, v);
            v.setOnClickListener(clickListener);

            lp = new FlexboxLayout.LayoutParams(dim, dim);
            lp.setAlignSelf(4);
            addView(v, lp);

            v = new ColorSwatchView(context);
            color = Integer.MAX_VALUE - 1;
            v.setGradientColors(color, colorPalette.getWarmGradientReversed());
            viewsByColor.put(color, v);
            v.setOnClickListener(clickListener);

            lp = new FlexboxLayout.LayoutParams(dim, dim);
            lp.setAlignSelf(4);
            addView(v, lp);

            v = new ColorSwatchView(context);
            color = Integer.MIN_VALUE + 1;
            v.setGradientColors(color, colorPalette.getColdGradientReversed());
            viewsByColor.put(color, v);
            v.setOnClickListener(clickListener);

            lp = new FlexboxLayout.LayoutParams(dim, dim);
            lp.setAlignSelf(4);
            addView(v, lp);
        }
    }

    public void updateColor(int idx, int color) {
        // Indices outside the current children are ignored.
        if (idx >= 0 && idx < getChildCount()) {
            ColorSwatchView view = (ColorSwatchView) getChildAt(idx);
            // The old key is dropped and the new one added, so lookups in setColor follow the new
            // color.
            viewsByColor.remove(view.getColor());
            viewsByColor.put(color, view);
            view.setColor(color);
            view.postInvalidate();
        }
    }

    /**
     * Clears the highlight on every registered view but leaves selectedView and selectedColor set,
     * so the next setColor still starts from the old color.
     */
    public void deselectAll() {
        int size = this.viewsByColor.size();
        for (int i = 0; i < size; i++) {
            viewsByColor.valueAt(i).setSelected(false);
        }
    }

    public void setColor(int color) {
        // Clears the highlight of the view found under the last selected color before another is
        // selected.
        View mView = this.viewsByColor.get(this.selectedColor);

        if (mView != null) {
            mView.setSelected(false);
        }

        View newView = this.viewsByColor.get(color);

        if (newView != null) {
            newView.setSelected(true);
            this.selectedView = newView;
        } else {
            // With no exact match, the lookup is retried with alpha forced to 255, so a
            // half-transparent red still selects the opaque red swatch; if that fails too, nothing
            // is highlighted and selectedView keeps its old reference.
            color = ColorUtils.withAlpha(color, 255);
            newView = this.viewsByColor.get(color);

            if (newView != null) {
                newView.setSelected(true);
                this.selectedView = newView;
            }
        }

        // The possibly opaque-forced value is stored, so the next call clears that swatch.
        this.selectedColor = color;
    }

    public void setNoGradientPalette(ColorPalette colorPalette) {
        this.populate(colorPalette, true, false);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        colorChangedListener = listener;
    }

    public void setOnlyGradientPalette(ColorPalette colorPalette) {
        this.populate(colorPalette, false, true);
    }

    public void setPalette(ColorPalette colorPalette) {
        this.populate(colorPalette, true, true);
    }

    public void setSize(int size) {
        Context context = this.getContext();
        int dim = context.getResources().getDimensionPixelSize(DimenRes.colorButtonSize);

        // Adds Space views until the child count reaches size, and does nothing when the strip
        // already has that many children or more.
        for (int i = this.getChildCount(); i < size; ++i) {
            Space view = new Space(context);
            int colorPos = Integer.MIN_VALUE + 1;
            // The Space is registered only if no view holds that key yet, so it does not replace
            // the cold reversed gradient swatch.
            if (viewsByColor.indexOfKey(colorPos) < 0) {
                viewsByColor.put(colorPos, view);
            }
            view.setOnClickListener(this.clickListener);
            FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(dim, dim);
            lp.setAlignSelf(4);
            this.addView(view, lp);
        }
    }

}
