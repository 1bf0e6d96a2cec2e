/*
 * Binds a leaf row of the organization list, which is just a label tinted with the primary color
 * when selected and the style's text color otherwise. Its start padding grows with depth and
 * includes one extra full offset compared with a group row at the same depth. Tapping the label
 * runs the adapter's selection listener, which reads the position from the tag.
 */
package app.organization.picker;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.View;

import app.binding3.TextBinding;
import app.core.ThemesManager;
import app.res.strings.DrawableIds;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;

public class ItemViewHolder extends OrganizationViewHolder {
    private final TextBinding binding;

    /**
     * The constructor is package-private, so only code in this package, such as the adapter, can
     * create these holders.
     */
    ItemViewHolder(TextBinding binding) {
        super(binding.getRoot());
        this.binding = binding;

        AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();
        TextStyle textStyle = appTheme.getTextStyle(appTheme.devices.getNameTextStyle());
        this.binding.text.applyTextStyle(appTheme, textStyle);
        int textColor = appTheme.parseColor(textStyle);
        int primaryColor = appTheme.getPrimaryColor();

        // The selected set is listed before the catch-all empty set so that selected rows match it
        // first.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{primaryColor, textColor}
        );
        binding.getRoot().setTextColor(colorStateList);
    }

    @Override
    void bind(OrganizationNode node, boolean isSelected) {
        binding.text.setText(node.getName());
        binding.text.setSelected(isSelected);
        // Stores the current adapter position for the click listener and refreshes it on each bind
        // as rows move.
        binding.text.setTag(getAdapterPosition());

        Resources resources = itemView.getResources();
        int offset = resources.getDimensionPixelOffset(DrawableIds.drawableId);
        int depth = node.getDepth();
        // With offset 25 and depth 2 this gives 25 + 12*2 = 49 px. A leaf at depth 0 still gets 25
        // px, where a group row at depth 0 gets 0.
        int offsetStartPadding = offset + offset / 2 * depth;

        itemView.setPaddingRelative(
                offsetStartPadding,
                itemView.getPaddingTop(),
                itemView.getPaddingEnd(),
                itemView.getPaddingBottom()
        );
    }

    public void setClickListener(View.OnClickListener clickListener) {
        binding.text.setOnClickListener(clickListener);
    }
}
