/*
 * Base image view that shows a named icon, colors it with a source-in filter, and sets padding
 * from its size. setShape stores a shape and passes it to the subclass through onShapeChanged,
 * then asks the parent to lay out again. The compact XML attribute makes the padding smaller.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import cc.zenbefen.widget.StyleableAttrs;

import com.zenbefen.android.model.widget.weltera.tiles.Shape;
import com.zenbefen.android.utils.icons.IconManager;

public abstract class ShapedImageView extends AppCompatImageView {

    private Shape shape = null;
    private String icon;
    private int iconColor;

    /**
     * Defaults to true when there is no XML; true gives one eighth of the smaller side as padding,
     * false gives one quarter.
     */
    private boolean compact = true;

    public ShapedImageView(Context context) {
        super(context);
    }

    public ShapedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs, StyleableAttrs.shapedImageView, 0, 0);
            try {
                compact = a.getBoolean(StyleableAttrs.shapedImageViewCompactShape, true);
            } finally {
                a.recycle();
            }
        }
    }

    protected abstract void onShapeChanged(Shape shape);

    /**
     * Uses the smaller side with integer division; for example, 200 by 300 gives size 200 and
     * padding 25 when compact or 50 when not, and a side under 8 gives 0.
     */
    private void updatePadding(int width, int height) {
        int size = Math.min(width, height);
        int padding;
        if (compact) {
            padding = size / 8;
        } else {
            padding = size / 4;
        }
        setPaddingRelative(padding, padding, padding, padding);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        updatePadding(w, h);
    }

    public void setIconAndColor(String icon, int color) {
        setIcon(icon);
        setIconColor(color);
    }

    public void setIcon(String icon) {
        // An unchanged name skips the drawable rebuild; a null name clears the image.
        if (TextUtils.equals(this.icon, icon)) {
            return;
        }
        this.icon = icon;
        if (icon == null) {
            setImageDrawable(null);
        } else {
            setImageDrawable(IconManager.createDrawable(getContext(), IconManager.Icon2.fromName(icon)));
        }
    }

    /**
     * Unlike setIcon(String), this always builds a new drawable, even when the name has not
     * changed.
     */
    public void setIcon(IconManager.Icon2 icon, int color) {
        this.icon = icon.name;
        setImageDrawable(IconManager.createDrawable(getContext(), icon));
        setIconColor(color);
    }

    public void setIconColor(int iconColor) {
        // The field starts at 0, so a first call with color 0 is skipped and sets no filter.
        if (this.iconColor == iconColor) {
            return;
        }
        this.iconColor = iconColor;
        // SRC_IN keeps the drawable's alpha and replaces its color, so the icon shape is drawn all
        // in iconColor.
        setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
    }

    public Shape getShape() {
        return shape;
    }

    public void setShape(Shape shape) {
        if (this.shape == shape) {
            return;
        }
        this.shape = shape;
        onShapeChanged(shape);
        // The parent is asked to lay out again because the shape can change this view's size; a
        // parent that is laying out already is left alone.
        View viewResponsible = (View) getParent();
        if (viewResponsible != null && !viewResponsible.isInLayout()) {
            viewResponsible.requestLayout();
        }
    }

}
