/*
 * Shows the share count row: theme styling is applied once at construction, and bindCount writes a
 * localized, plural-aware count into the value view.
 */
package metafield;

import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.ImageLabelRowBinding;
import app.core.ThemesManager;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;

import resid.StringIds;

class CountViewHolder extends RecyclerView.ViewHolder {

    @NonNull
    private final ImageLabelRowBinding binding;

    CountViewHolder(@NonNull ImageLabelRowBinding binding) {
        super(binding.getRoot());
        this.binding = binding;

        applyTheme();
    }

    private void applyTheme() {
        AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();

        binding.divider.onThemeLoaded(appTheme);
        binding.label.onThemeLoaded(appTheme);

        // The value text and the icon tint both come from the metafield name text style, so the
        // icon matches the text color.
        TextStyle textStyle = appTheme.getTextStyle(appTheme.devices.getMetafieldNameTextStyle());
        binding.value.applyTextStyle(appTheme, textStyle);
        binding.icon.setColorFilter(appTheme.parseColor(textStyle));
    }

    public void bindCount(int shareCount) {
        Resources resources = binding.value.getResources();
        // The quantity string picks its plural form from shareCount and also takes it as its
        // format argument; that result is then inserted into the outer format string.
        binding.value.setText(resources.getString(StringIds.SHARE_COUNT_FORMAT, resources.getQuantityString(StringIds.PEOPLE_COUNT, shareCount, shareCount)));
    }
}
