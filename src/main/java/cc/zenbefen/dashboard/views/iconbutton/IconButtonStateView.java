/*
 * Feeds an icon button model into the styled button's on/off state handling, then redraws every
 * state as an icon alone. The label text is cleared, and the state's icon glyph, tinted with the
 * state's text colour, becomes the top compound drawable.
 */
package cc.zenbefen.dashboard.views.iconbutton;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import cc.zenbefen.dashboard.views.styledbutton.StyledButtonStateView;

import com.zenbefen.android.model.widget.controllers.IconButton;
import com.zenbefen.android.model.widget.controllers.StyledButton;
import com.zenbefen.android.model.widget.weltera.tiles.Shape;
import com.zenbefen.android.utils.icons.IconFontDrawable;

/**
 * Icon button: the state's icon, in the state's text colour, on a circle (pill) or square
 * background of the state's colour.
 */
public class IconButtonStateView extends StyledButtonStateView {

    public IconButtonStateView(Context context) {
        super(context);
    }

    public IconButtonStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setButton(IconButton button) {
        // A circle shape forces the PILL edge whatever edge the model holds; other shapes keep the
        // model's edge.
        StyledButton.Edge edge = button.getShape() == Shape.CIRCLE ? StyledButton.Edge.PILL : button.getEdge();
        bindStates(button.getOnButtonState(), button.getOffButtonState(), edge, button.getButtonStyle());
        setPushMode(button.isPushMode());
    }

    @Override
    protected void refreshState() {
        StyledButton.ButtonState state = getCurrentState();
        setText("");
        // With no icon name the drawables are cleared, so the previous state's icon does not
        // linger on the button.
        if (TextUtils.isEmpty(state.getIconName())) {
            setCompoundDrawables(null, null, null, null);
        } else {
            IconFontDrawable icon = IconFontDrawable.builder(getContext()).glyph(state.getIconName())
                    .color(state.getTextColor()).defaultSize().build();
            setCompoundDrawablesRelativeWithIntrinsicBounds(null, icon, null, null);
        }
    }
}
