/*
 * Binds a SwitchGroupLayout and turns its switch toggles into value changes. bindGroup records the
 * group id and, when the group's first control stream has a pin, attaches a toggle listener.
 * Toggles then reach OnTileValueListener as index 0 with "1" or "0". bindTemplate clears the id,
 * so toggles on a template preview report nothing.
 */
package cc.zenbefen.dashboard.views.weltera;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.widget.themed.switcher.SmallSwitchButton;

import com.zenbefen.android.model.datastream.BaseDataStream;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.widget.weltera.Group;
import com.zenbefen.android.model.widget.weltera.groups.SwitchWith3LabelsGroupTemplate;

/**
 * Holder for SwitchGroup layout.
 */
class SwitchGroupViewHolder extends RecyclerView.ViewHolder {

    private final SwitchGroupLayout layout;

    private SmallSwitchButton.OnCheckedChangeListener checkedListener;

    private OnTileValueListener changeListener;

    /**
     * -1 means no group is bound, and toggles are dropped while it holds.
     */
    private int groupId = -1;

    SwitchGroupViewHolder(View itemView) {
        super(itemView);
        this.layout = (SwitchGroupLayout) itemView;
    }

    /**
     * The method reference is created once and reused, so every bind sets the same listener
     * instance.
     */
    private SmallSwitchButton.OnCheckedChangeListener createSwitchCheckedListener() {
        if (checkedListener == null) {
            checkedListener = this::onSwitchToggled;
        }
        return checkedListener;
    }

    private void onSwitchToggled(SmallSwitchButton switchButton, boolean on) {
        if (changeListener != null && groupId != -1) {
            // Index 0 matches the controlDataStreams()[0] checked in bindGroup. On maps to "1" and
            // off to "0".
            changeListener.onValueChanged(groupId, 0, on ? "1" : "0");
        }
    }

    void setChangeListener(OnTileValueListener changeListener) {
        this.changeListener = changeListener;
    }

    public void bindTemplate(SwitchWith3LabelsGroupTemplate template, TextAlignment alignment, int columns) {
        this.groupId = -1;

        layout.setColumns(columns);

        layout.setFontSize(template.getFontSize());
        layout.setAlignment(alignment);

        layout.bindTemplate(template);
    }

    public void bindGroup(SwitchWith3LabelsGroupTemplate template, Group group, TextAlignment alignment, int columns) {
        this.groupId = group.getId();

        // Reads index 0 without a length check, so the group must have at least one control
        // stream.
        if (BaseDataStream.isNotEmptyPin(group.getControlDataStreams()[0])) {
            layout.setOnCheckedChangeListener(createSwitchCheckedListener());
        }

        // The order matches bindTemplate: columns, then font size and alignment, then the data.
        layout.setColumns(columns);

        layout.setFontSize(template.getFontSize());
        layout.setAlignment(alignment);
        layout.bindGroup(template, group);
    }

}
