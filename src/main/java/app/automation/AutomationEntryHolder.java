/*
 * Shows one automation row: its name and description come from the base holder, while this holder
 * fills a time label and fades the row when the automation is inactive. The constructor finds the
 * views, widens the toggle button's touch area and applies the current theme. bind then builds the
 * time text from the next and last trigger times and picks colors that applyTheme stored earlier.
 */
package app.automation;

import android.view.View;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.block.TouchAreaExpander;
import cc.zenbefen.widget.themed.ThemedTextButton;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.automation.AutomationListEntry;

import java.time.ZoneId;

import java.util.regex.Pattern;

import app.core.ThemesManager;
import app.res.ids.IdRes;
import app.res.ids.StringRes;
import app.util.DimenUtils;
import app.util.RelativeDateFormatter;
import app.util.TimeUtils;

class AutomationEntryHolder extends AutomationViewHolder {
    private ThemedTextView timeLabel;
    ThemedTextButton toggleButton;
    /**
     * The starting literal is replaced by the theme's dark color in applyTheme, which the
     * constructor already calls, so bind normally uses the themed value.
     */
    private int inactiveColor = 0xFF444444;

    AutomationEntryHolder(View itemView) {
        super(itemView);
        timeLabel = itemView.findViewById(IdRes.time);
        toggleButton = itemView.findViewById(IdRes.button);

        // Enlarges the touch area of the toggle button.
        itemView.addOnLayoutChangeListener(new TouchAreaExpander(toggleButton, itemView,
                DimenUtils.dpToPx(16f, itemView.getContext())));

        // This runs after the findViewById calls because applyTheme styles timeLabel and
        // toggleButton and needs them assigned.
        applyTheme(ThemesManager.getInstance().findCurrentTheme());
    }

    @Override
    void applyTheme(AppTheme appTheme) {
        super.applyTheme(appTheme);

        timeLabel.applyTextStyle(appTheme, appTheme.widgetSettings.body.getLabelTextStyle());
        toggleButton.onThemeLoaded(appTheme);
        this.inactiveColor = appTheme.getDarkColor(0.75f);
    }

    @Override
    void bind(AutomationListEntry item, Pattern highlight) {
        super.bind(item, highlight);

        // The label has at most two lines, next trigger first and last trigger second. With only a
        // next time it is one line, with both it is two, and with neither it is the
        // never-triggered string.
        StringBuilder builder = new StringBuilder();
        if (item.getNextTriggeredAt() != null) {
            builder.append(RelativeDateFormatter.INSTANCE.formatRelativeDateTime(timeLabel.getContext(),
                    StringRes.nextTrigger,
                    StringRes.triggerTimeFormat,
                    TimeUtils.toLocalDateTime(item.getNextTriggeredAt()),
                    ZoneId.systemDefault()));
        }

        if (item.getLastTriggeredAt() != null) {
            // The newline is added only when a next-trigger line already exists, so a label with
            // only a last-trigger time does not start with a blank line.
            if (builder.length() > 0) {
                builder.append('\n');
            }

            builder.append(RelativeDateFormatter.INSTANCE.formatRelativeDateTime(timeLabel.getContext(),
                    StringRes.lastTrigger,
                    StringRes.triggerTimeFormat,
                    TimeUtils.toLocalDateTime(item.getLastTriggeredAt()),
                    ZoneId.systemDefault()));
        } else if (builder.length() == 0){
            builder.append(timeLabel.getResources().getString(StringRes.neverTriggered));
        }

        timeLabel.setText(builder.toString());

        // Both branches set both views, so a recycled row never keeps the faded look of the entry
        // it showed before.
        if (item.isActive()) {
            nameView.setBackground(null);
            descriptionView.setAlpha(1.0f);
        } else {
            nameView.setBackgroundColor(inactiveColor);
            descriptionView.setAlpha(0.5f);
        }
    }
}
