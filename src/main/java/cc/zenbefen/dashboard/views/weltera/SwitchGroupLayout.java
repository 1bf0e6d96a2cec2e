/*
 * A group card with a name, a small switch and three label and value readings. It is filled either
 * from a SwitchWith3LabelsGroupTemplate alone or from that template together with a Group's data.
 * The group's first control stream drives the switch, and its view streams feed the label views by
 * position, while the template supplies icons, names and colors. Alignment, text size and theme
 * changes go to the base class and then to each label view, and the column count reshapes the
 * group's spacer. Views are looked up in onFinishInflate, so binding must come after inflation.
 */
package cc.zenbefen.dashboard.views.weltera;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;

import cc.zenbefen.dashboard.DashboardStrings;
import cc.zenbefen.dashboard.Dimens;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.widgets.WelteRaStyle;
import cc.zenbefen.widget.block.TouchAreaExpander;
import cc.zenbefen.widget.themed.switcher.SmallSwitchButton;

import com.zenbefen.android.model.datastream.BaseDataStream;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.widget.weltera.Group;
import com.zenbefen.android.model.widget.weltera.Label;
import com.zenbefen.android.model.widget.weltera.groups.GroupLabel;
import com.zenbefen.android.model.widget.weltera.groups.SwitchWith3LabelsGroupTemplate;

import cc.zenbefen.dashboard.DashboardIds;

public class SwitchGroupLayout extends BaseGroupLayout {

    /**
     * Three slots, filled in onFinishInflate from the first, second and third label ids.
     */
    private final LabelValueView[] labelViews;
    private SmallSwitchButton switchButton;
    /**
     * Stored so bindGroup can attach it again after setting the switch from data.
     */
    private SmallSwitchButton.OnCheckedChangeListener checkedChangeListener;

    public SwitchGroupLayout(Context context) {
        super(context);

        labelViews = new LabelValueView[3];
    }

    public SwitchGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        labelViews = new LabelValueView[3];
    }

    public LabelValueView[] getLabels() {
        return labelViews;
    }

    public SmallSwitchButton getSwitchButton() {
        return switchButton;
    }

    @Override
    protected void onAlignmentChanged(com.zenbefen.android.model.enums.TextAlignment alignment) {
        super.onAlignmentChanged(alignment);

        for (LabelValueView labelView : labelViews) {
            labelView.setAlignment(alignment);
        }
    }

    @Override
    protected void onTextSizeChanged(int textSize) {
        super.onTextSizeChanged(textSize);

        for (LabelValueView labelView : labelViews) {
            labelView.setTextSize(textSize);
        }
    }

    @Override
    protected void onThemeApplied(AppTheme appTheme, WelteRaStyle style) {
        super.onThemeApplied(appTheme, style);

        for (LabelValueView labelView : labelViews) {
            labelView.onThemeLoaded(appTheme);
        }
    }

    @Override
    protected void onColumnsChanged(int columns) {
        super.onColumnsChanged(columns);

        Space space = getSpace();
        // Without a spacer, the column count changes nothing here.
        if (space != null) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) space.getLayoutParams();

            Resources res = getResources();

            if (columns == 1) {
                // A single column takes its ratio from a string resource and uses the plain margin
                // on each side.
                lp.dimensionRatio = res.getString(DashboardStrings.singleColumnRatio);
                int margin = res.getDimensionPixelSize(Dimens.groupSpaceMargin);
                lp.setMarginStart(margin);
                lp.setMarginEnd(margin);
            } else {
                // Wider groups use a columns:1 ratio and scale the margin by half the column
                // count. For example, 3 columns with a 10 px margin give 3:1 and 15 px per side;
                // the division is integer, so 3 columns with 5 px give 7 px.
                lp.dimensionRatio =  columns + ":1";
                int margin = columns * res.getDimensionPixelSize(Dimens.groupSpaceMargin) / 2;
                lp.setMarginStart(margin);
                lp.setMarginEnd(margin);
            }

            // The params are edited in place, so a layout pass is requested unless one is already
            // running.
            if (!isInLayout()) {
                requestLayout();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        switchButton = findViewById(DashboardIds.switchButton);
        labelViews[0] = findViewById(DashboardIds.firstLabel);
        labelViews[1] = findViewById(DashboardIds.secondLabel);
        labelViews[2] = findViewById(DashboardIds.thirdLabel);

        // Queued with post, so the expander runs after inflation returns rather than inside it.
        post(new TouchAreaExpander(switchButton, this));
    }

    public void bindTemplate(SwitchWith3LabelsGroupTemplate template) {
        setFontSize(template.getFontSize());

        getGroupNameView().setText(template.getName());

        // For a template, the switch is shown disabled and checked in the template's switch color.
        switchButton.setEnabled(false);
        switchButton.setChecked(true);
        switchButton.setCheckedColor(template.getSwitchColor());

        int i = 0;
        for (GroupLabel label : template.getGroupLabels()) {

            // With neither an icon nor a name, the label line is hidden and only the value is
            // shown.
            if (TextUtils.isEmpty(label.getIcon()) && TextUtils.isEmpty(label.getName())) {
                labelViews[i].setIconAndLabelVisibility(false);
            } else {
                labelViews[i].setIconAndLabelVisibility(true);
                labelViews[i].setIcon(label.getIcon(), label.getIconColor());
                labelViews[i].setLabelText(label.getName(), label.getNameColor());
            }

            // Each label's value is the fixed text 3.14159265, formatted through that label's own
            // data stream.
            labelViews[i].setValueFromStream("3.14159265", label.getValueColor(), label.getDataStream());
            i++;
        }
    }

    public void bindGroup(SwitchWith3LabelsGroupTemplate template, Group groupDevice) {
        getGroupNameView().setText(groupDevice.getName());

        DataStream[] dataStreams = groupDevice.getViewDataStreams();
        DataStream[] cdataStreams = groupDevice.getControlDataStreams();

        // The first control stream decides the switch: a pin that is not empty shows and enables
        // it, and otherwise a visible switch is hidden.
        if (BaseDataStream.isNotEmptyPin(cdataStreams[0])) {
            if (switchButton.getVisibility() != VISIBLE) {
                switchButton.setVisibility(View.VISIBLE);
            }

            switchButton.setEnabled(true);
            switchButton.setCheckedColor(template.getSwitchColor());
            // The listener is detached while the state is set, so binding is not reported as a
            // user change. The switch is checked only when the value is exactly "1".
            switchButton.setOnCheckedChangeListener(null);
            switchButton.setChecked("1".equals(cdataStreams[0].getValue()));
            switchButton.setOnCheckedChangeListener(checkedChangeListener);
        } else if (switchButton.getVisibility() == VISIBLE) {
            switchButton.setVisibility(View.GONE);
        }

        Label[] labels = template.getGroupLabels();

        int j = 0;
        for (Label label : labels) {
            // At most three labels are bound, and label j takes view stream j for its value.
            if (j >= labelViews.length) {
                break;
            }

            if (TextUtils.isEmpty(label.getIcon()) && TextUtils.isEmpty(label.getName())) {
                labelViews[j].setIconAndLabelVisibility(false);
            } else {
                labelViews[j].setIconAndLabelVisibility(true);
                labelViews[j].setIcon(label.getIcon(), label.getIconColor());
                labelViews[j].setLabelText(label.getName(), label.getNameColor());
            }

            labelViews[j].setValueFromStream(dataStreams[j].getValue(), label.getValueColor(), dataStreams[j]);
            j++;
        }
    }

    public void setOnCheckedChangeListener(SmallSwitchButton.OnCheckedChangeListener checkedChangeListener) {
        // Stored even before inflation; the switch receives it now if it exists, and bindGroup
        // applies it again.
        this.checkedChangeListener = checkedChangeListener;
        if (switchButton != null) {
            switchButton.setOnCheckedChangeListener(checkedChangeListener);
        }
    }
}
