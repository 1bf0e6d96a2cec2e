/*
 * Shows recently created device templates in a RecyclerView, grouped under day headers. setDevices
 * sorts the templates newest first, groups them by relative day name, and flattens the groups into
 * maps keyed by position, with a header row holding a title and each device row after it holding a
 * template. getItemViewType, onBindViewHolder and the shared click listener all read these maps by
 * adapter position, so setDevices must run again whenever the data changes. Tapping a device
 * card's add button passes that template's fields to the SelectionListener.
 */
package app.provisioning.ui2;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.provisioning2.LayoutIds;
import app.util.NumberParser;
import app.util.RelativeDateFormatter;

import cc.zenbefen.provisioning.utils.MetaTemplateStore;

import com.zenbefen.android.model.device.MetaField;
import com.squareup.picasso.Picasso;

import java.time.ZoneId;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

public class DeviceSetupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface SelectionListener {
        void onSelect(MetaField[] metaTemplate);
    }

    private final SparseArray<String> titles;
    /**
     * Device templates keyed by their row's position; header positions have no entry, so a lookup
     * there gives null.
     */
    private final SparseArray<MetaTemplateStore.MetaTemplate> templates;
    /**
     * Row type for each position: 0 for a header, 1 for a device.
     */
    private final SparseIntArray viewTypes;

    private final SelectionListener listener;
    /**
     * Total row count, built in setDevices as one row for each header plus one for each device.
     */
    private int itemCount = 0;

    private final String defaultImage;
    private final String imageBasePath;


    public DeviceSetupAdapter(String defaultImage, String imageBasePath, SelectionListener listener) {
        this.titles = new SparseArray<>();
        this.templates = new SparseArray<>();
        this.viewTypes = new SparseIntArray();
        this.listener = listener;
        this.defaultImage = defaultImage;
        this.imageBasePath = imageBasePath;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 is a device card; any other value inflates a header.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_recent_device, parent, false);
            RecentDeviceHolder holder = new RecentDeviceHolder(view, itemClickListener);
            holder.applyTheme();
            return holder;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_recent_header, parent, false);
            RecentHeaderHolder holder = new RecentHeaderHolder(view);
            holder.applyTheme();
            return holder;
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Cancels any pending icon load so a late image does not land on this row after it is
        // reused for another template.
        if (holder instanceof RecentDeviceHolder) {
            RecentDeviceHolder recentDeviceHolder = (RecentDeviceHolder) holder;
            Picasso.get().cancelRequest(recentDeviceHolder.iconView);
        }
    }

    public void setDevices(Context context, MetaTemplateStore.MetaTemplate[] metaTemplates) {
        Map<String, MetaTemplateStore.MetaTemplate[]> sections = new HashMap<>();
        itemCount = 0;
        viewTypes.clear();
        templates.clear();
        titles.clear();


        // Sorts the caller's array in place, newest createdAt first; a null date sorts after every
        // dated template, and two nulls compare equal.
        Arrays.sort(metaTemplates, new Comparator<MetaTemplateStore.MetaTemplate>() {
            @Override
            public int compare(MetaTemplateStore.MetaTemplate o1, MetaTemplateStore.MetaTemplate o2) {
                if (o2.getCreatedAt() == null) return o1.getCreatedAt() == null ? 0 : -1;
                if (o1.getCreatedAt() == null) return 1;
                return o2.getCreatedAt().compareTo(o1.getCreatedAt());
            }
        });


        // Day names in the order first seen, which after the sort is newest day first; the HashMap
        // alone would lose that order.
        String[] keys = new String[0];
        for (MetaTemplateStore.MetaTemplate deviceItem : metaTemplates) {
            // Templates without fields get no row, which also keeps RecentDeviceHolder.bind from
            // reading a null array.
            if (deviceItem.getFields() == null) continue;
            String key = RelativeDateFormatter.INSTANCE.getRelativeDayName(context, deviceItem.getCreatedAt(),
                    ZoneId.systemDefault());
            MetaTemplateStore.MetaTemplate[] items = sections.get(key);
            if (items == null) {
                // a new day section adds a header row and its first device row
                items = new MetaTemplateStore.MetaTemplate[]{deviceItem};
                itemCount += 2;
                keys = ArrayUtils.add(keys, key);
            } else {
                items = ArrayUtils.add(items, deviceItem);
                itemCount += 1;
            }
            sections.put(key, items);
        }

        // A header goes at position p, its n devices at p+1 to p+n, and the next header at p+n+1.
        // For example, Today with two devices and Yesterday with one give a header at 0, devices
        // at 1 and 2, a header at 3 and a device at 4, which matches an itemCount of 5.
        int length = keys.length;
        int position = 0;
        for (int i = 0; i < length; i++) {
            String key = keys[i];
            MetaTemplateStore.MetaTemplate[] items = sections.get(key);
            if (items != null) {
                viewTypes.put(position, 0);
                titles.put(position, key);
                for (MetaTemplateStore.MetaTemplate deviceItem : items) {
                    position++;
                    viewTypes.put(position, 1);
                    templates.put(position, deviceItem);
                }
                position++;
            }
        }

        sections.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions with no entry fall back to 0, the header type.
        return viewTypes.get(position, 0);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecentHeaderHolder) {
            String title = titles.get(position);
            ((RecentHeaderHolder) holder).bindTitle(title);
        } else if (holder instanceof RecentDeviceHolder) {
            MetaTemplateStore.MetaTemplate item = templates.get(position);
            ((RecentDeviceHolder) holder).bind(item, defaultImage, imageBasePath);
        }
    }

    /**
     * One listener is shared by every device card, and it is already set when onCreateViewHolder
     * runs because field initializers run before the constructor body.
     */
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() == null) {
                return;
            }
            // The tag holds the row position set in RecentDeviceHolder.bind, and -1 is the
            // fallback; no template is stored at -1 or at a header position, so such taps are
            // ignored.
            int pos = NumberParser.parseInt(v.getTag().toString(), -1);
            MetaTemplateStore.MetaTemplate item = templates.get(pos);
            if (item == null) {
                return;
            }

            listener.onSelect(item.getFields());
        }
    };

}
