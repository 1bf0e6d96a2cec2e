/*
 * Wraps one device row whose root view is a TitleBlock, styled once from the current theme at
 * creation and filled with a title and icon name on each bind.
 */
package devices.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.core.ThemesManager;
import cc.zenbefen.themes.AlertLevel;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.block.TitleBlock;

class TitleHolder extends RecyclerView.ViewHolder {

    private TitleBlock titleBlock;

    TitleHolder(View view) {
        super(view);
        // The inflated root must be a TitleBlock; any other view makes this cast throw.
        titleBlock = (TitleBlock) view;

        AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();

        view.setBackgroundColor(appTheme.isLight() ? appTheme.getLightColor() : appTheme.getDarkColor());
        titleBlock.setTitleColorStyle(AlertLevel.PRIMARY);
        titleBlock.setIconColorStyle(AlertLevel.SECONDARY);
    }

    void bindTitle(String title, String icon) {
        titleBlock.setTitle(title);
        titleBlock.setIcon(icon);
    }

}
