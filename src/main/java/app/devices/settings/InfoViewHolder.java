/*
 * Shows one SignUpField as a label and value row, and picks the row's icon from the field id. The
 * constructor styles the row once from the current theme. After that, bind only changes the text,
 * the padding, the selected flag and the icon. The selected flag picks the value colour from the
 * ColorStateList built in applyTheme, so bind never sets colours itself.
 */
package app.devices.settings;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ThemesManager;
import app.generated.ImageIds;
import app.signup.SignUpField;
import app.ui.binding4.LabelRowBinding;
import app.util.DimenUtils;
import app.util.TextFormats;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;

import com.zenbefen.android.utils.icons.IconFontDrawable;

class InfoViewHolder extends RecyclerView.ViewHolder {

    private final LabelRowBinding binding;

    InfoViewHolder(LabelRowBinding binding) {
        super(binding.getRoot());
        this.binding = binding;

        applyTheme();
    }

    /**
     * Multi-line values get 4dp of top padding, and single-line or empty values get none. The
     * padding checks stop a recycled holder from keeping the other case's padding. Example: "a\nb"
     * is shown as is, padded and selected. An empty string shows the empty_value string,
     * unselected, so it is drawn at half alpha.
     */
    void bind(@NonNull SignUpField item) {
        binding.labelView.setText(item.getName());

        int position = item.getId();
        String value = item.getValue();
        boolean noValue = TextUtils.isEmpty(value);
        if (!noValue && value.contains("\n")) {
            //multi-lines
            binding.valueView.setText(value);
            if (binding.valueView.getPaddingTop() == 0) {
                int paddingTop = DimenUtils.dpToPx(4, binding.valueView.getContext());
                binding.valueView.setPaddingRelative(0, paddingTop, 0, 0);
            }
            binding.valueView.setSelected(true);
        } else {
            if (noValue) {
                binding.valueView.setText(app.generated.StringIds.empty_value);
                binding.valueView.setSelected(false);
            } else {
                // Only id 6 goes through TextFormats.formatPhoneNumber; every other id in this
                // branch shows the raw value.
                if (position == 6) {
                    String formatted = TextFormats.formatPhoneNumber(value);
                    binding.valueView.setText(formatted);
                } else {
                    binding.valueView.setText(value);
                }
                binding.valueView.setSelected(true);
            }
            if (binding.valueView.getPaddingTop() != 0) {
                binding.valueView.setPaddingRelative(0, 0, 0, 0);
            }
        }

        //modifying icon
        switch (position) {
            // Id 0 builds an icon-font glyph tinted with the value text style's colour, id 1 hides
            // the icon, and every other id shows the field_icon image. Each branch sets
            // visibility, which undoes a GONE left by an earlier bind of id 1.
            case 0: {
                AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();
                TextStyle style = appTheme.getTextStyle(
                        appTheme.devices.getMetafieldNameTextStyle());
                int color = appTheme.parseColor(style);
                Drawable drawable = IconFontDrawable.builder(binding.valueView.getContext())
                        .glyph(binding.valueView.getResources().getString(app.generated.StringIds.field_icon_glyph))
                        .size(32)
                        .padding(6)
                        .color(color)
                        .build();
                binding.iconView.setImageDrawable(drawable);
                binding.iconView.setVisibility(View.VISIBLE);
                break;
            }
            case 1: {
                binding.iconView.setVisibility(View.GONE);
                break;
            }
            default: {
                binding.iconView.setImageResource(ImageIds.field_icon);
                binding.iconView.setVisibility(View.VISIBLE);
            }
        }
    }

    void applyTheme() {
        AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();

        binding.separator.onThemeLoaded(appTheme);
        binding.labelView.onThemeLoaded(appTheme);

        TextStyle style = appTheme.getTextStyle(
                appTheme.devices.getMetafieldNameTextStyle());
        binding.valueView.applyTextStyle(appTheme, style);

        int color = appTheme.parseColor(style);
        // Unselected text uses the same colour at half the style's alpha, so an alpha of 1.0
        // becomes 0.5. The state list checks state_selected first, and the empty state set matches
        // every other state.
        int colorUnselected = appTheme.parseColor(style, style.getAlpha() * 0.5f);
        ColorStateList stateListDrawable = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_selected},
                        new int[]{}
                },
                new int[]{
                        color,
                        colorUnselected
                }
        );
        binding.valueView.setTextColor(stateListDrawable);

        // The colour filter tints whatever drawable bind later puts in iconView, both the glyph
        // and the field_icon image.
        binding.iconView.setColorFilter(appTheme.parseColor(style));
    }

}
