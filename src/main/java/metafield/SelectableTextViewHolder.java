/*
 * Shows the subtitle row with a fixed label and a value whose color depends on its selected state;
 * theme styling is applied once at construction, and bindTexts sets both texts.
 */
package metafield;

import android.content.res.ColorStateList;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.SeparatorLabelBinding;
import app.core.ThemesManager;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;

class SelectableTextViewHolder extends RecyclerView.ViewHolder
{

    @NonNull
    private final SeparatorLabelBinding binding;

    SelectableTextViewHolder(@NonNull SeparatorLabelBinding binding)
    {
        super(binding.getRoot());
        this.binding = binding;

        applyTheme();
    }

    private void applyTheme()
    {
        AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();

        binding.separator.onThemeLoaded(appTheme);
        binding.label.onThemeLoaded(appTheme);

        TextStyle textStyle = appTheme.getTextStyle(appTheme.devices.getMetafieldNameTextStyle());
        binding.value.applyTextStyle(appTheme, textStyle);

        int color = appTheme.parseColor(textStyle);
        // Unselected text uses half the style's alpha. The state list checks state_selected first
        // and falls back to the empty state set for everything else.
        int unselectedColor = appTheme.parseColor(textStyle, textStyle.getAlpha() * 0.5f);
        ColorStateList colorStateList = new ColorStateList(
                new int[][] {new int[] { android.R.attr.state_selected },
                        new int[0], },
                new int[] { color, unselectedColor }
        );
        binding.value.setTextColor(colorStateList);
    }

    void bindTexts(String label, String text)
    {
        binding.label.setText(label);
        binding.value.setText(text);
        // Selecting on every bind makes the value show the full-alpha color from the state list.
        binding.value.setSelected(true);
    }
}
