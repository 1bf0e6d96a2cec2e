/*
 * Shows a data-stream automation rule as two clickable text blocks: a title made of the device
 * name and stream label, and a condition sentence with its operand values underlined. setRule
 * hands the rule to the superclass, then rebuilds both texts from the rule's trigger. Stream
 * details such as format, automation type and label come from the automation's additional-info
 * map. The views are assigned only in onCreateView, so setRule and setActionsEnabled need it to
 * have run first.
 */
package app.automation.ui;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res.R;

import cc.zenbefen.automation.widget.AutomationBlockTextView;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.automation.DataStreamForAutomationDTO;
import com.zenbefen.android.model.automation.condition.BaseAutomationCondition;
import com.zenbefen.android.model.automation.condition.BaseLeftRightValueAutomationCondition;
import com.zenbefen.android.model.automation.condition.BaseOneValueAutomationCondition;
import com.zenbefen.android.model.automation.rule.DataStreamAutomationRule;
import com.zenbefen.android.model.automation.trigger.DataStreamTrigger;
import com.zenbefen.android.model.datastream.AutomationType;

import java.io.Serializable;
import java.text.DecimalFormat;

public class DataStreamRuleFragment extends AutomationRuleFragment<DataStreamAutomationRule> {

    private AutomationBlockTextView titleView;
    private AutomationBlockTextView conditionView;

    public DataStreamRuleFragment() {
        super(R.layout.zenbefen_automation_rule_data_stream);
    }

    /**
     * Reports the whole automation as edited, but only when the host activity implements the
     * listener; otherwise, including when there is no activity, the click does nothing.
     */
    private void onConditionClick(View v) {
        if (getActivity() instanceof AutomationRuleFragmentListener) {
            ((AutomationRuleFragmentListener) getActivity()).onAutomationEdited(automation);
        }
    }

    /**
     * Unlike a block click, this sends the rule from getRule rather than the automation.
     */
    private void onDismissClick(View v) {
        if (getActivity() instanceof AutomationRuleFragmentListener) {
            ((AutomationRuleFragmentListener) getActivity()).onRuleChanged(getRule());
        }
    }

    @Override
    protected void setActionsEnabled(boolean enabled) {
        // Only the condition block's dismiss control is switched; the title block stays clickable.
        conditionView.setDismissEnabled(enabled);
    }

    @Override
    protected void setRule(DataStreamAutomationRule rule) {
        super.setRule(rule);
        DataStreamTrigger trigger = rule.getTrigger();
        updateTitle(trigger);
        updateConditionText(trigger);
    }

    /**
     * Chooses the text by condition kind: two-value, one-value, any other non-null condition, or
     * null.
     */
    private void updateConditionText(DataStreamTrigger trigger) {
        BaseAutomationCondition condition = trigger.getCondition();
        SpannableStringBuilder spanText = null;
        if (condition instanceof BaseLeftRightValueAutomationCondition) {
            BaseLeftRightValueAutomationCondition builder = (BaseLeftRightValueAutomationCondition) condition;

            // "X" stays as the placeholder for an operand that is null.
            String left = "X";
            String right = "X";

            DataStreamForAutomationDTO dataStream = automation.getAdditionalInfoDTOMap().getDataStreamForAutomation(trigger.getDeviceId(), trigger.getDataStreamId());
            // Without a stream format the values use String.valueOf; with one they use its
            // DecimalFormat, so a pattern of "0.0" turns 5 into "5.0".
            if (dataStream == null || dataStream.getFormat() == null) {
                if (builder.getLeft() != null) {
                    left = String.valueOf(((BaseLeftRightValueAutomationCondition) condition).getLeft());
                }
                if (builder.getRight() != null) {
                    right = String.valueOf(((BaseLeftRightValueAutomationCondition) condition).getRight());
                }
            } else {
                DecimalFormat df = dataStream.getFormat().getDecimalFormat();
                if (builder.getLeft() != null) {
                    left = df.format(builder.getLeft());
                }
                if (builder.getRight() != null) {
                    right = df.format(builder.getRight());
                }
            }

            String text = getString(condition.getType().getTextResId(), left, right);

            spanText = new SpannableStringBuilder(text);
            int start;

            // Right is searched from the end and left from the start, so when both are equal, say
            // "X" and "X", the two underlines land on different occurrences; this relies on the
            // resource text containing each operand.
            start = text.lastIndexOf(right);
            spanText.setSpan(new UnderlineSpan(), start, start + right.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            start = text.indexOf(left);
            spanText.setSpan(new UnderlineSpan(), start, start + left.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else if (condition instanceof BaseOneValueAutomationCondition) {
            DataStreamForAutomationDTO dataStream = automation.getAdditionalInfoDTOMap().getDataStreamForAutomation(trigger.getDeviceId(), trigger.getDataStreamId());
            Serializable value = ((BaseOneValueAutomationCondition) condition).getValue();
            // Switch streams show on or off instead of a number: a value equal to the stream's max
            // reads on, any other non-null value off. A null value uses the condition type's text
            // with no arguments, and none of these is underlined.
            if (dataStream != null &&
                    (dataStream.getAutomationType() == AutomationType.SWITCH || dataStream.getAutomationType() == AutomationType.POWER_SWITCH)) {

                String switchText;
                if (value == null) {
                    switchText = getString(condition.getType().getTextResId());
                } else if (value.equals(dataStream.getMax())) {
                    switchText = getString(R.string.on);
                } else {
                    switchText = getString(R.string.off);
                }

                spanText = new SpannableStringBuilder(switchText);
            }

            // Still null here when the stream is not a switch. Number values use the stream format
            // when there is one; anything else goes through String.valueOf, which gives "null" for
            // a null value.
            if (spanText == null) {
                String valueStr;
                if (dataStream != null && dataStream.getFormat() != null && value instanceof Number) {
                    DecimalFormat df = dataStream.getFormat().getDecimalFormat();
                    valueStr = df.format(value);
                } else {
                    valueStr = String.valueOf(value);
                }

                String text = getString(condition.getType().getTextResId(), valueStr);

                spanText = new SpannableStringBuilder(text);
                // The last occurrence is underlined, so digits that also appear earlier in the
                // sentence text are left plain.
                int start = text.lastIndexOf(valueStr);
                spanText.setSpan(new UnderlineSpan(), start, start + valueStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        } else if (condition != null) {
            // Conditions of other kinds have no operands, so the whole sentence is underlined.
            String text = getString(condition.getType().getTextResId());
            spanText = new SpannableStringBuilder(text);
            spanText.setSpan(new UnderlineSpan(), 0, spanText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            // A null condition still gets two spaces of text in the block.
            spanText = new SpannableStringBuilder("  ");
        }

        conditionView.setText(spanText);
        // Spans in the condition text can be clicked through LinkMovementMethod.
        conditionView.setMovementMethod(LinkMovementMethod.getInstance());
        conditionView.setLinksClickable(true);
    }

    private void updateTitle(DataStreamTrigger trigger) {
        //Device
        UserProfile userProfile = UserProfile.INSTANCE;
        // The device name is looked up in the UserProfile singleton by the trigger's device id.
        String deviceName = userProfile.getDeviceName(trigger.getDeviceId());

        DataStreamForAutomationDTO dataStream = automation.getAdditionalInfoDTOMap().getDataStreamForAutomation(trigger.getDeviceId(), trigger.getDataStreamId());
        String dataStreamLabel = dataStream == null ? null : dataStream.getLabel();

        // With name "Kitchen" and label "Temp" the title is "Kitchen Temp"; with no label it is
        // "Kitchen"; with no name it is "Temp"; with neither it stays null and becomes an empty
        // builder.
        String title = deviceName;
        if (dataStreamLabel != null) {
            title = deviceName == null ? dataStreamLabel : String.format("%s %s", deviceName, dataStreamLabel);
        }

        SpannableStringBuilder spanName;
        if (title == null) {
            spanName = new SpannableStringBuilder();
        } else {
            spanName = new SpannableStringBuilder(title);
        }
        // only the device name part is underlined
        if (!TextUtils.isEmpty(deviceName)) {
            spanName.setSpan(new UnderlineSpan(), 0, deviceName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        titleView.setText(spanName);
    }

    /**
     * One listener shared by both blocks, so a click on either one reports the automation as
     * edited.
     */
    private final View.OnClickListener blockClickListener = v -> onConditionClick(v);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        titleView = rootView.findViewById(R.id.title);
        titleView.setOnClickListener(blockClickListener);

        conditionView = rootView.findViewById(R.id.condition);
        conditionView.setOnClickListener(blockClickListener);
        // The dismiss control has its own handler, separate from the block click.
        conditionView.setOnDismissClickListener(v -> onDismissClick(v));

        return rootView;
    }
}
