/*
 * Shows a group as a round icon button whose on or off state picks colours and glyph from the
 * template's on and off State. setTemplate shows the off state with no group, so taps do nothing,
 * while setGroup reads the first control data stream to decide the state. A tap either toggles the
 * state or, in push mode, sends on and then off 50 ms later. Each send updates the view first and
 * then reports the bound text to the listener.
 */
package cc.zenbefen.dashboard.views.weltera;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.widget.weltera.Group;
import com.zenbefen.android.model.widget.weltera.groups.IconButtonGroupTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.Shape;
import com.zenbefen.android.model.widget.weltera.tiles.State;
import com.zenbefen.android.utils.icons.IconFontDrawable;

import app.util.DimenUtils;
import app.valuetext.ValueRangeHelper;

import cc.zenbefen.widget.themed.ShapeImageView;
import cc.zenbefen.widget.themed.TagLabelTextView;

/**
 * Icon button group tile: shows the on or off state of the group's button data stream; a tap on
 * the icon writes the other bound value (push mode: on, then off again) through the control listener.
 */
public class IconButtonGroupLayout extends BaseGroupLayout {

    private OnTileValueListener listener;
    private IconButtonGroupTemplate template;
    private Group group;
    /**
     * Last state applied; a non-push tap sends the opposite of it.
     */
    private boolean on;
    private ShapeImageView iconView;
    private TagLabelTextView statusView;

    public IconButtonGroupLayout(Context context) {
        super(context);
    }

    public IconButtonGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = new ShapeImageView(getContext());
        // The icon is the group's button: a round badge of a fixed size, centred in the tile.
        ConstraintLayout.LayoutParams iconParams = TileIcons.centered();
        // 48 dp square, overriding the wrapped size of the centred params.
        iconParams.width = iconParams.height = DimenUtils.dpToPx(48f, getContext());
        addView(iconView, iconParams);
        iconView.setShape(Shape.CIRCLE);
        iconView.setBackgroundColor(0x33FFFFFF);
        iconView.setOnClickListener(view -> onTap());
        statusView = new TagLabelTextView(getContext());
        statusView.setVisibility(INVISIBLE);
        addView(statusView);
    }

    public ShapeImageView getIconView() {
        return iconView;
    }

    public TagLabelTextView getStatusView() {
        return statusView;
    }

    public void setOnGroupControlDataStreamChangedListener(OnTileValueListener listener) {
        this.listener = listener;
    }

    public void setTemplate(IconButtonGroupTemplate template) {
        this.template = template;
        this.group = null;
        getGroupNameView().setText(template.getName());
        applyState(false);
    }

    public void setGroup(IconButtonGroupTemplate template, Group group) {
        this.template = template;
        this.group = group;
        getGroupNameView().setText(group.getName());
        DataStream[] controls = group.getControlDataStreams();
        // On only when the group has a control stream and ValueRangeHelper.isBoundValue accepts
        // its current value; no control streams means off.
        applyState(controls.length > 0 && ValueRangeHelper.isBoundValue(controls[0], controls[0].getValue()));
    }

    private void onTap() {
        // Template previews have no group, so taps are ignored.
        if (group == null || template == null) {
            return;
        }
        if (template.isPushMode()) {
            send(true);
            // The view shows on until the second write runs.
            postDelayed(() -> send(false), 50);
        } else {
            send(!on);
        }
    }

    private void send(boolean value) {
        DataStream[] controls = group.getControlDataStreams();
        if (controls.length == 0) {
            // Without a control stream nothing is shown or sent, so the state stays as it was.
            return;
        }
        applyState(value);
        if (listener != null) {
            // The listener gets the group id, control index 0 and the text ValueRangeHelper binds
            // to the value.
            listener.onValueChanged(group.getId(), 0, ValueRangeHelper.getBoundText(controls[0], value));
        }
    }

    private void applyState(boolean on) {
        this.on = on;
        setSelected(on);
        // template must be set, which setTemplate and setGroup both do before calling here.
        State state = on ? template.getStateOn() : template.getStateOff();
        setBackgroundColor(state.getTileColor());
        getGroupNameView().setTextColor(state.getTextColor());
        // An empty icon name in the state clears the image.
        iconView.setImageDrawable(TextUtils.isEmpty(state.getIconName()) ? null
                : IconFontDrawable.builder(getContext()).glyph(state.getIconName()).color(state.getIconColor()).defaultSize().build());
    }
}
