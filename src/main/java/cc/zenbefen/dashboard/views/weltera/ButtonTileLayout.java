/*
 * Builds a button tile out of the inflated tile. onFinishInflate adds a state label pinned to the
 * bottom centre and an icon view. applyState, called with the tile's current state, sets the
 * background colour and the name's text colour. It also places an icon before the name and shows
 * the state text. When the state has no icon name, the device's icon name is used instead.
 * Changing the device icon or the label visibility reapplies the state through refreshState with
 * the current selection.
 */
package cc.zenbefen.dashboard.views.weltera;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cc.zenbefen.widget.themed.ShapeImageView;

import com.zenbefen.android.model.widget.weltera.tiles.State;
import com.zenbefen.android.utils.icons.IconFontDrawable;

/**
 * Button tile: the whole tile toggles (or pushes) the device's first data stream. The on or off
 * state gives the tile colour, the icon beside the name and the state label at the bottom.
 */
public class ButtonTileLayout extends SelectableTile {

    private String deviceIconName;
    private boolean labelsVisible = true;
    private TextView stateLabel;
    private ShapeImageView iconView;

    public ButtonTileLayout(Context context) {
        super(context);
    }

    public ButtonTileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        stateLabel = new TextView(getContext());
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // Pinned to the bottom and to both sides, the label sits centred along the tile's bottom
        // edge.
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        addView(stateLabel, params);
        iconView = new ShapeImageView(getContext());
        addView(iconView, TileIcons.centered());
    }

    public ShapeImageView getIconView() {
        return iconView;
    }

    public TextView getValueTextView() {
        return stateLabel;
    }

    public void setDeviceIconName(String deviceIconName) {
        this.deviceIconName = deviceIconName;
        // Reapplies the state for the current selection so the new fallback icon shows at once.
        refreshState(isSelected());
    }

    public void setLabelsVisible(boolean labelsVisible) {
        this.labelsVisible = labelsVisible;
        refreshState(isSelected());
    }

    protected Drawable createIcon(String iconName, int color) {
        // An empty or null name gives no drawable, so the name shows without an icon.
        return TextUtils.isEmpty(iconName) ? null
                : IconFontDrawable.builder(getContext()).glyph(iconName).color(color).defaultSize().build();
    }

    @Override
    protected void applyState(State state) {
        // The tile colour is set even when there is no name view; the early return below then
        // skips the icon and the label.
        setBackgroundColor(state.getTileColor());
        TextView nameView = getNameTextView();
        if (nameView == null) {
            return;
        }
        nameView.setTextColor(state.getTextColor());
        // The state's own icon wins, so the device icon appears only for states without one.
        String iconName = TextUtils.isEmpty(state.getIconName()) ? deviceIconName : state.getIconName();
        // The WithIntrinsicBounds variant sizes the drawable itself, which
        // setCompoundDrawablesRelative would not.
        nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(createIcon(iconName, state.getIconColor()), null, null, null);
        stateLabel.setText(state.getText());
        stateLabel.setTextColor(state.getTextColor());
        // The label is hidden when labels are off or the state has no text, so an empty label
        // takes no room at the bottom.
        stateLabel.setVisibility(labelsVisible && !TextUtils.isEmpty(state.getText()) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected boolean isTouchInside(MotionEvent event) {
        // Touches count only inside the tile's own bounds, with the right and bottom edges
        // excluded: on a 100 px wide tile, x = 100 is outside.
        return event.getX() >= 0 && event.getX() < getWidth() && event.getY() >= 0 && event.getY() < getHeight();
    }
}
