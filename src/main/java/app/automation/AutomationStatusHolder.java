/*
 * Shows an automation row with a tag that says whether the automation is complete, on top of what
 * the base holder binds.
 */
package app.automation;

import android.view.View;

import cc.zenbefen.widget.themed.TagLabelTextView;

import com.zenbefen.android.model.automation.AutomationListEntry;
import com.zenbefen.android.model.automation.AutomationStatus;

import java.util.regex.Pattern;

import app.core.ThemesManager;
import app.res.ids.IdRes;
import app.res.ids.StringRes;

class AutomationStatusHolder extends AutomationViewHolder {

    private TagLabelTextView statusLabel;

    AutomationStatusHolder(View itemView) {
        super(itemView);
        statusLabel = itemView.findViewById(IdRes.status);

        applyTheme(ThemesManager.getInstance().findCurrentTheme());
    }

    @Override
    void bind(AutomationListEntry item, Pattern highlight) {
        super.bind(item, highlight);
        // Only INCOMPLETE shows the incomplete text. Every other status, null included, shows the
        // complete text.
        statusLabel.setText(item.getStatus() == AutomationStatus.INCOMPLETE ? StringRes.statusIncomplete : StringRes.statusComplete);
    }
}
