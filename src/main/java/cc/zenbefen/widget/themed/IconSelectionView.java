/*
 * A text view used as a button preview. An icon named by a string sits above the label, both
 * centred, over a GradientDrawable background with 8 dp corners. The background's look comes from
 * two fields, colour and style, and is rebuilt whenever either one changes; the shape is set
 * straight on the drawable. The icon is tinted with the current text colour, and setTextColor
 * keeps that tint in step.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import app.util.DimenUtils;

import com.zenbefen.android.model.widget.controllers.StyledButton;
import com.zenbefen.android.model.widget.weltera.tiles.Shape;
import com.zenbefen.android.utils.icons.IconManager;

/**
 * Preview of a button: icon above an optional label, on a shaped background that is filled
 * (SOLID) or outlined (OUTLINE) in the background colour.
 */
public class IconSelectionView extends AppCompatTextView {

    /**
     * All the background setters share this one drawable, so colour, stroke and shape changes land
     * on the same instance.
     */
    private final GradientDrawable background = new GradientDrawable();
    private StyledButton.ButtonStyle backgroundStyle = StyledButton.ButtonStyle.SOLID;
    /**
     * Starts transparent, so until a colour is set neither the fill nor the outline is visible.
     */
    private int backgroundColor = Color.TRANSPARENT;
    private Drawable icon;

    public IconSelectionView(Context context) {
        super(context);
        init();
    }

    public IconSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        background.setCornerRadius(DimenUtils.dpToPx(8, getContext()));
        setBackground(background);
    }

    public void setIcon(String iconName) {
        // A null name clears the icon. The lookup result is also checked for null before it is
        // tinted and sized.
        icon = iconName == null ? null : IconManager.createDrawable(getContext(), IconManager.Icon2.fromName(iconName));
        if (icon != null) {
            // Tinted with the text colour at the time of this call; later colour changes reach the
            // icon through setTextColor.
            icon.setColorFilter(getCurrentTextColor(), PorterDuff.Mode.SRC_IN);
            // A font icon has no size of its own: every icon is drawn 24 dp wide.
            int size = DimenUtils.dpToPx(24, getContext());
            icon.setBounds(0, 0, size, size);
        }
        // Setting it as the top compound drawable puts the icon above the text.
        setCompoundDrawables(null, icon, null, null);
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        if (icon != null) {
            icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Overridden so the colour goes into the rounded drawable instead of replacing the whole
        // background.
        this.backgroundColor = color;
        applyBackground();
    }

    public void setBackgroundStyle(StyledButton.ButtonStyle style) {
        this.backgroundStyle = style;
        applyBackground();
    }

    public void setBackgroundShape(Shape shape) {
        // Any shape other than CIRCLE, null included, gives a rectangle that keeps the 8 dp corner
        // radius.
        background.setShape(shape == Shape.CIRCLE ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
    }

    private void applyBackground() {
        // OUTLINE gives a clear fill with a 2 dp ring in the colour. Any other style, SOLID and
        // null included, fills with the colour and removes the stroke, so switching back leaves no
        // ring behind.
        if (backgroundStyle == StyledButton.ButtonStyle.OUTLINE) {
            background.setColor(Color.TRANSPARENT);
            background.setStroke(DimenUtils.dpToPx(2, getContext()), backgroundColor);
        } else {
            background.setStroke(0, Color.TRANSPARENT);
            background.setColor(backgroundColor);
        }
    }
}
