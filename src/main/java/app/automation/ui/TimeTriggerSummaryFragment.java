/*
 * Shows a read-only summary of a time rule: a days description in one block and the start time in
 * another, with the time text made tappable. setRule fills both blocks from the rule's trigger.
 * Tapping the days block or the time link asks the hosting activity to edit the automation, while
 * the time block's dismiss button reports the rule through onRuleChanged. setActionsEnabled turns
 * that dismiss action on or off.
 */
package app.automation.ui;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res.ids.IdRes;
import app.res.ids.LayoutRes;
import app.res.ids.StringRes;
import app.util.WeekDays;

import cc.zenbefen.automation.widget.AutomationBlockTextView;

import com.zenbefen.android.model.automation.rule.TimeAutomationRule;
import com.zenbefen.android.model.automation.trigger.TimeTrigger;

public class TimeTriggerSummaryFragment extends AutomationRuleFragment<TimeAutomationRule> {

    @Nullable
    private AutomationBlockTextView startView;
    @Nullable
    private AutomationBlockTextView timeView;

    public TimeTriggerSummaryFragment() {
        // The base class inflates this layout in super.onCreateView.
        super(LayoutRes.fragment_time_rule);
    }

    @Override
    protected void setActionsEnabled(boolean enabled) {
        timeView.setDismissEnabled(enabled);
    }

    @Override
    protected void setRule(TimeAutomationRule rule) {
        super.setRule(rule);

        TimeTrigger trigger = rule.getTrigger();

        showDays(trigger.getDays());
        showTime(trigger);
    }

    private void showDays(int[] daysOfWeek) {
        CharSequence startMessage = WeekDays.describeDaysStyled(daysOfWeek, getContext());
        startView.setText(startMessage);
    }

    private void showTime(TimeTrigger timeTrigger) {
        String timeStr = timeTrigger.getTime().format(
                DateFormat.is24HourFormat(timeView.getContext())
        );

        String message = getString(StringRes.format_start_time, timeStr);
        SpannableStringBuilder spanText = new SpannableStringBuilder(message);
        // The span covers the time text and everything after it; for a message such as "Starts at
        // 7:00 AM" it covers "7:00 AM".
        final int start = message.indexOf(timeStr);
        final int end = message.length();

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View textView) {
                if (getActivity() instanceof AutomationRuleFragment.AutomationRuleFragmentListener) {
                    ((AutomationRuleFragmentListener) getActivity()).onAutomationEdited(automation);
                }
            }
        };
        spanText.setSpan(clickableSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        timeView.setText(spanText);
        // LinkMovementMethod is what routes taps on the text to the ClickableSpan.
        timeView.setLinksClickable(true);
        timeView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        startView = view.findViewById(IdRes.block_days);
        // The days block reacts to ordinary clicks, while the time block uses the listener only
        // for its dismiss button.
        startView.setOnClickListener(blockClickListener);
        timeView = view.findViewById(IdRes.block_time);
        timeView.setOnDismissClickListener(blockClickListener);

        return view;
    }

    private final View.OnClickListener blockClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismissing on the time block reports the current rule; any other view opens the
            // automation for editing.
            if (v == timeView) {
                if (getActivity() instanceof AutomationRuleFragmentListener) {
                    ((AutomationRuleFragmentListener) getActivity()).onRuleChanged(getRule());
                }
            } else {
                if (getActivity() instanceof AutomationRuleFragmentListener) {
                    ((AutomationRuleFragmentListener) getActivity()).onAutomationEdited(automation);
                }
            }
        }
    };

}
