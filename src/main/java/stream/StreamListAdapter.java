/*
 * Backs an editable, reorderable list of graph data streams using three parallel lists (titles,
 * icon resource ids, colors). Every insert, remove, swap and clear must keep these at the same
 * length and order. The titles list is also handed to every view holder, whose text watcher writes
 * user edits straight back into it, so getTitles reflects typing without a separate save step.
 * Swipe dismissal and moves arrive through the ItemTouchAdapter methods, the remove button reports
 * through OnRemoveListener, and selectedPosition dims the rows at and after it.
 */
package stream;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ThemesManager;
import app.res2.DrawableIds;
import app.res2.LayoutIds;
import app.res2.ViewIds;
import app.swipe.AnimatableViewHolder;
import app.swipe.ItemTouchAdapter;
import app.swipe.SelectableViewHolder;
import app.util.ColorUtils;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.WidgetSettings;
import cc.zenbefen.themes.styles.settings.InputField;
import cc.zenbefen.widget.OffsetImageButton;
import cc.zenbefen.widget.themed.ThemedEditText;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.widget.displays.supergraph.GraphDataStream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StreamListAdapter extends RecyclerView.Adapter<StreamListAdapter.StreamViewHolder> implements ItemTouchAdapter {

    /**
     * Shared by reference with each view holder, which replaces entries as the user types.
     */
    private final ArrayList<String> titles = new ArrayList<>();
    private final ArrayList<Integer> iconResIds = new ArrayList<>();
    private final ArrayList<Integer> colors = new ArrayList<>();

    private final OnRemoveListener removeListener;
    private final OnDismissListener dismissListener;
    private final int hintResId;

    /**
     * -1 means no selection; at 0 or below, every row is shown as active.
     */
    private int selectedPosition = -1;

    /**
     * While null, bind leaves each holder's styling as it already is.
     */
    private String themeKey;

    public StreamListAdapter(
            @StringRes int hintResId,
            @NonNull OnDismissListener dismissListener,
            @NonNull OnRemoveListener removeListener) {
        this.dismissListener = dismissListener;
        this.removeListener = removeListener;
        this.hintResId = hintResId;
    }

    /**
     * The position must lie between 0 and the current size, and the same index is used for all
     * three lists.
     */
    public void insertStream(int position, @NonNull GraphDataStream dataStream) {
        String streamTitle = dataStream.getTitle();
        // A null or empty title is stored as an empty string, so the field shows its numbered hint
        // instead.
        titles.add(position, TextUtils.isEmpty(streamTitle) ? "" : streamTitle);
        iconResIds.add(position, dataStream.getGraphType().getIconResId());
        colors.add(position, dataStream.getColor());
        notifyItemInserted(position);
    }

    public void addStream(@NonNull GraphDataStream dataStream) {
        String streamTitle = dataStream.getTitle();
        titles.add(TextUtils.isEmpty(streamTitle) ? "" : streamTitle);
        iconResIds.add(dataStream.getGraphType().getIconResId());
        colors.add(dataStream.getColor());
        notifyItemInserted(titles.size() - 1);
    }

    /**
     * Replaces all three lists at once and refreshes the whole list.
     */
    public void setStreams(List<GraphDataStream> streams) {
        titles.clear();
        iconResIds.clear();
        colors.clear();

        for (GraphDataStream stream : streams) {
            String streamTitle = stream.getTitle();
            titles.add(TextUtils.isEmpty(streamTitle) ? "" : streamTitle);
            iconResIds.add(stream.getGraphType().getIconResId());
            colors.add(stream.getColor());
        }

        notifyDataSetChanged();
    }

    public ArrayList<String> getTitles() {
        // Returns a new list, so the caller can keep or change it without affecting the rows.
        return new ArrayList<>(titles);
    }

    @Override
    public void onBindViewHolder(StreamViewHolder holder, int position) {
        holder.bind(titles.get(position), colors.get(position), iconResIds.get(position), position, themeKey);
        holder.setRemoveListener(removeListener);
        // Rows before selectedPosition are active and the rest are dimmed. For example,
        // selectedPosition 2 leaves rows 0 and 1 active and dims row 2 onward; at 0 or -1, every
        // row is active.
        holder.setActive(selectedPosition <= 0 || position < selectedPosition);
    }

    @Override
    public StreamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.STREAM_ITEM, parent, false);
        // Each holder gets the adapter's own titles list so its watcher can write edits back.
        return new StreamViewHolder(view, titles, hintResId);
    }

    @Override
    public void onViewRecycled(@NonNull StreamViewHolder holder) {
        super.onViewRecycled(holder);
        // Drops the remove listener so a recycled holder cannot report a removal before it is
        // bound again.
        holder.setRemoveListener(null);
    }

    /**
     * Takes effect at the next bind; no refresh is sent here.
     */
    public void setThemeKey(String themeKey) {
        this.themeKey = themeKey;
    }

    /**
     * A change rebinds every row, because each row's active state depends on the selection.
     */
    public void setSelectedPosition(int selectedPosition) {
        if (this.selectedPosition == selectedPosition) {
            return;
        }

        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public void onItemDismiss(int position) {
        titles.remove(position);
        iconResIds.remove(position);
        colors.remove(position);
        notifyItemRemoved(position);
        // The listener is told only after the row is gone from all three lists.
        dismissListener.onDismiss(position);

        // following rows shift up, so their hints (index numbers) must be rebound
        int itemsCount = titles.size() - position;
        // Example: removing row 1 of 4 leaves 3 titles, so rows 1 and 2 are rebound and now show
        // hints 2 and 3.
        if (itemsCount > 0) {
            notifyItemRangeChanged(position, itemsCount);
        }
    }

    @Override
    public boolean isDragEnabled() {
        // Dragging is allowed only while there is at least one row.
        return titles.size() > 0;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps the two entries in all three lists, rather than shifting the range between them.
        Collections.swap(titles, fromPosition, toPosition);
        Collections.swap(iconResIds, fromPosition, toPosition);
        Collections.swap(colors, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        // Both rows are rebound after the move, so their index hints and stored positions match
        // their new places.
        notifyItemChanged(toPosition);
        notifyItemChanged(fromPosition);
        return true;
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    /**
     * Row view with an editable title, a leading colored graph icon and a remove button. It caches
     * the last theme, icon and color, so bind only rebuilds what changed.
     */
    static final class StreamViewHolder extends RecyclerView.ViewHolder
            implements SelectableViewHolder, AnimatableViewHolder {

        private final ThemedEditText titleEdit;
        private final OffsetImageButton removeButton;

        /**
         * Name of the theme last applied; the theme is loaded again only when the key differs.
         */
        private String lastThemeKey;

        /**
         * The adapter's titles list, written by nameWatcher at this row's index.
         */
        private final ArrayList<String> titles;
        private final int hintResId;

        /**
         * Position from the last bind, used by the watcher and by the remove button, so it must be
         * set on every bind.
         */
        private int position;
        private OnRemoveListener removeListener;

        // writes edited text back into the adapter's shared titles list
        private final TextWatcher nameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Replaces the entry at this row's index with the new text; bind detaches the
                // watcher around setText, so only user edits reach this.
                titles.remove(position);
                titles.add(position, s.toString());
            }
        };

        /**
         * Whether the row is active; this chooses the resting alpha of 1 or 0.6.
         */
        private boolean selected;
        /**
         * Color and icon from the last bind, compared on the next bind to skip rebuilding the icon
         * drawable.
         */
        private int lastColor = 0;
        private int lastIconResId = -1;

        /**
         * Reports this row's last bound position, and does nothing while no listener is set, for
         * example after recycling.
         */
        private void onRemoveClicked(View view) {
            if (removeListener != null) {
                removeListener.onRemove(position);
            }
        }

        StreamViewHolder(View itemView, ArrayList<String> titles, @StringRes int hintResId) {
            super(itemView);
            titleEdit = itemView.findViewById(ViewIds.TITLE_EDIT);
            this.titles = titles;
            this.hintResId = hintResId;

            removeButton = itemView.findViewById(ViewIds.REMOVE_BUTTON);
            removeButton.setOnClickListener(this::onRemoveClicked);
        }

        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {
        }

        /**
         * Restores the resting alpha: 1 when active, 0.6 when dimmed.
         */
        @Override
        public void resetView() {
            float endAlpha = selected ? 1f : 0.6f;
            itemView.setAlpha(endAlpha);
        }

        public void setActive(boolean active) {
            this.selected = active;
            // A row that is mid-swipe keeps the alpha set by onSwipeProgress; only the resting
            // state is recorded.
            if (itemView.getTranslationX() == 0f) {
                itemView.setAlpha(active ? 1.0f : 0.6f);
            }
        }

        void setRemoveListener(OnRemoveListener removeListener) {
            this.removeListener = removeListener;
        }

        public void bind(String title, @ColorInt int color, @DrawableRes int iconResId, int position, String themeKey) {
            // Theme styling runs only when a key is given and it differs from the last one
            // applied.
            if (themeKey != null && (lastThemeKey == null || !TextUtils.equals(themeKey, lastThemeKey))) {
                AppTheme theme = ThemesManager.getInstance().findTheme(themeKey);
                titleEdit.onThemeLoaded(theme);
                WidgetSettings widgetSettings = theme.widgetSettings;
                // The loaded theme's name becomes the comparison key, so later binds skip
                // reloading only when the key passed in equals that name.
                this.lastThemeKey = theme.getName();
                Drawable remove = ContextCompat.getDrawable(removeButton.getContext(), DrawableIds.REMOVE_ICON);
                if (remove != null) {
                    InputField inputField = widgetSettings.inputField;
                    // The remove icon is tinted with the input field's stroke color and alpha.
                    remove.setColorFilter(theme.parseColor(inputField.getStrokeColor(), inputField.getStrokeAlpha()), PorterDuff.Mode.SRC_ATOP);
                    removeButton.setImageDrawable(remove);
                }
            }

            // Set before the text, so later edits from the watcher go to this row's current index.
            this.position = position;

            Drawable[] arr = titleEdit.getCompoundDrawablesRelative();
            // Slot 0 is the start drawable.
            Drawable drawable = arr[0];

            // the icon drawable is only rebuilt when the icon changed; otherwise only its color is updated
            if (iconResId != lastIconResId || drawable == null) {
                // Gradient colors are drawn into a bitmap made from the icon resource; if no
                // bitmap comes back, the plain icon is shown untinted.
                if (Color.isGradient(color)) {
                    Bitmap bitmap = ColorUtils.createGradientBitmapFromResource(titleEdit.getContext(), iconResId, Color.getGradient(color, ThemesManager.getInstance().findCurrentTheme().getPalette()));
                    if (bitmap == null) {
                        drawable = ContextCompat.getDrawable(titleEdit.getContext(), iconResId);
                        if (drawable != null) {
                            drawable = drawable.mutate();
                        }
                    } else {
                        drawable = new BitmapDrawable(titleEdit.getResources(), bitmap);
                    }
                    titleEdit.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                } else {
                    drawable = ContextCompat.getDrawable(titleEdit.getContext(), iconResId);
                    if (drawable != null) {
                        // mutate gives this drawable its own state, so the color filter does not
                        // tint other uses of the same resource.
                        drawable = drawable.mutate();
                        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                    }
                    titleEdit.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                }
            } else {
                // Same icon with a new color: gradients are redrawn as a new bitmap, and plain
                // colors retint the existing drawable. If the gradient bitmap cannot be made, the
                // old drawable stays.
                if (lastColor != color) {
                    if (Color.isGradient(color)) {
                        Bitmap bitmap = ColorUtils.createGradientBitmapFromResource(titleEdit.getContext(), iconResId, Color.getGradient(color, ThemesManager.getInstance().findCurrentTheme().getPalette()));
                        if (bitmap != null) {
                            drawable = new BitmapDrawable(titleEdit.getResources(), bitmap);
                            titleEdit.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                        }
                    } else {
                        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                    }
                }
            }
            // Cached after every bind, whichever branch ran.
            lastIconResId = iconResId;
            lastColor = color;

            // Detached so that the setText below is not treated as a user edit.
            titleEdit.removeTextChangedListener(nameWatcher);

            // Hints are one-based: row 0 shows index 1 through the hint format string.
            String index = String.valueOf((position + 1));
            titleEdit.setText(title);
            titleEdit.setHint(titleEdit.getResources().getString(hintResId, index));

            titleEdit.addTextChangedListener(nameWatcher);
        }

        @Override
        public void onItemSwiped() {
        }

        @Override
        public void onSwipeProgress(float dX) {
            float endAlpha = selected ? 1f : 0.6f;
            // Alpha falls from the resting value by the fraction of the width swiped, clamped to
            // zero. For example, an active row swiped half its width gets 0.5, and a dimmed row
            // swiped 80% gets 0.
            endAlpha = endAlpha - (Math.abs(dX) / itemView.getWidth());

            itemView.setAlpha(Math.min(selected ? 1f : 0.6f, Math.max(endAlpha, 0f)));
            itemView.setTranslationX(dX);
        }
    }

    /**
     * Receives the position of a row whose remove button was pressed; the adapter itself removes
     * nothing on this path.
     */
    public interface OnRemoveListener {
        void onRemove(int position);
    }

    /**
     * Called from onItemDismiss after the row has been removed from the adapter.
     */
    public interface OnDismissListener {
        void onDismiss(int position);
    }

}
