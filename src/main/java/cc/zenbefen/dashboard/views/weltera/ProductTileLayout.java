/*
 * A labeled tile that shows a product image chosen from a URL string; clicks on the tile are
 * passed to the base class. An empty or null URL shows the default image. A URL with the built-in
 * prefix shows a built-in icon, and any other URL is loaded through ImageLoader into the image
 * view.
 */
package cc.zenbefen.dashboard.views.weltera;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import cc.zenbefen.widget.ZenbefenImageView;
import app.util.ImageLoader;

import com.zenbefen.android.utils.icons.IconManager;
import com.squareup.picasso.Picasso;

import cc.zenbefen.dashboard.DashboardIds;

public class ProductTileLayout extends LabeledTileBase {

    private ZenbefenImageView imageView;

    public ProductTileLayout(Context context) {
        super(context);
    }

    public ProductTileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void onTileClick(View view) {
        dispatchTileClick(false);
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        setOnClickListener(this::onTileClick);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // A pending image load is dropped when the view leaves the window, so it cannot finish
        // into a detached or recycled view.
        Picasso.get().cancelRequest(imageView);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        imageView = findViewById(DashboardIds.image);
    }

    public void setImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            //cancel picasso load operation
            Picasso.get().cancelRequest(imageView);

            // Cancelling first stops an earlier remote load from finishing later and replacing the
            // default image.
            imageView.setZenbefenImage(IconManager.getDefaultImage());
        } else if (url.startsWith("zenbefen")
                || url.startsWith("zenbefen_pair")) {
            //cancel picasso load operation
            Picasso.get().cancelRequest(imageView);

            // A url starting with "zenbefen" is parsed as a built-in image, not fetched.
            imageView.setZenbefenImage(IconManager.Icon2.fromName(url));
        } else {
            // Remote images are loaded without the fade-in animation.
            ImageLoader.load(getContext(), url)
                    .noFade()
                    .into(imageView);
        }
    }

}
