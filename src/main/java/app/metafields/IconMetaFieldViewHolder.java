/*
 * Extends the base row with an icon view: bind shows the field's plain name and its icon, and
 * applyTheme sizes and colours the icon from the same metafield name text style used for the value
 * text.
 */
package app.metafields;

import android.util.TypedValue;
import android.view.View;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.widget.IconView;

import app.core.ThemesManager;

import app.resources.R;

class IconMetaFieldViewHolder extends BaseMetaFieldViewHolder {

    private IconView iconView;

    IconMetaFieldViewHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.icon);
    }

    @Override
    void bind(MetaFieldItem item) {
        super.bind(item);

        // The label is the plain name, without the optional-field format that MetaFieldViewHolder
        // uses.
        label.setText(item.name);
        iconView.setIcon(item.iconName);
    }

    @Override
    void applyTheme() {
        super.applyTheme();

        AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();

        final TextStyle iconStyle = appTheme.getTextStyle(appTheme.devices.getMetafieldNameTextStyle());

        iconView.setTextSize(TypedValue.COMPLEX_UNIT_SP, iconStyle.getSize());
        iconView.setTextColor(appTheme.parseColor(iconStyle));
    }
}
