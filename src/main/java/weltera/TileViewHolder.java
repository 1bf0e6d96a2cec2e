/*
 * Styles and fills one checkable tile row. The constructor colors the background from the current
 * theme and sets the primary title and secondary icon styles once. bind updates only the title,
 * the icon and the checked state each time the row is reused.
 */
package weltera;

import androidx.recyclerview.widget.RecyclerView;

import app.binding2.CheckBoxTitleBlockBinding;
import cc.zenbefen.themes.AlertLevel;
import cc.zenbefen.themes.AppTheme;
import app.core.ThemesManager;

/**
 * Holder for CheckBoxTitleBlockBinding.
 */

class TileViewHolder extends RecyclerView.ViewHolder {

    private final CheckBoxTitleBlockBinding binding;

    TileViewHolder(CheckBoxTitleBlockBinding binding) {
        super(binding.getRoot());
        this.binding = binding;

        AppTheme theme = ThemesManager.getInstance().findCurrentTheme();
        // A light theme uses its light color, and any other theme uses its dark color.
        int color = theme.isLight() ? theme.getLightColor() : theme.getDarkColor();

        binding.getRoot().setBackgroundColor(color);
        binding.getRoot().setTitleColorStyle(AlertLevel.PRIMARY);
        binding.getRoot().setIconColorStyle(AlertLevel.SECONDARY);
    }

    void bind(String deviceName, String iconName, boolean isSelected) {
        binding.getRoot().setTitle(deviceName);
        binding.getRoot().setIcon(iconName);
        binding.getRoot().setChecked(isSelected);
    }
}
