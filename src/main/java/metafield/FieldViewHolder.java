/*
 * Shows the name field row: the constructor records the layout's top padding and applies theme
 * styling once, and bindField fills the label, the value and a leading icon on each bind. The
 * first row gets a fixed 16dp top padding, and other rows get the recorded original back, because
 * a holder can be reused at a different position.
 */
package metafield;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.ImageRowBinding;
import app.core.ThemesManager;
import app.metafields.MetaFieldItem;
import app.util.DimenUtils;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;

import com.zenbefen.android.utils.icons.IconManager;

class FieldViewHolder extends RecyclerView.ViewHolder
{

    @NonNull
    private final ImageRowBinding binding;

    /**
     * Top padding from the inflated layout, restored for rows that are not first.
     */
    private int paddingTop;
    /**
     * Overwritten by applyTheme during construction, so bindField tints the icon with the theme
     * color.
     */
    private int defaultTextColor = Color.LTGRAY;

    FieldViewHolder(@NonNull ImageRowBinding binding)
    {
        super(binding.getRoot());
        this.binding = binding;

        paddingTop = itemView.getPaddingTop();

        applyTheme();
    }

    private void applyTheme()
    {
        AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();

        binding.divider.onThemeLoaded(appTheme);
        binding.label.onThemeLoaded(appTheme);

        TextStyle textStyle = appTheme.getTextStyle(appTheme.devices.getMetafieldNameTextStyle());
        binding.value.applyTextStyle(appTheme, textStyle);
        // The value is drawn at one and a half times the style size; for example, a 14sp style
        // gives 21sp.
        binding.value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 3f * textStyle.getSize() / 2f);
        defaultTextColor = appTheme.parseColor(textStyle);
        binding.icon.setColorFilter(appTheme.parseColor(textStyle));
    }

    void bindField(MetaFieldItem field, IconManager.Icon2 iconSet, boolean isFirst)
    {
        if (isFirst)
        {
            int padding16dp = DimenUtils.dpToPx(16f, itemView.getContext());
            itemView.setPaddingRelative(
                    itemView.getPaddingStart(), padding16dp,
                    itemView.getPaddingEnd(), itemView.getPaddingBottom());
        }
        else
        {
            itemView.setPaddingRelative(
                    itemView.getPaddingStart(), paddingTop,
                    itemView.getPaddingEnd(), itemView.getPaddingBottom());
        }

        binding.label.setText(field.name);
        binding.value.setText(field.text);
        // The value is forced to one line with no movement method, long click, click or link
        // handling.
        binding.value.setSingleLine();
        binding.value.setMovementMethod(null);
        binding.value.setLongClickable(false);
        binding.value.setClickable(false);
        binding.value.setLinksClickable(false);

        Drawable icon = IconManager.createDrawable(binding.value.getContext(), iconSet, defaultTextColor);
        // The icon is a square as wide as the value's text size in pixels, which already includes
        // the 1.5x scaling. setCompoundDrawablesRelative needs explicit bounds.
        int height = (int) binding.value.getTextSize();
        icon.setBounds(0, 0, height, height);

        binding.value.setCompoundDrawablesRelative(icon, null, null, null);
    }
}
