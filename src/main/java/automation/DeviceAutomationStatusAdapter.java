package automation;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.ThemesManager;
import app.util.DimenUtils;
import cc.zenbefen.themes.AlertLevel;

import com.zenbefen.android.model.additional.DeviceAutomationStatusDTO;

/**
 * The automations that use one device: one row per automation with its name; an inactive
 * automation's row is dimmed.
 */
public class DeviceAutomationStatusAdapter extends RecyclerView.Adapter<DeviceAutomationStatusAdapter.StatusHolder> {

    private DeviceAutomationStatusDTO[] items = new DeviceAutomationStatusDTO[0];

    public DeviceAutomationStatusDTO[] getItems() {
        return items;
    }

    public void setItems(DeviceAutomationStatusDTO[] items) {
        this.items = items == null ? new DeviceAutomationStatusDTO[0] : items;
        notifyDataSetChanged();
    }

    @Override
    public StatusHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        int padding = DimenUtils.dpToPx(16f, parent.getContext());
        view.setPadding(padding, padding, padding, padding);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(AlertLevel.PRIMARY.getColor(ThemesManager.getInstance().findCurrentTheme()));
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new StatusHolder(view);
    }

    @Override
    public void onBindViewHolder(StatusHolder holder, int position) {
        DeviceAutomationStatusDTO item = items[position];
        holder.name.setText(item.getName());
        holder.name.setAlpha(item.isActive() ? 1f : 0.5f);
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    static final class StatusHolder extends RecyclerView.ViewHolder {
        final TextView name;

        StatusHolder(TextView view) {
            super(view);
            name = view;
        }
    }
}
