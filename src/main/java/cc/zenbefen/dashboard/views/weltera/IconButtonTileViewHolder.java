/*
 * Binds one dashboard tile item to its IconButtonTileLayout, either from a device Tile with its
 * template or as a title entry that has no device. Both bind methods push the same set of layout
 * properties, so a recycled view keeps nothing from its previous binding. The title path fixes the
 * enabled, online and unselected state, and shows a status label where the device name and icon
 * would go.
 */
package cc.zenbefen.dashboard.views.weltera;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.widget.themed.TagLabelTextView;

import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.widget.weltera.Interaction;
import com.zenbefen.android.model.widget.weltera.Tile;
import com.zenbefen.android.model.widget.weltera.tiles.IconButtonTileTemplate;

import cc.zenbefen.dashboard.DashboardStrings;

class IconButtonTileViewHolder extends RecyclerView.ViewHolder {

    private final IconButtonTileLayout tileLayout;

    IconButtonTileViewHolder(View itemView) {
        super(itemView);

        // The item view must itself be an IconButtonTileLayout, since any other view type fails
        // this cast at construction.
        tileLayout = (IconButtonTileLayout) itemView;
    }

    /**
     * The listener goes straight to the layout, so it covers both tile and title bindings of this
     * holder.
     */
    public void bindListener(SelectableTile.OnSelectedChangedListener listener) {
        tileLayout.setOnSelectedChangedListener(listener);
    }

    public void bindTile(Tile tile, IconButtonTileTemplate iconButtonTileTemplate, TextAlignment alignment, boolean disableWhenOffline) {
        tileLayout.setEnabled(tile.isEnabled());
        tileLayout.setAlignment(alignment);
        tileLayout.setDisableWhenOffline(disableWhenOffline);
        // The layout is given the negated online flag, so an offline tile is marked offline and is
        // then disabled if disableWhenOffline is set.
        tileLayout.setStateOffline(!tile.isOnline());
        tileLayout.setShape(iconButtonTileTemplate.getIconBgShape());
        tileLayout.setName(tile.getDeviceName());
        // Tiles whose interaction is PAGE cannot change state; every other interaction can.
        tileLayout.setStateChangeSupported(iconButtonTileTemplate.getInteraction() != Interaction.PAGE);
        tileLayout.setPushMode(iconButtonTileTemplate.isPushMode());
        tileLayout.setDeviceIcon(tile.getIconName());
        tileLayout.setStateOn(iconButtonTileTemplate.getStateOn());
        tileLayout.setStateOff(iconButtonTileTemplate.getStateOff());
        tileLayout.setSelection(tile);
    }

    public void bindTitle(IconButtonTileTemplate iconButtonTileTemplate, TextAlignment alignment) {
        // A title entry has no device, so it is forced enabled and online and ignores the offline
        // setting, whatever the previous binding left.
        tileLayout.setEnabled(true);
        tileLayout.setAlignment(alignment);
        tileLayout.setDisableWhenOffline(false);
        tileLayout.setStateOffline(false);
        tileLayout.setShape(iconButtonTileTemplate.getIconBgShape());
        tileLayout.setTitle(iconButtonTileTemplate);
        tileLayout.setStateChangeSupported(iconButtonTileTemplate.getInteraction() != Interaction.PAGE);
        tileLayout.setPushMode(iconButtonTileTemplate.isPushMode());
        tileLayout.setStateOn(iconButtonTileTemplate.getStateOn());
        tileLayout.setStateOff(iconButtonTileTemplate.getStateOff());
        tileLayout.setSelection(false);

        TagLabelTextView statusView = tileLayout.getStatusView();
        // The layout may have no status view, so it is filled only when found; its icon is cleared
        // before the no-device text is shown.
        if (statusView != null) {
            statusView.setIcon((String) null);
            statusView.setText(DashboardStrings.NO_DEVICE);
            statusView.setVisibility(View.VISIBLE);
        }
    }
}
