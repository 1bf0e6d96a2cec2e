/*
 * Shows the description row, styled once from the current theme when created; bindText only
 * replaces the value text.
 */
package metafield;

import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.IconLabelRowBinding;
import app.core.ThemesManager;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;

class TextViewHolder extends RecyclerView.ViewHolder {

    @NonNull
    private final IconLabelRowBinding binding;

    TextViewHolder(@NonNull IconLabelRowBinding binding) {
        super(binding.getRoot());
        this.binding = binding;

        applyTheme();
    }

    private void applyTheme() {
        AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();

        binding.divider.onThemeLoaded(appTheme);
        binding.label.onThemeLoaded(appTheme);

        TextStyle textStyle = appTheme.getTextStyle(appTheme.devices.getMetafieldNameTextStyle());
        binding.value.applyTextStyle(appTheme, textStyle);
        // The icon view is sized and colored with the same style as the value, so the two match.
        binding.icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, textStyle.getSize());
        binding.icon.setTextColor(appTheme.parseColor(textStyle));
    }

    void bindText(String description) {
        binding.value.setText(description);
    }

}
