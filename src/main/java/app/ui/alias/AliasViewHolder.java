/*
 * Binds one alias row, showing the formatted label and the alias value, and colours the value text
 * and icon from the current theme. Tapping the value is forwarded to the parent view's click
 * unless text is selected, so the adapter's row listener handles it. The row at adapter position 0
 * gets DimenUtils.dpToPx(16) top padding, and every other row gets none.
 */
package app.ui.alias;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.ImageSeparatorLabelBinding;
import app.core.ThemesManager;
import app.util.DimenUtils;

import resid.StringIds;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;

class AliasViewHolder extends RecyclerView.ViewHolder {

    protected final ImageSeparatorLabelBinding binding;

    AliasViewHolder(ImageSeparatorLabelBinding binding) {
        super(binding.getRoot());
        this.binding = binding;

        binding.value.setOnClickListener(AliasViewHolder::onLabelClick);
    }

    // Forwards the click to the row unless the user is selecting text.
    private static void onLabelClick(View view) {
        TextView input = (TextView) view;
        int start = input.getSelectionStart();
        int end = input.getSelectionEnd();
        // Both ends are equal (a cursor, or -1 with no cursor) when no text is selected.
        if (start == end) {
            ((View) view.getParent()).performClick();
        }
    }

    void bind(AliasItem item) {
        binding.label.setText(binding.label.getResources().getString(StringIds.label_format, item.label));
        binding.value.setText(item.alias);

        // Padding is written only when it differs. This matters because a recycled holder can be
        // rebound at a new position and must gain or lose the first-row padding.
        if (getAdapterPosition() == 0) {
            if (itemView.getPaddingTop() == 0) {
                itemView.setPaddingRelative(0,
                        DimenUtils.dpToPx(16, binding.value.getContext()), 0, 0);
            }
        } else {
            if (itemView.getPaddingTop() != 0) {
                itemView.setPaddingRelative(0, 0, 0, 0);
            }
        }
    }

    void applyTheme() {
        // The value's text colour and the icon's colour filter both come from the devices
        // section's metafield name style.
        AppTheme theme = ThemesManager.getInstance().findCurrentTheme();

        binding.divider.onThemeLoaded(theme);
        binding.label.onThemeLoaded(theme);
        TextStyle textStyle = theme.getTextStyle(theme.devices.getMetafieldNameTextStyle());
        binding.value.applyTextStyle(theme, textStyle);
        int color = theme.parseColor(textStyle);
        binding.value.setTextColor(color);
        binding.icon.setColorFilter(theme.parseColor(textStyle));
    }

}
