/*
 * Lists tiles as checkable rows and tracks which device ids are selected. setTiles splits each
 * Tile into three parallel arrays (name, icon, device id) indexed by position. selectedIds holds
 * ids rather than positions, so a selection follows a device when the tiles are reordered. A
 * shared click listener toggles the tapped row's id in selectedIds and redraws just that row.
 */
package weltera;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.binding2.CheckBoxTitleBlockBinding;

import com.zenbefen.android.model.widget.weltera.Tile;

import org.apache.commons.lang3.ArrayUtils;

import java.util.ArrayList;

public class TileAdapter extends RecyclerView.Adapter<TileViewHolder> {

    private String[] deviceNames = new String[0];
    private String[] iconNames = new String[0];
    private int[] deviceIds = new int[0];

    private int[] selectedIds = new int[0];

    public TileAdapter() {
        // Stable ids come from getItemId, which returns the device id, so RecyclerView can match
        // rows across data changes.
        setHasStableIds(true);
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getTag() instanceof Integer) {
                // The tag is the device id set in onBindViewHolder, not the row position.
                int deviceId = (int) view.getTag();

                // ArrayUtils returns new arrays, so the field is reassigned rather than changed in
                // place. Example: with {3, 5} selected, tapping id 5 gives {3}, and tapping 8
                // gives {3, 8}.
                if (ArrayUtils.contains(selectedIds, deviceId)) {
                    selectedIds = ArrayUtils.removeElement(selectedIds, deviceId);
                } else {
                    selectedIds = ArrayUtils.add(selectedIds, deviceId);
                }

                // The row to redraw is found by looking up the id's position in deviceIds.
                notifyItemChanged(ArrayUtils.indexOf(deviceIds, deviceId));
            }
        }
    };

    public void setTiles(ArrayList<Tile> tiles) {
        deviceNames = new String[tiles.size()];
        iconNames = new String[tiles.size()];
        deviceIds = new int[tiles.size()];

        // The counter i keeps the three arrays aligned, so entry i of each array belongs to the
        // same tile.
        int i = 0;
        for (Tile tile : tiles) {
            deviceNames[i] = tile.getDeviceName();
            iconNames[i] = tile.getIconName();
            deviceIds[i] = tile.getDeviceId();
            i++;
        }
        notifyDataSetChanged();
    }

    public int[] getSelectedIds() {
        return selectedIds;
    }

    @Override
    public void onBindViewHolder(TileViewHolder holder, int position) {
        holder.bind(deviceNames[position], iconNames[position],
                ArrayUtils.contains(selectedIds, deviceIds[position]));
        holder.itemView.setTag(deviceIds[position]);
        holder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public TileViewHolder onCreateViewHolder(ViewGroup parent, int t) {
        CheckBoxTitleBlockBinding binding =
                CheckBoxTitleBlockBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new TileViewHolder(binding);
    }

    @Override
    public void onViewRecycled(TileViewHolder holder) {
        super.onViewRecycled(holder);
        holder.itemView.setOnClickListener(null);
    }

    public void setSelectedIds(int[] ids) {
        // The given array replaces the selection by reference, not as a copy, and all rows rebind
        // to show it.
        selectedIds = ids;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return deviceNames.length;
    }

    @Override
    public long getItemId(int position) {
        return deviceIds[position];
    }

}
