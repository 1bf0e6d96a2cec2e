package app.datastream.info;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.themes.AppTheme;

import app.core.ThemesManager;

import app.ui.binding3.DataStreamInfoBinding;

/**
 * Holds one label and value row; the label is set from a string resource ID and the value as plain
 * text. Theme styles are read from the current theme when the holder is built, and
 * applyThemeStyles can be called again to restyle it.
 */
class DataStreamInfoViewHolder extends RecyclerView.ViewHolder {

    private final DataStreamInfoBinding binding;

    DataStreamInfoViewHolder(DataStreamInfoBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
        applyThemeStyles();
    }

    void bindItem(int labelId, String labelValue) {
        binding.label.setText(labelId);
        binding.value.setText(labelValue);
    }

    void applyThemeStyles() {
        AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();
        binding.label.onThemeLoaded(appTheme);
        binding.value.applyTextStyle(appTheme, appTheme.getTextStyle(appTheme.devices.getMetafieldNameTextStyle()));
    }
}
