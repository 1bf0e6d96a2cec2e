/*
 * Wraps the platform VideoView so that its own prepared and info callbacks stay installed on the
 * superclass, while listeners from callers are stored and called from inside them. The constructor
 * registers both internal callbacks once. The overridden setters only replace the stored caller
 * listener, so a caller can never remove the internal hooks. setVideoURI and clearVideo reset the
 * prepared flag, and the internal prepared callback sets it again.
 */
package cc.zenbefen.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;

/**
 * VideoView that keeps the URI it plays, knows whether the player is prepared and tells a listener
 * when the first frame is shown.
 */
public class VideoView extends android.widget.VideoView {

    public interface OnVideoPlayingListener {
        void onPlayingStarted(VideoView view);
    }

    private Uri videoUri;
    private boolean prepared;
    private OnVideoPlayingListener playingListener;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnInfoListener infoListener;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The flag is set before forwarding, so a caller's onPrepared already sees isPrepared()
        // return true.
        super.setOnPreparedListener(mp -> {
            prepared = true;
            if (preparedListener != null) {
                preparedListener.onPrepared(mp);
            }
        });
        super.setOnInfoListener((mp, what, extra) -> {
            // First-frame notice reaches the playing listener even when no info listener is set.
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && playingListener != null) {
                playingListener.onPlayingStarted(this);
            }
            // The result comes only from the caller's info listener, and is false when there is
            // none.
            return infoListener != null && infoListener.onInfo(mp, what, extra);
        });
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnVideoPlayingListener(OnVideoPlayingListener listener) {
        playingListener = listener;
    }

    @Override
    public void setVideoURI(Uri uri) {
        videoUri = uri;
        // Cleared before loading, so isPrepared() cannot report the previous URI's state while the
        // new one prepares.
        prepared = false;
        super.setVideoURI(uri);
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    public boolean isPrepared() {
        return prepared;
    }

    /** Starts or resumes playback; the player starts once it is prepared. */
    public void play() {
        start();
    }

    /** Stops playback and forgets the URI. */
    public void clearVideo() {
        stopPlayback();
        videoUri = null;
        prepared = false;
    }
}
