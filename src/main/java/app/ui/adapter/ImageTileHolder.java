/*
 * Holds one image tile row: a number, the image name or address as subtitle, an icon and an image
 * view. bind cancels any earlier load and clears the image, then picks a source from the name.
 * Built-in icon names become drawables directly, asset names are rewritten to the Android asset
 * file form, and anything else goes to the image loader unchanged. The adapter supplies listener
 * on attach and calls unloadImage on recycle. A click on the image reports the stored name with
 * the current adapter position.
 */
package app.ui.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.themes.AppTheme;

import com.squareup.picasso.Picasso;

import app.core.ThemesManager;
import app.swipe.DragUtils;
import app.swipe.LongPressDraggable;
import app.swipe.Swipeable;
import app.ui.binding3.ImageSelectionBinding;
import app.util.ImageLoader;
import org.apache.commons.lang3.StringUtils;

import com.zenbefen.android.utils.icons.IconManager;

class ImageTileHolder extends RecyclerView.ViewHolder implements Swipeable, LongPressDraggable, View.OnClickListener {

    final ImageSelectionBinding binding;
    /**
     * Set by the adapter while the row is attached.
     */
    TextEditListener listener;
    private boolean selected;
    private String label;

    ImageTileHolder(ImageSelectionBinding binding) {
        super(binding.getRoot());
        this.binding = binding;

        binding.imageSelection.setOnClickListener(this);
        binding.imageSelection.setColorFilterOn(false);

        bindTheme();
    }

    private void bindTheme() {
        ThemesManager themesManager = ThemesManager.getInstance();

        AppTheme appTheme = themesManager.findCurrentTheme();
        binding.titleText.applyTextStyle(appTheme, appTheme.widgetSettings.inputField.getTextStyle());
        binding.subtitleText.applyTextStyle(appTheme, appTheme.widgetSettings.inputField.getTextStyle());
    }

    /**
     * Called when the row is recycled, so a pending load stops before the view is reused.
     */
    void unloadImage() {
        Picasso.get().cancelRequest(binding.imageSelection);
    }

    void bind(int position, String imageUrl, boolean iconVisible, boolean selected) {
        this.selected = selected;
        // label keeps the image name or address, which is what a click reports.
        this.label = imageUrl;

        binding.titleText.setText(String.valueOf(position));
        binding.subtitleText.setText(imageUrl);
        binding.icon.setVisibility(iconVisible ? View.VISIBLE : View.GONE);

        // A recycled holder may still have a Picasso request in flight; cancelling it keeps an old
        // image from landing in this row.
        Picasso.get().cancelRequest(binding.imageSelection);
        binding.imageSelection.setImageBitmap(null); //previous content might stay visible until the new image is loaded

        // An empty or null name leaves the image blank.
        if (StringUtils.isEmpty(imageUrl)) {
            return;
        }

        // Names starting with "zenbefen" are built-in icons from IconManager. Every "zenbefen_pair" name
        // also starts with "zenbefen", so the first test alone decides.
        if (imageUrl.startsWith("zenbefen") || imageUrl.startsWith("zenbefen_pair")) {
            // Built-in names are turned into a drawable right here, without the image loader.
            IconManager.Icon2 icon = IconManager.Icon2.fromName(imageUrl);
            Drawable drawable = IconManager.createDrawable(binding.imageSelection.getContext(), icon);
            binding.imageSelection.setImageDrawable(drawable);
        } else {
            if (imageUrl.startsWith("assets")) {
                ImageLoader.load(binding.imageSelection.getContext(), imageUrl.replace("assets://", "file:///android_asset/"))
                        .into(binding.imageSelection);
            } else {
                // Any other value is passed to the loader as is.
                ImageLoader.load(binding.imageSelection.getContext(), imageUrl)
                        .into(binding.imageSelection);
            }
        }
    }

    @Override
    public boolean isSwipeEnabled() {
        // Swipe is allowed only when the last bind marked this row selected.
        return selected;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onTextEdited(label, getAdapterPosition());
        }
    }

    @Override
    public boolean isLongPressDragAllowed() {
        return DragUtils.canDrag(this);
    }
}
