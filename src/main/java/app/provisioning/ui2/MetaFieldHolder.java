/*
 * Shows one template field as a themed name label and a read-only value text.
 */
package app.provisioning.ui2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.core.ThemesManager;
import app.provisioning2.ViewIds;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ProvisioningStyle;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.text.LabelTextView;

import com.zenbefen.android.model.device.MetaField;

class MetaFieldHolder extends RecyclerView.ViewHolder {

    private LabelTextView nameView;
    private ThemedTextView valueView;

    MetaFieldHolder(View itemView) {
        super(itemView);
        this.nameView = itemView.findViewById(ViewIds.title);
        this.valueView = itemView.findViewById(ViewIds.value);
        // Movement method, clicks, long clicks and link clicks are all turned off, so the value
        // text only displays and does not handle touches.
        valueView.setMovementMethod(null);
        valueView.setLongClickable(false);
        valueView.setClickable(false);
        valueView.setLinksClickable(false);
    }

    void bind(MetaField metaField) {
        nameView.setText(metaField.getName());
        valueView.setText(metaField.getAsText(false));
    }

    void applyTheme() {
        // Reads the theme that is current at call time; the adapter calls this once right after
        // inflating, so later theme changes do not restyle an existing holder.
        AppTheme theme = ThemesManager.getInstance().findCurrentTheme();
        ProvisioningStyle.DeviceSetupScreenStyle style = theme.provisioning.getDeviceSetupScreenStyle();
        nameView.applyTextStyle(theme, style.getRecentMetaNameTextStyle());
        valueView.applyTextStyle(theme, style.getRecentMetaValueTextStyle());
    }

}
