package cc.zenbefen.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.util.ImageLoader;

import com.zenbefen.android.utils.icons.IconManager;

/**
 * Image view that shows an icon value: an icon font glyph, a bundled image or an image URL (loaded
 * by the image loader).
 */
public class ZenbefenImageView extends AppCompatImageView {

    public ZenbefenImageView(Context context) {
        super(context);
    }

    public ZenbefenImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZenbefenImage(IconManager.Icon2 icon) {
        setZenbefenImageWithColor(icon, Color.BLACK);
    }

    /** A glyph is drawn in this colour; images are shown as they are. */
    public void setZenbefenImageWithColor(IconManager.Icon2 icon, int color) {
        if (icon != null && icon.type == IconManager.Icon2.URL) {
            ImageLoader.load(getContext(), icon.name).into(this);
        } else {
            setImageDrawable(IconManager.createDrawable(getContext(), icon, color));
        }
    }

    public void setZenbefenImageUri(String uri) {
        setZenbefenImage(uri == null ? null : IconManager.Icon2.fromName(uri));
    }
}
