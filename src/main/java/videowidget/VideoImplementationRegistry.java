package videowidget;

import android.content.Context;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.zenbefen.android.model.widget.displays.Video;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers, per video URL, the player kind that last worked for it, and builds the ExoPlayer
 * instances the EXOPLAYER kind plays with.
 */
public final class VideoImplementationRegistry {

    private static final VideoImplementationRegistry INSTANCE = new VideoImplementationRegistry();

    private final Map<String, VideoImplementation> implementations = new HashMap<>();

    public static VideoImplementationRegistry getInstance() {
        return INSTANCE;
    }

    public VideoImplementation getImplementation(String url) {
        return implementations.get(url);
    }

    public void saveImplementation(String url, VideoImplementation implementation) {
        implementations.put(url, implementation);
    }

    public SimpleExoPlayer createPlayer(Context context, Video video) {
        return new SimpleExoPlayer.Builder(context).build();
    }
}
