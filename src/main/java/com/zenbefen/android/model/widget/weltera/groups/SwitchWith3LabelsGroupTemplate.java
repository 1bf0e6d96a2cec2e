package com.zenbefen.android.model.widget.weltera.groups;

import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.widget.weltera.GroupMode;
import com.zenbefen.android.model.widget.weltera.GroupTemplate;

/**
 * Group shown as a switch with three labelled values.
 */
public class SwitchWith3LabelsGroupTemplate extends GroupTemplate {

    private DataStream switchDataStream = new DataStream();
    private int switchColor;
    private FontSize fontSize = FontSize.AUTO;
    private GroupLabel[] groupLabels = {new GroupLabel(), new GroupLabel(), new GroupLabel()};

    public SwitchWith3LabelsGroupTemplate() {
        super(GroupMode.SWITCH_WITH_3_LABELS);
    }

    @Override
    public void copy(GroupTemplate source) {
        super.copy(source);
        if (source instanceof SwitchWith3LabelsGroupTemplate) {
            SwitchWith3LabelsGroupTemplate t = (SwitchWith3LabelsGroupTemplate) source;
            this.switchDataStream.set(t.switchDataStream);
            this.switchColor = t.switchColor;
            this.fontSize = t.fontSize;
            this.groupLabels = t.groupLabels.clone();
        }
    }

    public DataStream getSwitchDataStream() {
        return switchDataStream;
    }

    public int getSwitchColor() {
        return switchColor;
    }

    public void setSwitchColor(int switchColor) {
        this.switchColor = switchColor;
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public GroupLabel[] getGroupLabels() {
        return groupLabels;
    }
}
