package app.util;

import android.content.Context;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Starts an image request on the app-wide Picasso instance that BaseApplication sets up.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static RequestCreator load(Context context, String url) {
        return Picasso.get().load(url);
    }
}
