/*
 * Displays a sunrise or sunset automation rule as two blocks: the weekdays it runs and a sentence
 * giving the trigger time. setRule fills both from the rule's SunTimeTrigger. Tapping the days
 * block or the event link in the trigger text asks the host to edit the whole automation, while
 * the trigger block's dismiss control reports the rule for change. Both callbacks reach the
 * activity only if it implements AutomationRuleFragmentListener.
 */
package app.automation.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res.ids.IdRes;
import app.res.ids.LayoutRes;
import app.res.ids.StringRes;
import app.res.ids.TextResIds;

import app.util.WeekDays;

import cc.zenbefen.automation.widget.AutomationBlockTextView;

import com.zenbefen.android.model.automation.rule.SunsetAutomationRule;
import com.zenbefen.android.model.automation.trigger.SunTimeTrigger;
import com.zenbefen.android.model.automation.trigger.SunsetTriggerType;

public class SunsetRuleFragment extends AutomationRuleFragment<SunsetAutomationRule> {

    private AutomationBlockTextView triggerView;
    private AutomationBlockTextView daysView;

    public SunsetRuleFragment() {
        super(LayoutRes.fragment_sunset_rule);
    }

    private void showDays(int[] days) {
        daysView.setText(WeekDays.describeDaysStyled(days, getContext()));
    }

    private void showTrigger(SunTimeTrigger triggerBlock) {
        // The same linkSpan object is attached again below, so it is first removed from the old
        // text.
        if (triggerView.getText() instanceof Spannable) {
            ((Spannable) triggerView.getText()).removeSpan(linkSpan);
        }

        SunsetTriggerType type = triggerBlock.getType();
        if (type == null) {
            // A trigger without a type shows two spaces and no link.
            triggerView.setText("  ");
        } else {
            String event = getString(type.isSunrise() ? StringRes.sunrise : StringRes.sunset);
            // For the exact-event types the whole sentence is the link.
            if (type == SunsetTriggerType.AT_SUNSET
                    || type == SunsetTriggerType.AT_SUNRISE) {
                String at = getString(StringRes.at_event, event.toLowerCase());
                SpannableStringBuilder builder = new SpannableStringBuilder(at);
                builder.setSpan(linkSpan, 0, at.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                triggerView.setText(builder);
            } else {
                StringBuilder timeStringBuilder = new StringBuilder();
                // An offset of zero or less shows an underscore in place of the number.
                if (triggerBlock.getTime() > 0) {
                    timeStringBuilder.append(triggerBlock.getTime());
                } else {
                    timeStringBuilder.append("_");
                }
                // Length of the number alone, which is made bold below; e.g. 15 gives 2.
                int length = timeStringBuilder.length();

                timeStringBuilder.append(' ');
                if (type.isMinutes()) {
                    // The plural form is picked by the offset value.
                    timeStringBuilder.append(getResources().getQuantityString(TextResIds.ERROR, triggerBlock.getTime()));
                } else {
                    timeStringBuilder.append(getResources().getQuantityString(TextResIds.HINT, triggerBlock.getTime()));
                }

                String atPrefix = getString(type.isBefore() ? StringRes.time_before_event : StringRes.time_after_event, timeStringBuilder.toString(), event);
                SpannableStringBuilder builder = new SpannableStringBuilder(atPrefix);

                String sunsetPrefix = getString(type.isBefore() ? StringRes.before : StringRes.after);
                // The link starts one character past the before or after word, skipping the space;
                // e.g. in a sentence like 15 minutes before sunset, before starts at 11, so the
                // link runs from 18 to the end over sunset.
                int linkStart = atPrefix.indexOf(sunsetPrefix) + 1 + sunsetPrefix.length();
                builder.setSpan(new StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                builder.setSpan(linkSpan, linkStart, atPrefix.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                triggerView.setText(builder);
            }
        }

        // LinkMovementMethod is what makes the ClickableSpan react to taps.
        triggerView.setMovementMethod(LinkMovementMethod.getInstance());
        triggerView.setLinksClickable(true);
    }

    @Override
    protected void setActionsEnabled(boolean enabled) {
        // Only the trigger's dismiss control follows the flag; the days block stays clickable.
        triggerView.setDismissEnabled(enabled);
    }

    @Override
    protected void setRule(SunsetAutomationRule rule) {
        super.setRule(rule);

        SunTimeTrigger trigger = rule.getTrigger();
        showDays(trigger.getDays());
        showTrigger(trigger);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        daysView = view.findViewById(IdRes.days);
        daysView.setOnClickListener(blockClickListener);

        triggerView = view.findViewById(IdRes.trigger);
        triggerView.setOnDismissClickListener(blockClickListener);

        return view;
    }

    /**
     * Shared by both blocks and told apart by view identity.
     */
    private final View.OnClickListener blockClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == daysView) {
                if (getActivity() instanceof AutomationRuleFragmentListener) {
                    ((AutomationRuleFragmentListener) getActivity()).onAutomationEdited(getAutomation());
                }
            } else if (view == triggerView) {
                if (getActivity() instanceof AutomationRuleFragmentListener) {
                    ((AutomationRuleFragmentListener) getActivity()).onRuleChanged(getRule());
                }
            }
        }
    };

    /**
     * One span instance reused each time the trigger text is rebuilt, which is why showTrigger
     * removes it first.
     */
    private final ClickableSpan linkSpan = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            if (getActivity() instanceof AutomationRuleFragmentListener) {
                ((AutomationRuleFragmentListener) getActivity()).onAutomationEdited(getAutomation());
            }
        }
    };

}
