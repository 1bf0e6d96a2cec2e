/*
 * Fills a ButtonTileLayout either from a live Tile with its template, or, as a placeholder, from
 * the template alone. Both paths set the same properties in the same order, ending with the
 * selection. The placeholder forces the tile enabled, online, unselected and unable to change
 * state, and shows the fixed status text.
 */
package cc.zenbefen.dashboard.views.weltera;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.dashboard.DashboardStrings;
import cc.zenbefen.themes.AlertLevel;
import cc.zenbefen.widget.themed.TagLabelTextView;

import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.widget.weltera.Interaction;
import com.zenbefen.android.model.widget.weltera.Tile;
import com.zenbefen.android.model.widget.weltera.tiles.ButtonTileTemplate;

/**
 * Tile view holder
 */
class ButtonTileViewHolder extends RecyclerView.ViewHolder {

    private final ButtonTileLayout layout;

    ButtonTileViewHolder(View itemView) {
        super(itemView);
        // The item view must be a ButtonTileLayout, or the cast throws.
        this.layout = (ButtonTileLayout) itemView;
    }

    public void bindListener(SelectableTile.OnSelectedChangedListener listener) {
        layout.setOnSelectedChangedListener(listener);
    }

    public void bindTile(Tile tile, ButtonTileTemplate tileTemplate,
                         TextAlignment alignment, boolean offlineStateEnabled) {
        layout.setEnabled(tile.isEnabled());

        layout.setDeviceIconName(tile.getIconName());

        layout.setAlignment(alignment);
        layout.setDisableWhenOffline(offlineStateEnabled);
        layout.setStateOffline(!tile.isOnline());

        layout.setName(tile.getDeviceName());

        layout.setLabelsVisible(tileTemplate.isLabelsVisibility());
        // Tiles whose interaction is PAGE cannot toggle on tap; every other interaction can.
        layout.setStateChangeSupported(!(tileTemplate.getInteraction() == Interaction.PAGE));
        layout.setPushMode(tileTemplate.isPushMode());
        // The on and off states are set before the selection because setSelection applies one of
        // them through refreshState.
        layout.setStateOn(tileTemplate.getStateOn());
        layout.setStateOff(tileTemplate.getStateOff());

        // Comes last so the offline flags and on/off states set above decide which state is shown.
        layout.setSelection(tile);
    }

    public void bindEmpty(ButtonTileTemplate tileTemplate, TextAlignment alignment) {
        layout.setEnabled(true);

        layout.setDeviceIconName(null);

        layout.setAlignment(alignment);
        layout.setDisableWhenOffline(false);
        layout.setStateOffline(false);

        layout.setTitle(tileTemplate);

        layout.setLabelsVisible(tileTemplate.isLabelsVisibility());
        // A placeholder never toggles when tapped.
        layout.setStateChangeSupported(false);
        layout.setPushMode(tileTemplate.isPushMode());
        layout.setStateOn(tileTemplate.getStateOn());
        layout.setStateOff(tileTemplate.getStateOff());

        // Uses the boolean overload, since there is no tile data stream to read.
        layout.setSelection(false);

        // The placeholder's status shows the fixed text at CONTENT level, without an icon.
        TagLabelTextView statusView = layout.getStatusView();
        // The layout may have no status view, in which case this step is skipped.
        if (statusView != null) {
            statusView.setIcon((String) null);
            statusView.setText(DashboardStrings.statusText);
            statusView.setBackgroundColor(AlertLevel.CONTENT);
            statusView.setVisibility(View.VISIBLE);
        }
    }

}
