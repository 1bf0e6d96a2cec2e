/*
 * Shows the info text row, styled from the current theme when it is created; bindText only sets
 * the value text.
 */
package metafield;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.SeparatorRowBinding;
import app.core.ThemesManager;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;

class LabelViewHolder extends RecyclerView.ViewHolder
{

    @NonNull
    private final SeparatorRowBinding binding;

    LabelViewHolder(@NonNull SeparatorRowBinding binding)
    {
        super(binding.getRoot());
        this.binding = binding;

        applyTheme();
    }

    void bindText(String infoText)
    {
        binding.value.setText(infoText);
    }

    /**
     * Unlike the other holders here, this method is package-visible, so it can be called again
     * after construction to restyle the row from whatever theme is current at that time.
     */
    void applyTheme()
    {
        AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();

        binding.divider.onThemeLoaded(appTheme);
        binding.label.onThemeLoaded(appTheme);

        TextStyle textStyle = appTheme.getTextStyle(appTheme.devices.getMetafieldNameTextStyle());
        binding.value.applyTextStyle(appTheme, textStyle);
    }
}
