/*
 * A tile that shows up to three label and value readings and an optional small switch. It is
 * filled either from a LabelsTileTemplate alone or from that template together with a device
 * Tile's data streams. Streams are matched to views by position: the first three feed the label
 * views, and a fourth that is present and not empty drives the switch. Views are looked up in
 * onFinishInflate, so the bind methods must run after inflation. Alignment, text size and theme
 * changes from the base class are forwarded to each label view.
 */
package cc.zenbefen.dashboard.views.weltera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cc.zenbefen.dashboard.DashboardIds;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.widgets.WelteRaStyle;
import cc.zenbefen.widget.block.TouchAreaExpander;
import cc.zenbefen.widget.themed.switcher.SmallSwitchButton;

import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.widget.weltera.Label;
import com.zenbefen.android.model.widget.weltera.Tile;
import com.zenbefen.android.model.widget.weltera.tiles.LabelsTileTemplate;

public class LabelsTileLayout extends SpacedTileView {

    /**
     * Always three slots, filled from the first, second and third label ids once inflation
     * finishes, and null before that.
     */
    private final LabelValueView[] labelViews;
    private SmallSwitchButton switchButton;
    /**
     * Kept so the bind methods can attach it again after muting the switch while they set its
     * state.
     */
    private SmallSwitchButton.OnCheckedChangeListener checkedChangeListener;

    public LabelsTileLayout(Context context) {
        super(context);

        labelViews = new LabelValueView[3];
    }

    public LabelsTileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        labelViews = new LabelValueView[3];
    }

    private void onTileClick(View view) {
        // A click anywhere on the tile is passed to the base class with false.
        dispatchTileClick(false);
    }

    public LabelValueView[] getLabels() {
        return labelViews;
    }

    public SmallSwitchButton getSwitchButton() {
        return switchButton;
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        setOnClickListener(this::onTileClick);
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onAlignmentChanged(com.zenbefen.android.model.enums.TextAlignment alignment) {
        //super is intentionally not called, only the labels are aligned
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
    protected void onFinishInflate() {
        super.onFinishInflate();

        switchButton = findViewById(DashboardIds.switchButton);
        labelViews[0] = findViewById(DashboardIds.firstLabel);
        labelViews[1] = findViewById(DashboardIds.secondLabel);
        labelViews[2] = findViewById(DashboardIds.thirdLabel);

        // The device name is held to exactly one line.
        getNameTextView().setMinLines(1);
        getNameTextView().setMaxLines(1);

        // Queued with post, so the expander runs after inflation returns rather than inside it.
        post(new TouchAreaExpander(switchButton, this));
    }

    public void setOnCheckedChangeListener(SmallSwitchButton.OnCheckedChangeListener checkedChangeListener) {
        // Stored even before inflation; the switch receives it now if it exists, and the bind
        // methods apply it again.
        this.checkedChangeListener = checkedChangeListener;
        if (switchButton != null) {
            switchButton.setOnCheckedChangeListener(checkedChangeListener);
        }
    }

    @Override
    protected void onTileLongPress(MotionEvent motionEvent) {
        // While the tile is interactive, a long press is swallowed here and the base class never
        // handles it.
        if (isInteractive()) {
            return;
        }

        super.onTileLongPress(motionEvent);
    }

    public void bindTemplate(LabelsTileTemplate templateLabels) {
        setFontSize(templateLabels.getFontSize());

        // The switch starts disabled and checked in the switch color, and is enabled only if the
        // fourth stream turns out not to be empty.
        switchButton.setEnabled(false);
        switchButton.setChecked(true);
        switchButton.setCheckedColor(templateLabels.getSwitchColor());

        DataStream[] dataStreams = templateLabels.getDataStreams();
        int length = dataStreams.length;

        // The loop stops at the smallest of three label views, the template's stream count and its
        // label count. With two streams and three labels, only the first two views are bound, and
        // the third keeps whatever it showed before.
        int j = 0;
        for (Label label : templateLabels.getLabels()) {
            if (j >= labelViews.length || j >= length) {
                break;
            }

            // With neither an icon nor a name, the label line is hidden and only the value is
            // shown.
            if (TextUtils.isEmpty(label.getIcon()) && TextUtils.isEmpty(label.getName())) {
                labelViews[j].setIconAndLabelVisibility(false);
            } else {
                labelViews[j].setIconAndLabelVisibility(true);
                labelViews[j].setIcon(label.getIcon(), label.getIconColor());
                labelViews[j].setLabelText(label.getName(), label.getNameColor());
            }

            // The value shown is pi formatted with that stream's own decimal format, then passed
            // through the stream's value formatting. For example, a format keeping two fraction
            // digits gives 3.14.
            labelViews[j].setValueFromStream(dataStreams[j].getDecimalFormat().format((float) Math.PI), label.getValueColor(), templateLabels.getDataStreams()[j]);
            if (labelViews[j].getVisibility() != View.VISIBLE) {
                labelViews[j].setVisibility(View.VISIBLE);
            }
            j++;
        }

        // The fourth stream controls the switch, so fewer than four streams, or an empty fourth
        // stream, leave the switch hidden.
        if (length >= 4 && dataStreams[3].isNotEmpty()) {
            if (switchButton.getVisibility() != View.VISIBLE) {
                switchButton.setVisibility(View.VISIBLE);
            }

            switchButton.setEnabled(true);
            switchButton.setCheckedColor(templateLabels.getSwitchColor());
            // The listener is detached around setChecked, so a state set by binding is not
            // reported to checkedChangeListener as a user change.
            switchButton.setOnCheckedChangeListener(null);
            switchButton.setChecked(true);
            switchButton.setOnCheckedChangeListener(checkedChangeListener);
        } else if (switchButton.getVisibility() == View.VISIBLE) {
            switchButton.setVisibility(View.GONE);
        }
    }

    public void bindTileData(LabelsTileTemplate labelsTileTemplate, Tile tile) {
        setFontSize(labelsTileTemplate.getFontSize());
        DataStream[] dataStreams = tile.getDataStreams();
        int length = dataStreams.length;

        int j = 0;
        for (Label label : labelsTileTemplate.getLabels()) {
            if (j >= labelViews.length || j >= length) {
                break;
            }

            // A stream with id 0 hides its whole label view; a later binding with a nonzero id
            // shows the view again.
            if (dataStreams[j].getId() == 0) {
                if (labelViews[j].getVisibility() == View.VISIBLE) {
                    labelViews[j].setVisibility(View.GONE);
                }
            } else {
                if (TextUtils.isEmpty(label.getIcon()) && TextUtils.isEmpty(label.getName())) {
                    labelViews[j].setIconAndLabelVisibility(false);
                } else {
                    labelViews[j].setIconAndLabelVisibility(true);
                    labelViews[j].setIcon(label.getIcon(), label.getIconColor());
                    labelViews[j].setLabelText(label.getName(), label.getNameColor());
                }
                // Here the stream's actual value is shown, formatted by the same stream.
                labelViews[j].setValueFromStream(dataStreams[j].getValue(), label.getValueColor(), dataStreams[j]);

                if (labelViews[j].getVisibility() != View.VISIBLE) {
                    labelViews[j].setVisibility(View.VISIBLE);
                }
            }

            j++;
        }

        if (length >= 4 && dataStreams[3].isNotEmpty()) {

            if (switchButton.getVisibility() != View.VISIBLE) {
                switchButton.setVisibility(View.VISIBLE);
            }

            switchButton.setEnabled(true);
            switchButton.setCheckedColor(labelsTileTemplate.getSwitchColor());
            switchButton.setOnCheckedChangeListener(null);
            // The switch is checked only when the fourth stream's value is exactly "1"; "0", null
            // or "1.0" all leave it unchecked.
            switchButton.setChecked("1".equals(dataStreams[3].getValue()));
            switchButton.setOnCheckedChangeListener(checkedChangeListener);
        } else if (switchButton.getVisibility() == View.VISIBLE) {
            switchButton.setVisibility(View.GONE);
        }
    }
}
