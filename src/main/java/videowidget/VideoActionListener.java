package videowidget;

/**
 * What a VideoPlayer reports to VideoWidgetAdapter: a playback error (the adapter falls back to the
 * next player kind), a tap on the URL and a tap on the action (full screen) button.
 */
public interface VideoActionListener {

    void onPlaybackError();

    void onUrlClick();

    void onActionClick();
}
