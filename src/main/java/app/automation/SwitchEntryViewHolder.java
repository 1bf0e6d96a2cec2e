/*
 * Automation row with an active switch and a status line showing the next and last trigger times.
 * bind sets the switch state with its own listener detached, then reattaches itself. A user toggle
 * cancels any running animation and forwards the change to the adapter's listener. It then fades
 * the name background between the dark color and transparent while fading the description between
 * half and full opacity. The resting state that bind sets for active and inactive entries matches
 * the end of each animation.
 */
package app.automation;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;

import app.core.ThemesManager;
import app.res.ids.IdRes;
import app.res.ids.StringRes;
import app.util.DimenUtils;
import app.util.RelativeDateFormatter;
import app.util.TimeUtils;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.block.TouchAreaExpander;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.switcher.SmallSwitchButton;

import com.zenbefen.android.model.automation.AutomationListEntry;

import java.time.ZoneId;

import java.util.regex.Pattern;

class SwitchEntryViewHolder extends AutomationViewHolder implements SmallSwitchButton.OnCheckedChangeListener {

    SmallSwitchButton switchButton;
    private ThemedTextView statusText;

    private SmallSwitchButton.OnCheckedChangeListener switchListener;

    private AnimatorSet animatorSet;
    private ValueAnimator.AnimatorUpdateListener colorUpdateListener;
    private ValueAnimator colorAnimator;

    /**
     * Default used until applyTheme replaces it with the theme's dark color at 0.75; it serves as
     * the inactive name background.
     */
    private int darkColor = 0xff444444;

    SwitchEntryViewHolder(View itemView) {
        super(itemView);

        statusText = (ThemedTextView) itemView.findViewById(IdRes.status);
        switchButton = (SmallSwitchButton) itemView.findViewById(IdRes.switch_button);

        // Passes the switch, the item view and 12dp to a TouchAreaExpander that runs on every
        // layout change of the item view.
        itemView.addOnLayoutChangeListener(new TouchAreaExpander(switchButton, itemView, DimenUtils.dpToPx(12f, itemView.getContext())));

        // The theme is applied here so darkColor is set before the first bind.
        applyTheme(ThemesManager.getInstance().findCurrentTheme());
    }

    /**
     * Cancels the running set and drops its listeners so an old animation cannot keep painting the
     * name background after a rebind or a new toggle.
     */
    private void cancelAnimations() {
        if (animatorSet != null) {
            animatorSet.cancel();
            if (colorAnimator != null) {
                colorAnimator.removeAllListeners();
                colorAnimator = null;
            }
            animatorSet.removeAllListeners();
            animatorSet = null;
        }
    }

    @Override
    void applyTheme(AppTheme appTheme) {
        super.applyTheme(appTheme);

        statusText.applyTextStyle(appTheme, appTheme.widgetSettings.body.getLabelTextStyle());

        switchButton.onThemeLoaded(appTheme);

        darkColor = appTheme.getDarkColor(0.75f);
    }

    @Override
    public void onCheckedChanged(SmallSwitchButton view, boolean checked) {
        cancelAnimations();

        if (switchListener != null) {
            switchListener.onCheckedChanged(view, checked);
        }

        // When checked, the name background fades from darkColor to transparent; when unchecked,
        // it fades back to darkColor.
        colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), checked ? darkColor : Color.TRANSPARENT, checked ? Color.TRANSPARENT : darkColor);
        // The update listener is created once and reused across toggles.
        if (colorUpdateListener == null) {
            colorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    nameView.setBackgroundColor((int) animation.getAnimatedValue());
                }
            };
        }
        colorAnimator.addUpdateListener(colorUpdateListener);

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(descriptionView, "alpha", new float[]{checked ? 0.5f : 1f, checked ? 1f : 0.5f});

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(colorAnimator, alphaAnim);
        // Both fades run together for the platform's short animation time.
        animatorSet.setDuration(view.getResources().getInteger(android.R.integer.config_shortAnimTime));
        animatorSet.start();
    }

    @Override
    void unbind() {
        super.unbind();

        cancelAnimations();
    }

    @Override
    void bind(AutomationListEntry item, Pattern viewPattern) {
        super.bind(item, viewPattern);

        // The status shows the next trigger, then the last trigger on its own line; the
        // not-triggered text appears only when neither time is set.
        StringBuilder status = new StringBuilder();

        if (item.getNextTriggeredAt() != null) {
            status.append(RelativeDateFormatter.INSTANCE.formatRelativeDateTime(statusText.getContext(), StringRes.automation_next_trigger, StringRes.automation_trigger_time, TimeUtils.toLocalDateTime(item.getNextTriggeredAt()), ZoneId.systemDefault()));
        }

        if (item.getLastTriggeredAt() != null) {
            if (status.length() > 0) {
                status.append('\n');
            }
            status.append(RelativeDateFormatter.INSTANCE.formatRelativeDateTime(statusText.getContext(), StringRes.automation_last_trigger, StringRes.automation_trigger_time, TimeUtils.toLocalDateTime(item.getLastTriggeredAt()), ZoneId.systemDefault()));
        } else if (status.length() == 0) {
            status.append(statusText.getResources().getString(StringRes.automation_not_triggered));
        }

        statusText.setText(status.toString());

        // The listener is detached while the state comes from data, so setChecked here cannot
        // start an animation or report a toggle.
        switchButton.setOnCheckedChangeListener(null);
        if (item.isActive()) {
            nameView.setBackground(null);
            switchButton.setChecked(true);
            descriptionView.setAlpha(1f);
        } else {
            // Inactive rows get the same dark name background and half-opacity description that
            // the unchecking animation ends on.
            nameView.setBackgroundColor(darkColor);
            switchButton.setChecked(false);
            descriptionView.setAlpha(0.5f);
        }
        switchButton.setOnCheckedChangeListener(SwitchEntryViewHolder.this);
    }

    public void setSwitchListener(SmallSwitchButton.OnCheckedChangeListener listener) {
        this.switchListener = listener;
    }

}
