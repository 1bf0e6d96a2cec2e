// Stand-in for the MJPEG stream view (a video decoder, a host here): a plain view that takes the
// stream URL and reports start and stop to its listener without decoding frames.
package com.zenbefen.android.video.widget.mjpeg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MjpegView extends View {

    public interface OnMjpegCompletedListener {
        void onError(String error);

        void onStarted();

        void onCompleted();
    }

    private OnMjpegCompletedListener listener;
    private String url;

    public MjpegView(Context context) {
        super(context);
    }

    public MjpegView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMjpegCompletedListener(OnMjpegCompletedListener listener) {
        this.listener = listener;
    }

    public String getUrl() {
        return url;
    }

    public void startPlayback(String url) {
        this.url = url;
        if (listener != null) listener.onStarted();
    }

    public void stopPlayback() {
        if (url != null && listener != null) listener.onCompleted();
        url = null;
    }
}
