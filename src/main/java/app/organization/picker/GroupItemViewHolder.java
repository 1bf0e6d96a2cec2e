/*
 * Binds a row for an organization that has children: a label plus an expand/collapse icon, both
 * tinted with the theme's primary color when selected and with the style's text color otherwise,
 * and indented by tree depth. The constructor computes the colors once. bind sets the text, the
 * selection, the position tags and the icon for each node. The two listener setters attach the
 * adapter's handlers, which read the row position back from the view tag.
 */
package app.organization.picker;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.View;

import app.binding3.IconTextBinding;
import app.core.ThemesManager;
import app.res.strings.DrawableIds;
import app.res.strings.OrgStrings;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;

public class GroupItemViewHolder extends OrganizationViewHolder {
    private final IconTextBinding binding;

    public GroupItemViewHolder(IconTextBinding binding) {
        super(binding.getRoot());
        this.binding = binding;

        // The theme is read once per holder, so holders created before a theme change keep the old
        // colors until they are recreated.
        AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();

        TextStyle textStyle = appTheme.getTextStyle(appTheme.devices.getNameTextStyle());
        this.binding.text.applyTextStyle(appTheme, textStyle);
        int textColor = appTheme.parseColor(textStyle);
        int primaryColor = appTheme.getPrimaryColor();

        // ColorStateList takes the first state set that matches, and the empty set matches
        // everything, so the selected entry must come first or every row would get textColor.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{primaryColor, textColor}
        );
        binding.text.setTextColor(colorStateList);
        binding.icon.setTextColor(colorStateList);
    }

    @Override
    void bind(OrganizationNode node, boolean isSelected) {
        binding.text.setText(node.getName());
        binding.text.setSelected(isSelected);
        // The tag stores the adapter position for the shared click listener. It is rewritten on
        // every bind because positions shift when rows are inserted or removed.
        binding.text.setTag(getAdapterPosition());
        // The icon shows the collapse string resource while the node is expanded and the expand
        // string while it is collapsed.
        binding.icon.setIcon(binding.icon.getResources().getString(
                node.isExpanded() ? OrgStrings.collapseDescriptionId : OrgStrings.expandDescriptionId
        ));
        binding.icon.setTag(getAdapterPosition());
        binding.icon.setSelected(isSelected);

        Resources resources = itemView.getResources();
        int offset = resources.getDimensionPixelOffset(DrawableIds.drawableId);
        int depth = node.getDepth();
        // Division happens before multiplication: with offset 25 and depth 3, 25/2 = 12 and 12*3 =
        // 36 px. The root, at depth 0, gets no start padding.
        int offsetStartPadding = offset/2*depth;

        itemView.setPaddingRelative(
                offsetStartPadding,
                itemView.getPaddingTop(),
                itemView.getPaddingEnd(),
                itemView.getPaddingBottom()
        );
    }

    public void setIconClickListener(View.OnClickListener clickListener) {
        binding.icon.setOnClickListener(clickListener);
    }

    public void setExpandClickListener(View.OnClickListener clickListener) {
        binding.text.setOnClickListener(clickListener);
    }
}
