/*
 * Builds a padded vertical row of two themed text views in code and styles them from the current
 * theme straight away. The name and address views are filled through show(). The selected state is
 * drawn as a background colour taken from the theme. onThemeLoaded stores that colour and
 * re-applies the selection, so a theme change also recolours a row that is already selected.
 */
package cc.zenbefen.widget.block;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.core.ThemeCallback;
import app.core.ThemesManager;
import app.util.DimenUtils;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.additional.Address;
import com.zenbefen.android.model.organization.OrgLocation;

/**
 * List row for a location: its name above its address. Selected rows are tinted.
 */
public class LocationLayout extends LinearLayout implements ThemeCallback {

    private final ThemedTextView nameView;
    private final ThemedTextView addressView;
    /**
     * Stays 0 until a theme is loaded, so a selected row has no visible tint before then.
     */
    private int selectedColor;

    public LocationLayout(Context context) {
        this(context, null);
    }

    public LocationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 12dp of padding on all four sides, converted to pixels for this context's density.
        int padding = DimenUtils.dpToPx(12, context);
        setPadding(padding, padding, padding, padding);
        nameView = new ThemedTextView(context);
        addressView = new ThemedTextView(context);
        addView(nameView);
        addView(addressView);
        // With no current theme the views keep their defaults until onThemeLoaded is called.
        AppTheme theme = ThemesManager.getInstance().findCurrentTheme();
        if (theme != null) {
            onThemeLoaded(theme);
        }
    }

    @Override
    public void onThemeLoaded(AppTheme theme) {
        nameView.applyTextStyle(theme, theme.devices.getNameTextStyle());
        addressView.applyTextStyle(theme, theme.devices.getDescriptionTextStyle());
        selectedColor = theme.parseColor(theme.projectStyle.getActiveBackgroundColor());
        // Re-applies the current selection, so the new selectedColor is used at once.
        setSelected(isSelected());
    }

    private void show(String name, String address) {
        nameView.setText(name);
        addressView.setText(address);
        // The address line is removed from the layout when it is null or empty, which leaves just
        // the name.
        addressView.setVisibility(address == null || address.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setAddress(Address address) {
        // address must not be null. Its text becomes the name line, and its formatted form becomes
        // the address line.
        show(address.getText(), address.toFormattedString(true));
    }

    public void setOrgLocation(OrgLocation location) {
        show(location.getName(), location.toFormattedString());
    }

    /**
     * The row for "no location".
     */
    public void showEmpty() {
        // The null address hides the second line, so only the dash shows.
        show("—", null);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // 0 is a fully transparent colour, so an unselected row shows no background.
        setBackgroundColor(selected ? selectedColor : 0);
    }
}
