/*
 * Fills an IconDimmerTileLayout either from a live Tile with its template or, as a placeholder,
 * from the template only. The live path sets the enabled and offline flags, the name and the icon
 * before handing the tile data to updateTile. The placeholder forces the tile enabled and online,
 * uses the template's title and icon, and shows the fixed status text.
 */
package cc.zenbefen.dashboard.views.weltera;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.dashboard.DashboardStrings;
import cc.zenbefen.widget.themed.TagLabelTextView;

import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.widget.weltera.Tile;
import com.zenbefen.android.model.widget.weltera.tiles.IconDimmerTileTemplate;

/**
 * Tile view holder
 */
class IconDimmerTileViewHolder extends RecyclerView.ViewHolder {

    private final IconDimmerTileLayout layout;

    IconDimmerTileViewHolder(View itemView) {
        super(itemView);
        this.layout = (IconDimmerTileLayout) itemView;
    }

    /**
     * Takes the animated variant of the listener, because this layout's selection is driven by the
     * level animation.
     */
    public void bindListener(AnimatedSelectableTile.OnAnimatedSelectedChangedListener listener) {
        layout.setOnSelectedChangedListener(listener);
    }

    public void bindTile(Tile tile, IconDimmerTileTemplate tileTemplate,
                         TextAlignment alignment,
                         boolean offlineStateEnabled, boolean chartsEnabled) {
        layout.setEnabled(tile.isEnabled());

        layout.setAlignment(alignment);
        layout.setDisableWhenOffline(offlineStateEnabled);
        layout.setStateOffline(!tile.isOnline());

        layout.setName(tile.getDeviceName());

        // The device's own icon is used when the tile has one; otherwise the template's icon.
        if (tile.getIconName() != null) {
            layout.setDeviceIcon(tileTemplate, tile.getIconName());
        } else {
            layout.setIcon(tileTemplate);
        }

        // Runs last, after the offline flags, name and icon are in place; the charts flag is
        // passed through unchanged.
        layout.updateTile(tile, tileTemplate, chartsEnabled);
    }

    public void bindEmpty(IconDimmerTileTemplate tileTemplate, TextAlignment alignment) {
        layout.setEnabled(true);

        layout.setAlignment(alignment);
        layout.setDisableWhenOffline(false);
        layout.setStateOffline(false);

        layout.setTitle(tileTemplate);
        layout.setIcon(tileTemplate);

        // The placeholder is configured from the template alone, with no tile data.
        layout.updateTemplate(tileTemplate);

        TagLabelTextView statusView = layout.getStatusView();
        // The layout may have no status view, in which case this step is skipped.
        if (statusView != null) {
            statusView.setIcon((String) null);
            statusView.setText(DashboardStrings.statusText);
            statusView.setVisibility(View.VISIBLE);
        }
    }

}
