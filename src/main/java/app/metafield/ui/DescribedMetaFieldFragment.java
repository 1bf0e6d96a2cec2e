/*
 * Base for meta field screens that show an icon, a title and an optional description above their
 * inputs. initViews looks up those three views, bindMetaField fills them from the meta field, and
 * applyExtraTheme styles them from the provisioning theme. The icon colour is kept in a field so
 * it takes effect whether binding or theming runs last.
 */
package app.metafield.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ProvisioningStyle;
import cc.zenbefen.widget.IconView;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.device.MetaField;

import ids.IdIds;
import ids.StringIds;

public abstract class DescribedMetaFieldFragment<T extends MetaField> extends MetaFieldFragment<T> {

    /**
     * A subclass layout may lack any of these views, so each use checks for null first.
     */
    private IconView iconView;

    private ThemedTextView nameView;
    private ThemedTextView descriptionView;

    /**
     * White until applyExtraTheme reads the icon colour from the theme.
     */
    private int iconColor = Color.WHITE;

    @Override
    protected void initViews(View view) {
        iconView = view.findViewById(IdIds.icon);
        nameView = view.findViewById(IdIds.title);
        descriptionView = view.findViewById(IdIds.description);
    }

    @Override
    protected void bindMetaField(T metaField) {
        if (iconView != null) {
            String icon = metaField.getIcon();

            // An empty or null icon name falls back to the default icon string.
            if (TextUtils.isEmpty(icon)) {
                icon = getString(StringIds.defaultIcon);
            }

            iconView.setIcon(icon);
            iconView.setTextColor(iconColor);
        }

        if (nameView != null) {
            nameView.setText(metaField.getName());
        }

        if (descriptionView != null) {
            String description = metaField.getDescription();
            // An empty description hides the view. A non-empty one sets it back to VISIBLE, so a
            // later bind can undo an earlier hide.
            if (TextUtils.isEmpty(description)) {
                descriptionView.setVisibility(View.GONE);
            } else {
                descriptionView.setText(description);
                descriptionView.setVisibility(View.VISIBLE);
            }
        }
    }

    public IconView getIconView() {
        return iconView;
    }

    @Override
    protected void applyExtraTheme(View rootView, AppTheme appTheme) {
        super.applyExtraTheme(rootView, appTheme);

        ProvisioningStyle style = appTheme.provisioning;
        // Kept in the field so that a later bindMetaField also uses the themed colour.
        iconColor = appTheme.parseColor(style.getIconColor());

        if (iconView != null) {
            iconView.setTextColor(iconColor);
        }

        if (nameView != null) {
            nameView.applyTextStyle(appTheme, appTheme.getTextStyle(style.getDeviceSetupScreenStyle().getTitleTextStyle()));
        }

        if (descriptionView != null) {
            descriptionView.applyTextStyle(appTheme, appTheme.getTextStyle(style.getDeviceSetupScreenStyle().getMessageTextStyle()));
        }
    }

}
