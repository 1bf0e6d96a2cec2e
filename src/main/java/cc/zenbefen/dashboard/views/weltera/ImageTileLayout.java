/*
 * Fills a labelled tile with an image named by a string. An empty value shows the default image, a
 * value starting with zenbefen names a built-in icon, and anything else is loaded through
 * ImageLoader and Picasso.
 */
package cc.zenbefen.dashboard.views.weltera;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import cc.zenbefen.widget.ZenbefenImageView;

import com.squareup.picasso.Picasso;
import com.zenbefen.android.utils.icons.IconManager;

import app.util.ImageLoader;

/**
 * Image tile: the template's (or the device's) image fills the tile behind the name.
 */
public class ImageTileLayout extends LabeledTileBase {

    private ZenbefenImageView imageView;

    public ImageTileLayout(Context context) {
        super(context);
    }

    public ImageTileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = new ZenbefenImageView(getContext());
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        // Index 0 puts the image beneath every child already present, so the name stays visible
        // over it.
        addView(imageView, 0, params);
    }

    public ZenbefenImageView getImageView() {
        return imageView;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a pending load for a tile that is no longer shown.
        Picasso.get().cancelRequest(imageView);
    }

    public void setImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            Picasso.get().cancelRequest(imageView);
            imageView.setZenbefenImage(IconManager.getDefaultImage());
        } else if (url.startsWith("zenbefen")) {
            // Cancelled first so a remote load still in flight cannot replace the icon when it
            // completes.
            Picasso.get().cancelRequest(imageView);
            imageView.setZenbefenImage(IconManager.Icon2.fromName(url));
        } else {
            // noFade shows the image without Picasso's fade-in.
            ImageLoader.load(getContext(), url).noFade().into(imageView);
        }
    }
}
