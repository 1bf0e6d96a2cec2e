/*
 * Shows a rounded themed card with one line of text and a button. It is styled once from the
 * current theme in the constructor and filled from string resource ids by bindLabels. It sets no
 * click listener and reads no event data.
 */
package app.events;

import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.ViewOutlineProvider;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.core.FontManager;
import app.core.ThemesManager;
import app.ui.binding2.ButtonTextBinding;
import app.util.ColorUtils;
import app.util.DimenUtils;

import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.utils.icons.IconFontDrawable;

public class ThemedViewHolder extends RecyclerView.ViewHolder {

    private final ButtonTextBinding binding;

    public ThemedViewHolder(@NonNull ButtonTextBinding binding) {
        super(binding.getRoot());
        this.binding = binding;

        // Clips children to the rounded outline of the background set in applyTheme.
        itemView.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        itemView.setClipToOutline(true);

        applyTheme();
    }

    private void applyTheme() {
        AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();

        GradientDrawable background = new GradientDrawable();
        // The fill is the theme's light colour on light themes and its dark colour otherwise; the
        // stroke darkens whichever colour is chosen.
        @ColorInt int bgColor = appTheme.isLight() ? appTheme.getLightColor() : appTheme.getDarkColor();
        background.setColor(bgColor);
        background.setStroke(DimenUtils.dpToPx(1, binding.getRoot().getContext()),
                ColorUtils.darkenColor(bgColor));
        background.setCornerRadius(DimenUtils.dpToPxFloat(6, itemView.getContext()));
        binding.getRoot().setBackground(background);

        // The text takes the description style, then gets its typeface and a 16sp size on top of
        // it.
        binding.text.applyTextStyle(appTheme, appTheme.devices.getDescriptionTextStyle());
        binding.text.setTypeface(FontManager.getInstance().
                getTypeface(binding.text.getContext(), "Helvetica-Neue"));
        binding.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }

    /**
     * Each argument is a string resource id. textId fills the text and subtitleId becomes the
     * button label. The string under actionTitleId is drawn after the label as a size-12 font
     * glyph, tinted with the button's text colours.
     */
    public void bindLabels(int textId, int subtitleId, int actionTitleId) {
        binding.text.setText(textId);

        binding.button.setText(subtitleId);
        binding.button.setCompoundDrawablesWithIntrinsicBounds(null, null, IconFontDrawable.builder(binding.button.getContext())
                        .color(binding.button.getTextColors())
                        .textSize(12)
                        .text(binding.button.getResources().getString(actionTitleId))
                .build(), null);
    }

}
