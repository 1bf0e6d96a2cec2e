/*
 * Fills a LabelsTileLayout either from a live Tile with its template or, as a placeholder, from
 * the template only. For a live tile whose fourth data stream is non-empty, the layout's switch is
 * wired so that each toggle reaches the value listener as "1" or "0" for data stream 3 of the
 * bound device. The device id is -1 while a placeholder is bound, and switch events are then
 * dropped.
 */
package cc.zenbefen.dashboard.views.weltera;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.dashboard.DashboardStrings;
import cc.zenbefen.widget.themed.TagLabelTextView;
import cc.zenbefen.widget.themed.switcher.SmallSwitchButton;

import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.widget.weltera.Tile;
import com.zenbefen.android.model.widget.weltera.tiles.LabelsTileTemplate;

/**
 * Tile view holder
 */
class LabelsTileViewHolder extends RecyclerView.ViewHolder {

    private final LabelsTileLayout layout;

    /**
     * -1 marks a placeholder binding; any other value is the device of the bound tile.
     */
    private int deviceId;

    private OnLabelValueListener valueListener;
    private SmallSwitchButton.OnCheckedChangeListener switchListener;

    LabelsTileViewHolder(View itemView) {
        super(itemView);
        this.layout = (LabelsTileLayout) itemView;
    }

    private SmallSwitchButton.OnCheckedChangeListener getSwitchListener() {
        if (switchListener == null) {
            // Created once and reused for every binding of this holder.
            switchListener = (buttonView, isChecked) -> onSwitchChanged(buttonView, isChecked);
        }
        return switchListener;
    }

    private void onSwitchChanged(SmallSwitchButton buttonView, boolean isChecked) {
        if (valueListener != null && deviceId != -1) {
            // Only sent when a listener is set and a real device is bound; the value is "1" for
            // checked and "0" otherwise.
            valueListener.onValueChanged(deviceId, 3, isChecked ? "1" : "0");
        }
    }

    void setValueListener(OnLabelValueListener valueListener) {
        this.valueListener = valueListener;
    }

    public void bindTile(Tile tile, LabelsTileTemplate tileTemplate,
                         TextAlignment alignment, int columns,
                         boolean offlineStateEnabled) {
        this.deviceId = tile.getDeviceId();
        layout.setEnabled(tile.isEnabled());

        // The switch listener is attached only when a fourth stream exists (index 3) and is not
        // empty.
        if (tile.getDataStreams().length >= 4) {
            if (tile.getDataStreams()[3].isNotEmpty()) {
                layout.setOnCheckedChangeListener(getSwitchListener());
            }
        }

        // Columns are applied before the remaining properties, and the tile data is bound last.
        layout.setColumns(columns);
        layout.setAlignment(alignment);
        layout.setDisableWhenOffline(offlineStateEnabled);
        layout.setStateOffline(!tile.isOnline());

        layout.setName(tile.getDeviceName());
        layout.bindTileData(tileTemplate, tile);
    }

    public void bindEmpty(LabelsTileTemplate tileTemplate, TextAlignment alignment, int columns) {
        // Marks the holder as a placeholder so switch changes are ignored.
        this.deviceId = -1;

        layout.setEnabled(true);

        layout.setColumns(columns);
        layout.setAlignment(alignment);
        layout.setDisableWhenOffline(false);
        layout.setStateOffline(false);

        layout.setTitle(tileTemplate);
        layout.bindTemplate(tileTemplate);

        TagLabelTextView statusView = layout.getStatusView();
        if (statusView != null) {
            statusView.setIcon((String) null);
            statusView.setText(DashboardStrings.statusText);
            statusView.setVisibility(View.VISIBLE);
        }
    }

}
