/*
 * Fills an ImageTileLayout either from a live Tile with its template or, as a placeholder, from
 * the template only. Both paths choose the image URL the same way: the template's own image if
 * present, otherwise the logo of the template's product taken from the user profile. The
 * placeholder also shows the fixed status text.
 */
package cc.zenbefen.dashboard.views.weltera;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.dashboard.DashboardStrings;
import cc.zenbefen.widget.themed.TagLabelTextView;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.organization.Product;
import com.zenbefen.android.model.widget.weltera.Tile;
import com.zenbefen.android.model.widget.weltera.tiles.ImageTileTemplate;

/**
 * Tile view holder
 */
class ImageTileViewHolder extends RecyclerView.ViewHolder {

    private final ImageTileLayout layout;

    ImageTileViewHolder(View itemView) {
        super(itemView);
        this.layout = (ImageTileLayout) itemView;
    }

    public void bindTile(Tile tile, ImageTileTemplate tileTemplate,
                         TextAlignment alignment,
                         boolean offlineStateEnabled) {
        layout.setEnabled(tile.isEnabled());

        layout.setAlignment(alignment);
        layout.setDisableWhenOffline(offlineStateEnabled);
        layout.setStateOffline(!tile.isOnline());

        layout.setName(tile.getDeviceName());

        // Fallback order: the template image first, then the product logo from the profile's
        // product for the template's product id. If neither exists, null is passed to the layout.
        String imageUrl = tileTemplate.getImage();
        if (imageUrl == null) {
            UserProfile profile = UserProfile.INSTANCE;
            Product product = profile.getProduct(tileTemplate.getProductId());
            if (product != null) {
                // The profile turns the product's logo path into a full server image URL.
                imageUrl = profile.getServerImageUrl(product.getLogoUrl());
            }
        }
        layout.setImageUrl(imageUrl);
    }

    public void bindEmpty(ImageTileTemplate tileTemplate, TextAlignment alignment) {
        layout.setEnabled(true);

        layout.setAlignment(alignment);
        layout.setDisableWhenOffline(false);

        layout.setTitle(tileTemplate);

        // Same URL selection as in bindTile.
        String imageUrl = tileTemplate.getImage();
        if (imageUrl == null) {
            UserProfile profile = UserProfile.INSTANCE;
            Product product = profile.getProduct(tileTemplate.getProductId());
            if (product != null) {
                imageUrl = profile.getServerImageUrl(product.getLogoUrl());
            }
        }
        layout.setImageUrl(imageUrl);

        TagLabelTextView statusView = layout.getStatusView();
        // The layout may have no status view, in which case this step is skipped.
        if (statusView != null) {
            statusView.setIcon((String) null);
            statusView.setText(DashboardStrings.statusText);
            statusView.setVisibility(View.VISIBLE);
        }
    }

}
