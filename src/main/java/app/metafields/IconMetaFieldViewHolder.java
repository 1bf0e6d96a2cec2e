package app.metafields;

import android.util.TypedValue;
import android.view.View;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.widget.IconView;

import app.core.ThemesManager;

import app.resources.R;

/**
 * Compact row that shows only a field's name and icon, drawn in the theme's metafield name style.
 */
class IconMetaFieldViewHolder extends BaseMetaFieldViewHolder {

    private IconView icon4;

    IconMetaFieldViewHolder(View itemView) {
        super(itemView);
        icon4 = itemView.findViewById(R.id.icon);
    }

    @Override
    void bind(MetaFieldItem item) {
        super.bind(item);

        // The bare name is shown here, with no optional marker.
        label.setText(item.name);
        icon4.setIcon(item.iconName);
    }

    @Override
    void applyTheme() {
        super.applyTheme();

        AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();

        final TextStyle iconStyle = appTheme.getTextStyle(appTheme.devices.getMetafieldNameTextStyle());

        icon4.setTextSize(TypedValue.COMPLEX_UNIT_SP, iconStyle.getSize());
        icon4.setTextColor(appTheme.parseColor(iconStyle));
    }
}
