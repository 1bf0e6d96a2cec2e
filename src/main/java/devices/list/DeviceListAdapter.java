/*
 * Lists devices as title rows and reports the id of the tapped device. setDevices copies each
 * device's name, icon name and id into three parallel arrays indexed by position. Binding reads
 * them back and stores the id in the row's tag, where one shared click listener picks it up.
 * saveState and restoreState move the same arrays through a Bundle under fixed keys.
 */
package devices.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ids.LayoutRes;

import com.zenbefen.android.model.Device;

public class DeviceListAdapter extends RecyclerView.Adapter<TitleHolder> {

    /**
     * The three arrays must share a length; index i describes the device at position i, and
     * getItemCount reads the names array.
     */
    private String[] deviceNames = new String[0];
    private String[] deviceIcons = new String[0];
    private int[] deviceIds = new int[0];

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener == null) {
                return;
            }
            // The tag is the device id set in onBindViewHolder, boxed to Integer; any other tag is
            // ignored.
            if (v.getTag() instanceof Integer) {
                listener.onDeviceSelected((Integer) v.getTag());
            }
        }
    };
    private OnDeviceClickListener listener;

    public DeviceListAdapter() {
        // Stable ids come from getItemId, so device ids need to be unique within the list.
        setHasStableIds(true);
    }

    /**
     * The arrays are rebuilt at the new length and filled in input order; an empty input gives an
     * empty list.
     */
    public void setDevices(Device[] devices) {
        deviceNames = new String[devices.length];
        deviceIcons = new String[devices.length];
        deviceIds = new int[devices.length];

        int i = 0;
        for (Device device : devices) {
            deviceNames[i] = device.getNameOrDefaultOne();
            deviceIcons[i] = device.getIconName();
            deviceIds[i] = device.getId();
            i++;
        }

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(TitleHolder holder, int position) {
        holder.bindTitle(deviceNames[position], deviceIcons[position]);
        // The id goes into the tag so the single shared click listener can tell rows apart.
        holder.itemView.setTag(deviceIds[position]);
        holder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public TitleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TitleHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.device_title_item, parent, false));
    }

    @Override
    public void onViewRecycled(TitleHolder holder) {
        super.onViewRecycled(holder);
        // onBindViewHolder sets the listener again, so clearing it on recycle costs nothing at the
        // next bind.
        holder.itemView.setOnClickListener(null);
    }

    /**
     * Reads back the keys written by saveState without notifying the adapter, so a list already on
     * screen needs a refresh afterwards.
     */
    public void restoreState(Bundle savedInstanceState) {
        deviceNames = savedInstanceState.getStringArray("deviceNames");
        deviceIcons = savedInstanceState.getStringArray("deviceIcons");
        deviceIds = savedInstanceState.getIntArray("deviceIds");
    }

    public void saveState(Bundle savedInstanceState) {
        savedInstanceState.putStringArray("deviceNames", deviceNames);
        savedInstanceState.putStringArray("deviceIcons", deviceIcons);
        savedInstanceState.putIntArray("deviceIds", deviceIds);
    }

    public void setListener(OnDeviceClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return deviceNames.length;
    }

    @Override
    public long getItemId(int position) {
        // The device id doubles as the stable row id.
        return deviceIds[position];
    }

    public interface OnDeviceClickListener {
        void onDeviceSelected(int deviceId);
    }

}
