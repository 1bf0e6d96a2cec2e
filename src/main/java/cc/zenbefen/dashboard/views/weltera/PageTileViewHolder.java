/*
 * Binds a PageTileLayout for one grid item. bindTile fills it from a live Tile and its template,
 * and bindEmpty builds a placeholder from the template alone. Both apply the template's font size,
 * the alignment and the value label before binding the value.
 */
package cc.zenbefen.dashboard.views.weltera;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.dashboard.R;
import cc.zenbefen.widget.themed.TagLabelTextView;

import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.widget.weltera.Tile;
import com.zenbefen.android.model.widget.weltera.tiles.PageTileTemplate;

/**
 * Holder for Page tile view.
 */
class PageTileViewHolder extends RecyclerView.ViewHolder {

    private final PageTileLayout tileLayout;

    PageTileViewHolder(View itemView) {
        super(itemView);
        // The item view must be a PageTileLayout, otherwise this cast throws ClassCastException.
        tileLayout = (PageTileLayout) itemView;
    }

    public void bindTile(Tile tile, PageTileTemplate template, TextAlignment alignment, boolean disabledWhenOffline) {
        tileLayout.setEnabled(tile.isEnabled());
        tileLayout.setFontSize(template.getFontSize());
        tileLayout.setAlignment(alignment);
        tileLayout.setDisableWhenOffline(disabledWhenOffline);

        // A tile that is not online is shown as offline. disabledWhenOffline, set just above,
        // decides whether that also disables it.
        tileLayout.setStateOffline(!tile.isOnline());

        tileLayout.setName(tile.getDeviceName());
        tileLayout.setTitleText(template.getValueName(), template.isShowTileLabel());
        tileLayout.bindTileValue(tile, template);
    }

    /**
     * Placeholder binding without a Tile: the name comes from setTitle and the value from the
     * template. setStateOffline is not called, so the offline flag stays as the layout last had
     * it.
     */
    public void bindEmpty(PageTileTemplate template, TextAlignment alignment) {
        tileLayout.setEnabled(true);
        tileLayout.setFontSize(template.getFontSize());
        tileLayout.setAlignment(alignment);
        tileLayout.setDisableWhenOffline(false);

        tileLayout.setTitle(template);
        tileLayout.setTitleText(template.getValueName(), template.isShowTileLabel());

        tileLayout.bindTemplateValue(template);

        TagLabelTextView statusView = tileLayout.getStatusView();
        // The status label, if present, shows sample text with no icon and is made visible.
        if (statusView != null) {
            statusView.setIcon((String) null);
            statusView.setText(R.string.demo_string_lipsum);
            statusView.setVisibility(View.VISIBLE);
        }
    }

}
