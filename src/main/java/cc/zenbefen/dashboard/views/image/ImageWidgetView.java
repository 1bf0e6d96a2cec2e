package cc.zenbefen.dashboard.views.image;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.util.ImageLoader;

import com.squareup.picasso.Picasso;
import com.zenbefen.android.model.widget.displays.image.ImageScaling;

/**
 * Image of the image and image-button widgets, loaded from a URL. It remembers the URL it shows.
 */
public class ImageWidgetView extends AppCompatImageView {

    private String imageUrl;

    public ImageWidgetView(Context context) {
        super(context);
    }

    public ImageWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(String url, ImageScaling scaling) {
        setImage(url, scaling, 100, 100, 0);
    }

    /**
     * opacity and scale are percents, rotation is in degrees. An empty URL clears the image.
     */
    public void setImage(String url, ImageScaling scaling, int opacity, int scale, int rotation) {
        setScaleType(scaling == ImageScaling.FILL ? ScaleType.CENTER_CROP : ScaleType.FIT_CENTER);
        setImageAlpha(opacity * 255 / 100);
        setScaleX(scale / 100f);
        setScaleY(scale / 100f);
        setRotation(rotation);
        if (url == null || url.isEmpty()) {
            clear();
            return;
        }
        if (!url.equals(imageUrl) || getDrawable() == null) {
            imageUrl = url;
            ImageLoader.load(getContext(), url).into(this);
        }
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void clear() {
        Picasso.get().cancelRequest(this);
        imageUrl = null;
        setImageDrawable(null);
    }
}
