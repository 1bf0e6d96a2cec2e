/*
 * Builds the device detail list as a fixed sequence of header rows, followed by the base adapter's
 * metafield rows and an optional description row. Each header row exists only while its backing
 * value is set (action image, tags, name, info text, subtitle, share count), except the status
 * row, which is always present. getItemViewType, getHeaderCount and the position sums in the
 * setters all walk that same order, so they must change together. The setters update state and
 * then send the narrowest change notice they can compute, falling back to notifyDataSetChanged
 * when rows may shift.
 */
package metafield;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.IconRowBinding;
import app.binding.ImageLabelRowBinding;
import app.binding.ImageRowBinding;
import app.binding.ImageViewBinding;
import app.binding.IconLabelRowBinding;
import app.binding.SeparatorLabelBinding;
import app.binding.SeparatorRowBinding;
import app.binding.TagListBinding;
import app.metafields.BaseMetaFieldAdapter;
import app.metafields.MetaFieldItem;
import app.metafields.OnMetaFieldClickListener;

import com.zenbefen.android.model.Tag;
import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.metafields.AbstractTextMetaField;
import com.zenbefen.android.model.device.metafields.DeviceNameMetaField;
import com.zenbefen.android.model.enums.Status;

import com.zenbefen.android.utils.icons.IconManager;

import java.util.List;

import resid.StringIds;

public class MetaFieldAdapter extends BaseMetaFieldAdapter {

    /**
     * View type ids. META_FIELD has no branch in onCreateViewHolder or onBindViewHolder here, so
     * those rows are created and bound by the base adapter.
     */
    private static final int META_FIELD = 0;
    private static final int BUTTON = 1;
    private static final int NAME_FIELD = 2;
    private static final int LABEL = 3;
    private static final int TEXT = 4;
    private static final int DEVICE_STATUS = 5;
    private static final int TAGS = 7;
    private static final int SUBTITLE = 6;
    private static final int COUNT = 8;

    private String actionText;
    private String description;

    private String subtitle;
    private String infoText;

    /**
     * Icon drawn beside the name value; replaced by setDeviceData.
     */
    private IconManager.Icon2 iconSet = IconManager.getDefaultIcon();

    /**
     * Starts as the empty array, so the position sums can read tags.length before setTags is
     * called.
     */
    private Tag[] tags = Tag.EMPTY;

    private Status status = Status.OFFLINE;
    /**
     * Stays -1 until setStatus supplies real times; passed unchanged to the status row.
     */
    private long statusTime = -1;
    private long lastActivityTime = -1;
    /**
     * The count row is shown only while this is positive.
     */
    private int shareCount = 0;

    /**
     * Creates adapter and sets OnMetaFieldClickListener listener
     *
     * @param listener the listener
     */
    public MetaFieldAdapter(OnMetaFieldClickListener listener) {
        super(listener);
    }

    /**
     * Null means there is no name row, and every later row moves up by one.
     */
    private MetaFieldItem nameField;

    private View.OnClickListener shareCountClickListener;

    /**
     * Created lazily and reused, so all count rows share one listener. A click reaches the host
     * only when the adapter's listener also implements NameClickListener; otherwise it does
     * nothing.
     */
    private View.OnClickListener getShareCountClickListener() {
        if (shareCountClickListener == null) {
            shareCountClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getListener() instanceof NameClickListener) {
                        ((NameClickListener) getListener()).onNameClicked();
                    }
                }
            };
        }

        return shareCountClickListener;
    }

    /**
     * Rebinds the name row in place when only its content changes, and does a full refresh when
     * the row appears or disappears, because that shifts every later row.
     */
    private void updateNameField(DeviceNameMetaField metaField) {
        boolean hadName = nameField != null;
        nameField = metaField == null ? null : new MetaFieldItem(metaField);
        if (hadName != (nameField != null)) {
            notifyDataSetChanged();
        } else if (nameField != null) {
            // The name row sits after the optional button and tags rows, so its position is 0, 1
            // or 2; for example, with an action image and no tags it is 1.
            notifyItemChanged((actionText == null ? 0 : 1) + (tags.length > 0 ? 1 : 0));
        }
    }

    /**
     * Only the name row gets the base click listener at creation; count rows get theirs on attach
     * and on bind.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == NAME_FIELD) {
            FieldViewHolder viewHolder = new FieldViewHolder(ImageRowBinding.inflate(inflater, parent, false));
            viewHolder.itemView.setOnClickListener(getClickListener());
            return viewHolder;
        } else if (viewType == TEXT) {
            return new TextViewHolder(IconLabelRowBinding.inflate(inflater, parent, false));
        } else if (viewType == BUTTON) {
            return new ButtonViewHolder(ImageViewBinding.inflate(inflater, parent, false));
        } else if (viewType == DEVICE_STATUS) {
            return new DeviceStatusViewHolder(IconRowBinding.inflate(inflater, parent, false));
        } else if (viewType == SUBTITLE) {
            return new SelectableTextViewHolder(SeparatorLabelBinding.inflate(inflater, parent, false));
        } else if (viewType == LABEL) {
            return new LabelViewHolder(SeparatorRowBinding.inflate(inflater, parent, false));
        } else if (viewType == TAGS) {
            return new TagsViewHolder(TagListBinding.inflate(inflater, parent, false));
        } else if (viewType == COUNT) {
            return new CountViewHolder(ImageLabelRowBinding.inflate(inflater, parent, false));
        }

        // Any other type, including META_FIELD, is created by the base adapter.
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof ButtonViewHolder) {
            ((ButtonViewHolder) holder).cancelImage();
        } else if (holder instanceof CountViewHolder) {
            // The listener is set again in onViewAttachedToWindow and onBindViewHolder.
            holder.itemView.setOnClickListener(null);
        }
    }

    /**
     * Restores the click listener cleared on detach, because a reattached holder may not be bound
     * again.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof CountViewHolder) {
            holder.itemView.setOnClickListener(getShareCountClickListener());
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof ButtonViewHolder) {
            ((ButtonViewHolder) holder).cancelImage();
        }
    }

    /**
     * Counts every row before the metafield rows; the bare 1 is the status row, which is always
     * present. Example: action image, name and subtitle set, no tags or info text, and a count of
     * 3 gives 1+0+1+0+1+1+1 = 5.
     */
    @Override
    public int getHeaderCount() {
        return (actionText == null ? 0 : 1)
                + (tags.length > 0 ? 1 : 0)
                + (nameField == null ? 0 : 1)
                + (infoText == null ? 0 : 1)
                + (subtitle == null ? 0 : 1) + 1
                + (shareCount > 0 ? 1 : 0);
    }

    /**
     * Name fields live in this adapter's own header row; every other field goes to the base
     * adapter.
     */
    @Override
    public void updateField(MetaField field) {
        if (field instanceof DeviceNameMetaField) {
            updateNameField((DeviceNameMetaField) field);
        } else {
            super.updateField(field);
        }
    }

    /**
     * Sets the device data and refreshes the list.
     *
     * @param titleField  header field
     * @param description description field
     */
    public void setDeviceData(List<MetaField> fields, AbstractTextMetaField titleField, String subtitle, String infoText, String description,
                              String actionText, IconManager.Icon2 iconSet) {
        // The name row is rebuilt here without going through updateNameField; the full refresh at
        // the end covers it.
        this.nameField = titleField == null ? null : new MetaFieldItem(titleField);
        this.subtitle = subtitle;
        this.description = description;
        this.actionText = actionText;
        this.iconSet = iconSet;
        this.infoText = infoText;

        setFields(fields);

        // One full refresh covers every header and field change made above.
        notifyDataSetChanged();
    }

    public void setShareCount(int shareCount) {
        // An unchanged count returns early, so no notice is sent and the row is not redrawn.
        if (shareCount == this.shareCount) {
            return;
        }

        boolean hadRow = this.shareCount > 0;
        this.shareCount = shareCount;
        // The count row follows the status row, so its position is the header sum before it plus
        // one; with only the status row before it, the position is 1.
        int position = (actionText == null ? 0 : 1)
                + (tags.length > 0 ? 1 : 0)
                + (nameField == null ? 0 : 1)
                + (infoText == null ? 0 : 1)
                + (subtitle == null ? 0 : 1) + 1;
        // Positive to positive rebinds the row, zero to positive inserts it, and positive to zero
        // removes it; a negative count is treated like zero.
        if (hadRow && shareCount > 0) {
            notifyItemChanged(position);
        } else if (shareCount > 0) {
            notifyItemInserted(position);
        } else if (hadRow) {
            notifyItemRemoved(position);
        }
    }

    /**
     * Always notifies the status row, even when the values did not change.
     */
    public void setStatus(Status status, long statusTime, long lastActivityTime) {
        this.status = status;
        this.statusTime = statusTime;
        this.lastActivityTime = lastActivityTime;

        // The status row comes right after the optional button, tags, name, info and subtitle
        // rows; with all five set it is at 5, with none at 0.
        int position = (actionText == null ? 0 : 1)
                + (tags.length > 0 ? 1 : 0)
                + (nameField == null ? 0 : 1)
                + (infoText == null ? 0 : 1)
                + (subtitle == null ? 0 : 1);
        notifyItemChanged(position);
    }

    /**
     * Updates tags.
     *
     * @param tags new tags
     */
    public void setTags(Tag[] tags) {
        this.tags = Tag.copy(tags);
        // A full refresh is used because the tags row can appear or disappear, which shifts every
        // later position.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With no metafields and no name, the list is empty even if other header values are set.
        if (getFieldCount() == 0 && nameField == null) {
            return 0;
        }

        // Adds one row for the description, which getItemViewType reports as TEXT once the
        // position passes the metafields.
        return super.getItemCount() + (description == null ? 0 : 1);
    }

    /**
     * Walks the header rows in order, using up one position for each row that is present. For
     * example, with only tags and name set, positions 0, 1 and 2 are TAGS, NAME_FIELD and
     * DEVICE_STATUS.
     */
    @Override
    public int getItemViewType(int position) {
        if (actionText != null) {
            if (position == 0) {
                return BUTTON;
            }
            position--;
        }

        if (tags.length > 0) {
            if (position == 0) {
                return TAGS;
            }
            position--;
        }

        if (nameField != null) {
            if (position == 0) {
                return NAME_FIELD;
            }
            position--;
        }

        if (infoText != null) {
            if (position == 0) {
                return LABEL;
            }
            position--;
        }

        if (subtitle != null) {
            if (position == 0) {
                return SUBTITLE;
            }
            position--;
        }

        if (position == 0) {
            return DEVICE_STATUS;
        }

        position--;

        if (shareCount > 0) {
            if (position == 0) {
                return COUNT;
            }
            position--;
        }

        // At this point, position counts from the first metafield row.
        if (position < getFieldCount()) {
            return META_FIELD;
        }

        // Anything past the metafields is the description row.
        return TEXT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are matched by class rather than by view type. isFirst is true only when neither
        // the button nor the tags row precedes the name row, and only then does the row get the
        // larger top padding.
        if (holder instanceof FieldViewHolder) {
            ((FieldViewHolder) holder).bindField(nameField, iconSet, position == 0);
            if (nameField != null) {
                // The field id is stored as the row view's tag.
                holder.itemView.setTag(nameField.fieldId);
            }
        } else if (holder instanceof TextViewHolder) {
            ((TextViewHolder) holder).bindText(description);
        } else if (holder instanceof ButtonViewHolder) {
            ((ButtonViewHolder) holder).bindButton(actionText);
        } else if (holder instanceof DeviceStatusViewHolder) {
            ((DeviceStatusViewHolder) holder).bindStatus(status, statusTime, lastActivityTime);
        } else if (holder instanceof SelectableTextViewHolder) {
            Resources resources = holder.itemView.getResources();
            ((SelectableTextViewHolder) holder).bindTexts(resources.getString(StringIds.SUBTITLE_LABEL), subtitle);
        } else if (holder instanceof LabelViewHolder) {
            ((LabelViewHolder) holder).bindText(infoText);
        } else if (holder instanceof TagsViewHolder) {
            ((TagsViewHolder) holder).bindTags(tags);
        } else if (holder instanceof CountViewHolder) {
            ((CountViewHolder) holder).bindCount(shareCount);
            // Set on bind as well as on attach, because detach clears it.
            holder.itemView.setOnClickListener(getShareCountClickListener());
        } else {
            // Metafield rows are bound by the base adapter.
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * The adapter's listener must implement this for the count row to react to clicks.
     */
    public interface NameClickListener extends OnMetaFieldClickListener {
        void onNameClicked();
    }

}
