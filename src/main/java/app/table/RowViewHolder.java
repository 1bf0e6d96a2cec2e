/*
 * Displays one table row. The constructor styles the row once from the current app theme, and bind
 * then sets the text, icon and alpha for each row. Two flags drive the look: the row's own
 * selected flag goes to itemView and picks the rounded background, while the armed flag goes to
 * nameView and picks the current-row text color. The swipe callbacks scale the whole row up to 1.1
 * and back.
 */
package app.table;

import cc.zenbefen.widget.ThemeUtils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.dashboard.DrawableIds;
import cc.zenbefen.dashboard.DashboardIds;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.themes.styles.widgets.TableStyle;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.widget.interfaces.table.Row;

import app.core.ThemesManager;
import app.swipe.SelectableViewHolder;
import app.util.DimenUtils;

final class RowViewHolder extends RecyclerView.ViewHolder implements SelectableViewHolder {

    private final ImageView iconView;
    private final TextView nameView;
    private final TextView valueView;

    /**
     * Opacity for the child views of a row that is not selected. It is read from the table style
     * in applyTheme, so it is fixed once the holder exists.
     */
    private float unselectedAlpha;

    RowViewHolder(View itemView) {
        super(itemView);
        // Some row layouts have no icon or value view, so iconView and valueView may be null here;
        // bind checks both before use.
        iconView = (ImageView) itemView.findViewById(DashboardIds.rowIcon);
        nameView = (TextView) itemView.findViewById(DashboardIds.rowName);
        valueView = (TextView) itemView.findViewById(DashboardIds.rowValue);

        applyTheme();
    }

    private void applyTheme() {
        final AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();
        final TableStyle tableStyle = appTheme.widget.table;
        unselectedAlpha = tableStyle.unselectedAlpha;

        // The order of addState matters because the first matching state wins. The selected
        // rounded rectangle goes in before the wild card, which matches any state and gives a
        // transparent background.
        StateListDrawable backgroundDrawable = new StateListDrawable();

        //selected
        GradientDrawable selectedDrawable = new GradientDrawable();
        selectedDrawable.setShape(GradientDrawable.RECTANGLE);
        selectedDrawable.setColor(appTheme.parseColor(tableStyle.backgroundColor, tableStyle.backgroundAlpha));
        final int cornerSize = DimenUtils.dpToPx(tableStyle.cornersSize, itemView.getContext());
        selectedDrawable.setCornerRadius(cornerSize);
        backgroundDrawable.addState(new int[]{android.R.attr.state_selected,}, selectedDrawable);

        //default
        backgroundDrawable.addState(StateSet.WILD_CARD, new ColorDrawable(Color.TRANSPARENT));

        itemView.setBackground(backgroundDrawable);

        final TextStyle nameTextStyle = appTheme.getTextStyle(tableStyle.nameTextStyle);
        ThemeUtils.applyTextStyle(nameView, appTheme, nameTextStyle);
        final TextStyle valueTextStyle = appTheme.getTextStyle(tableStyle.valueTextStyle);
        ThemeUtils.applyTextStyle(valueView, appTheme, valueTextStyle);

        // This is set after applyTextStyle so the list replaces the style's plain color. nameView
        // shows currentRowColor while selected and the style's own color otherwise; new int[0] is
        // the catch-all state.
        final int currentRowNameColor = appTheme.parseColor(tableStyle.currentRowColor);
        final int defaultNameColor = appTheme.parseColor(nameTextStyle);
        ColorStateList nameTextColorSL = new ColorStateList(new int[][]{new int[]{android.R.attr.state_selected}, new int[0]},
                new int[]{currentRowNameColor, defaultNameColor});
        nameView.setTextColor(nameTextColorSL);
    }

    public void bind(Row row, boolean armed, int tint) {
        final boolean selected = row.isSelected();
        // itemView's selected state picks the background drawable; nameView's separate selected
        // state, taken from armed, picks the name color.
        itemView.setSelected(selected);

        nameView.setAlpha(selected ? 1f : unselectedAlpha);
        nameView.setSelected(armed);
        nameView.setText(row.getName());

        if (iconView != null) {
            iconView.setImageResource(selected ? DrawableIds.rowIconSelected : DrawableIds.rowIconUnselected);
            iconView.setAlpha(selected ? 1f : unselectedAlpha);
            // SRC_IN keeps the icon's shape and alpha but paints it entirely in the tint color.
            iconView.setColorFilter(tint, PorterDuff.Mode.SRC_IN);
        }

        if (valueView != null) {
            valueView.setAlpha(selected ? 1f : unselectedAlpha);
            valueView.setText(row.getValue());
        }
    }

    @Override
    public void onItemClear() {
        // Returns the row to normal size after a swipe or drag ends, over the platform's short
        // animation time.
        ViewCompat.animate(itemView).scaleX(1f).scaleY(1f)
                .setDuration(itemView.getResources().getInteger(android.R.integer.config_shortAnimTime))
                .start();
    }

    @Override
    public void onItemSelected() {
    }

    @Override
    public void onItemSwiped() {
        // Enlarges the row by 10% as feedback while it is being swiped; onItemClear undoes it.
        ViewCompat.animate(itemView).scaleX(1.1f).scaleY(1.1f)
                .setDuration(itemView.getResources().getInteger(android.R.integer.config_shortAnimTime))
                .start();
    }
}
