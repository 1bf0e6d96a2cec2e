/*
 * Binds a ProductTileLayout from a Product: the product name becomes the tile name and its logo
 * becomes the tile image.
 */
package cc.zenbefen.dashboard.views.weltera;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.organization.Product;

class ProductTileViewHolder extends RecyclerView.ViewHolder {

    private final ProductTileLayout productTileLayout;

    ProductTileViewHolder(View itemView) {
        super(itemView);
        productTileLayout = (ProductTileLayout) itemView;
    }

    public void bind(Product product, TextAlignment alignment) {
        // A product tile is always enabled and never disables itself when offline.
        productTileLayout.setEnabled(true);
        productTileLayout.setAlignment(alignment);
        productTileLayout.setDisableWhenOffline(false);

        String productName = product.getName();
        productTileLayout.setName(productName);

        // UserProfile turns the product's logo path into a server image URL before it is handed to
        // the layout.
        String logoUrl = UserProfile.INSTANCE.getServerImageUrl(product.getLogoUrl());
        productTileLayout.setImageUrl(logoUrl);
    }

}
