/*
 * RecyclerView adapter for choosing one symbol string. Positions run from an optional leading
 * empty item, through image URIs, to icon symbols. setImages and setIcons copy the strings out of
 * Image and Icon arrays, select stores the chosen value, and updateSelection maps that value to an
 * adapter position for highlighting. Each bound view carries its symbol as its tag, or "" for the
 * empty item. The shared click listener, attached only while a view is in the window, feeds that
 * tag back into select. applyTheme supplies the colors that view creation and binding read.
 */
package app.picker2;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.AddClickListener;
import cc.zenbefen.widget.themed.IconSelectionView;
import cc.zenbefen.widget.themed.ImageSelectionView;
import cc.zenbefen.widget.themed.ThemedTextView;
import app.util.DimenUtils;

import com.zenbefen.android.model.additional.Icon;
import com.zenbefen.android.model.additional.Image;

import org.apache.commons.lang3.ArrayUtils;

public final class SymbolPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Both arrays stay null until their setter runs. A setter given null stores an empty array
     * instead, and getItemCount and the click listener treat that differently from null.
     */
    private String[] icons;
    private String[] images;
    private String value;

    private int normalColor;
    private int selectedColor;
    private int accentColor;

    /**
     * Starts at 0, which is the empty item when one is shown; it keeps its old value when
     * updateSelection finds no match.
     */
    private int selectedPosition = 0;
    private int emptyTextResId = AddClickListener.symbolNone;
    private boolean hasEmptyItem = true;

    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clicks are ignored until setIcons has run once, even if it was given null.
            if (icons == null) {
                return;
            }
            String symbol = (String) view.getTag();
            // The old position is saved before select changes it, so the item highlighted before
            // can be rebound afterwards and drop its selected look.
            int lastSelectedPosition = selectedPosition;
            select(symbol);
            notifyItemChanged(lastSelectedPosition);
        }
    };

    /**
     * Maps value to an adapter position. "" means the empty item at 0; otherwise the image or icon
     * index is shifted past the empty item and, for icons, past all images. Example: with the
     * empty item and 3 images, icons[1] gives 1 + 3 + 1 = 5. A value found in both arrays ends on
     * the icon position, since icons are checked last. A value found nowhere leaves
     * selectedPosition unchanged.
     */
    private void updateSelection(boolean notify) {
        // This branch notifies item 0 even when notify is false.
        if ("".equals(value)) {
            selectedPosition = 0;
            notifyItemChanged(0);
        } else {
            int offset = 0;
            if (hasEmptyItem) {
                offset++;
            }
            if (images != null) {
                int indexOf = ArrayUtils.indexOf(images, value);
                if (indexOf >= 0 && indexOf < images.length) {
                    selectedPosition = indexOf + offset;
                    if (notify) {
                        notifyItemChanged(selectedPosition);
                    }
                }
            }
            if (icons != null) {
                int indexOf = ArrayUtils.indexOf(icons, value);
                if (indexOf >= 0 && indexOf < icons.length) {
                    if (images != null) {
                        indexOf += images.length;
                    }
                    indexOf += offset;

                    selectedPosition = indexOf;
                    if (notify) {
                        notifyItemChanged(selectedPosition);
                    }
                }
            }
        }
    }

    /**
     * View types follow getItemViewType: 0 builds an icon cell, 1 an image cell, and any other
     * type the square text cell for the empty item. Each cell gets a state-list background with a
     * 3 dp corner radius, filled with the accent color when selected and transparent otherwise.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        if (type == 0) {
            IconSelectionView iconLayout = new IconSelectionView(parent.getContext());

            // These colors come from applyTheme and are 0 until it runs.
            iconLayout.setTextColor(normalColor);

            int borderWidth = 0;
            float borderRadius = DimenUtils.dpToPx(3f, parent.getContext());

            StateListDrawable res = new StateListDrawable();

            GradientDrawable selectedBgDrawable = new GradientDrawable();
            selectedBgDrawable.setShape(GradientDrawable.RECTANGLE);
            selectedBgDrawable.setColor(accentColor);
            selectedBgDrawable.setCornerRadius(borderRadius);
            // The selected state is added before the wildcard because a StateListDrawable uses the
            // first entry that matches; in the reverse order the wildcard would match every state
            // and the highlight would never show.
            res.addState(new int[] { android.R.attr.state_selected }, selectedBgDrawable);

            GradientDrawable normalBgDrawable = new GradientDrawable();
            normalBgDrawable.setShape(GradientDrawable.RECTANGLE);
            normalBgDrawable.setStroke(borderWidth, Color.TRANSPARENT);
            normalBgDrawable.setColor(Color.TRANSPARENT);
            normalBgDrawable.setCornerRadius(borderRadius);
            res.addState(StateSet.WILD_CARD, normalBgDrawable);

            iconLayout.setBackground(res);

            return new IconHolder(iconLayout);
        } else if (type == 1) {
            ImageSelectionView imageLayout = new ImageSelectionView(parent.getContext());

            float borderRadius = DimenUtils.dpToPx(3f, parent.getContext());

            StateListDrawable res = new StateListDrawable();
            GradientDrawable selectedBgDrawable = new GradientDrawable();
            selectedBgDrawable.setShape(GradientDrawable.RECTANGLE);
            selectedBgDrawable.setColor(accentColor);
            selectedBgDrawable.setCornerRadius(borderRadius);
            res.addState(new int[] { android.R.attr.state_selected }, selectedBgDrawable);
            GradientDrawable normalBgDrawable = new GradientDrawable();
            normalBgDrawable.setShape(GradientDrawable.RECTANGLE);
            normalBgDrawable.setStroke(0, Color.TRANSPARENT);
            normalBgDrawable.setColor(Color.TRANSPARENT);
            normalBgDrawable.setCornerRadius(borderRadius);
            res.addState(StateSet.WILD_CARD, normalBgDrawable);

            imageLayout.setBackground(res);

            return new ImageHolder(imageLayout);
        } else {
            ThemedTextView textLayout = new ThemedTextView(parent.getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    // Forces the height to equal the measured width, so the text cell is square.
                    int size = getMeasuredWidth();
                    setMeasuredDimension(size, size);
                }
            };

            textLayout.setTextColor(normalColor);

            textLayout.setGravity(Gravity.CENTER);
            TextViewCompat.setAutoSizeTextTypeWithDefaults(textLayout, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);

            int borderWidth = 0;
            float borderRadius = DimenUtils.dpToPx(3f, parent.getContext());
            // Padding is twice the corner radius, so a 3 dp radius gives 6 dp on every side.
            int padding = (int) (2 * borderRadius);
            textLayout.setPaddingRelative(padding, padding, padding, padding);

            StateListDrawable res = new StateListDrawable();
            GradientDrawable selectedBgDrawable = new GradientDrawable();
            selectedBgDrawable.setShape(GradientDrawable.RECTANGLE);
            selectedBgDrawable.setColor(accentColor);
            selectedBgDrawable.setCornerRadius(borderRadius);
            res.addState(new int[] { android.R.attr.state_selected }, selectedBgDrawable);
            GradientDrawable normalBgDrawable = new GradientDrawable();
            normalBgDrawable.setShape(GradientDrawable.RECTANGLE);
            normalBgDrawable.setStroke(borderWidth, Color.TRANSPARENT);
            normalBgDrawable.setColor(Color.TRANSPARENT);
            normalBgDrawable.setCornerRadius(borderRadius);
            res.addState(StateSet.WILD_CARD, normalBgDrawable);

            textLayout.setBackground(res);
            // The empty item's tag is "", which select maps back to position 0.
            textLayout.setTag("");

            return new TextHolder(textLayout);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // The click listener is set only while the view is attached and is cleared on detach, so a
        // detached view does not call back into the adapter.
        holder.itemView.setOnClickListener(itemClickListener);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        holder.itemView.setOnClickListener(null);
    }

    /**
     * Light themes draw normal items in the dark color and selected items in the light color; dark
     * themes do the reverse. The selected fill is always the primary color. Nothing is notified
     * here, so only views created or bound afterwards pick up the change.
     */
    public void applyTheme(AppTheme appTheme) {
        this.normalColor = appTheme.isLight() ? appTheme.getDarkColor() : appTheme.getLightColor();
        this.selectedColor = appTheme.isLight() ? appTheme.getLightColor() : appTheme.getDarkColor();
        this.accentColor = appTheme.getPrimaryColor();
    }

    public String[] getIcons() {
        return icons;
    }

    public String[] getImages() {
        return images;
    }

    public String getValue() {
        return value;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Adding or removing the empty item shifts every position by one, so the selection is
     * recomputed without notifying and the whole list is refreshed.
     */
    public void setHasEmptyItem(boolean hasEmptyItem) {
        this.hasEmptyItem = hasEmptyItem;
        updateSelection(false);
        notifyDataSetChanged();
    }

    public void setEmptyTextResId(int emptyTextResId) {
        // Only the empty item at position 0 shows this text, so only that item is rebound, and
        // only when it is present.
        if (this.emptyTextResId == emptyTextResId) {
            return;
        }
        this.emptyTextResId = emptyTextResId;

        if (hasEmptyItem) {
            notifyItemChanged(0);
        }
    }

    /**
     * Each Icon's symbol is kept in order. The selection is remapped without per-item
     * notifications because notifyDataSetChanged follows.
     */
    public void setIcons(Icon[] icons) {
        if (icons == null) {
            this.icons = new String[0];
        } else {
            this.icons = new String[icons.length];
            int iconIndex = 0;
            for (Icon icon : icons) {
                this.icons[iconIndex] = icon.getSymbol();
                iconIndex++;
            }
        }
        updateSelection(false);
        notifyDataSetChanged();
    }

    /**
     * Images sit before icons, so a change in their count also moves every icon position;
     * updateSelection recomputes for this.
     */
    public void setImages(Image[] images) {
        if (images == null) {
            this.images = new String[0];
        } else {
            this.images = new String[images.length];
            int imageIndex = 0;
            for (Image image : images) {
                this.images[imageIndex] = image.getUri();
                imageIndex++;
            }
        }
        updateSelection(false);
        notifyDataSetChanged();
    }

    /**
     * Notifies only the newly selected position and leaves rebinding the previous one to the
     * caller, as the click listener does.
     */
    public void select(String value) {
        this.value = value;
        updateSelection(true);
    }

    @Override
    public int getItemCount() {
        int count = 0;

        if (icons == null) {
            if (hasEmptyItem) {
                count++;
            }
        } else if (images == null) {
            if (hasEmptyItem) {
                count++;
            }
            count += icons.length;
        } else {
            if (hasEmptyItem) {
                count++;
            }
            count += images.length;
            count += icons.length;
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (hasEmptyItem) {
            if (position == 0) {
                return 2;
            } else {
                position--;
            }
        }
        if (images == null || position >= images.length) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Selection is compared against the raw adapter position, before any offset is removed.
        boolean isSelected = selectedPosition == position;
        if (holder instanceof TextHolder) {
            ThemedTextView layout = (ThemedTextView) holder.itemView;
            Resources resources = layout.getResources();

            String text = resources.getString(emptyTextResId);
            layout.setText(text);
            // A label containing a space may wrap to two lines; a label without one stays on one
            // line.
            layout.setMaxLines(text.contains(" ") ? 2 : 1);

            layout.setTextColor(isSelected ? selectedColor : normalColor);
            holder.itemView.setTag("");
        } else if (holder instanceof IconHolder) {
            if (hasEmptyItem) {
                position--;
            }

            IconSelectionView iconViewLayout = ((IconHolder) holder).iconView;
            // Removes the empty-item offset and then the image count. Example: with the empty item
            // and 2 images, position 4 becomes 3 and then selects icons[1].
            String icon = icons[position - (images != null ? images.length : 0)];
            iconViewLayout.setIcon(icon);
            iconViewLayout.setTextColor(isSelected ? selectedColor : normalColor);
            holder.itemView.setTag(icon);
        } else if (holder instanceof ImageHolder) {
            if (hasEmptyItem) {
                position--;
            }

            String image = images[position];

            ImageSelectionView imageLayout = ((ImageHolder) holder).imageView;
            imageLayout.setZenbefenImageUri(image);
            imageLayout.setColorFilter(normalColor);
            imageLayout.setColorFilter(isSelected ? selectedColor : normalColor);
            holder.itemView.setTag(image);
        }
        holder.itemView.setSelected(isSelected);
    }

    /**
     * Each holder keeps the already-cast view, so binding does not cast itemView again; TextHolder
     * adds nothing beyond the base class.
     */
    private static final class IconHolder extends RecyclerView.ViewHolder {
        IconSelectionView iconView;

        IconHolder(View itemView) {
            super(itemView);
            iconView = (IconSelectionView) itemView;
        }
    }

    private static final class ImageHolder extends RecyclerView.ViewHolder {
        ImageSelectionView imageView;

        ImageHolder(View itemView) {
            super(itemView);
            imageView = (ImageSelectionView) itemView;
        }
    }

    private static final class TextHolder extends RecyclerView.ViewHolder {
        TextHolder(View itemView) {
            super(itemView);
        }
    }

}
