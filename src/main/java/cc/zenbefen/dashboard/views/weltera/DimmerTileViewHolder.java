/*
 * Binds a DimmerTileLayout for one grid item, either from a live Tile with its template or as a
 * placeholder from the template alone. Both paths set the enabled state, alignment, offline
 * handling, value label and icon before handing the data to the layout. In a placeholder, state
 * changes are always off and the status label shows sample text.
 */
package cc.zenbefen.dashboard.views.weltera;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.dashboard.R;
import cc.zenbefen.widget.themed.TagLabelTextView;

import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.widget.weltera.Interaction;
import com.zenbefen.android.model.widget.weltera.Tile;
import com.zenbefen.android.model.widget.weltera.tiles.DimmerTileTemplate;

/**
 * Holder for {@link DimmerTileLayout}.
 */
class DimmerTileViewHolder extends RecyclerView.ViewHolder {

    private final DimmerTileLayout dimmerTileLayout;

    DimmerTileViewHolder(View itemView) {
        super(itemView);

        // The item view must be a DimmerTileLayout, otherwise this cast throws ClassCastException.
        dimmerTileLayout = (DimmerTileLayout) itemView;
    }

    public void setSelectionListener(AnimatedSelectableTile.OnAnimatedSelectedChangedListener selectedListener) {
        dimmerTileLayout.setOnSelectedChangedListener(selectedListener);
    }

    public void bind(Tile tile, DimmerTileTemplate template, TextAlignment alignment,
            boolean disabledWhenOffline, boolean animate) {
        dimmerTileLayout.setEnabled(tile.isEnabled());
        dimmerTileLayout.setAlignment(alignment);
        dimmerTileLayout.setDisableWhenOffline(disabledWhenOffline);

        // An offline tile is shown as offline. Whether that also disables it depends on
        // disabledWhenOffline, set just above.
        dimmerTileLayout.setStateOffline(!tile.isOnline());

        dimmerTileLayout.setName(tile.getDeviceName());
        // Only the PAGE interaction turns state changes off.
        dimmerTileLayout.setStateChangeSupported(template.getInteraction() != Interaction.PAGE);

        // The template's value name is passed together with the flag that decides whether the
        // label is shown.
        dimmerTileLayout.setValueLabel(template.getValueName(), template.isShowTileLabel());
        // Unlike the color tile holder, this passes the tile's icon name even when it is null and
        // leaves the choice to the layout.
        dimmerTileLayout.setTileIcon(template, tile.getIconName());

        dimmerTileLayout.bindTile(tile, template, animate);
    }

    public void bindPlaceholder(DimmerTileTemplate template, TextAlignment alignment) {
        dimmerTileLayout.setEnabled(true);
        dimmerTileLayout.setAlignment(alignment);
        dimmerTileLayout.setDisableWhenOffline(false);

        dimmerTileLayout.setStateOffline(false);

        dimmerTileLayout.setTitle(template);
        // A placeholder never accepts state changes, whatever the template's interaction.
        dimmerTileLayout.setStateChangeSupported(false);

        dimmerTileLayout.setValueLabel(template.getValueName(), template.isShowTileLabel());
        // A null icon name means only the template's icon is available.
        dimmerTileLayout.setTileIcon(template, null);

        dimmerTileLayout.bindTemplate(template);

        TagLabelTextView statusView = dimmerTileLayout.getStatusView();
        // Sample text with no icon, forced visible over the INVISIBLE that setStateOffline(false)
        // just applied.
        if (statusView != null) {
            statusView.setIcon((String) null);
            statusView.setText(R.string.demo_string_lipsum);
            statusView.setVisibility(View.VISIBLE);
        }
    }

}
