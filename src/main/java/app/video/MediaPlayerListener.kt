/*
 * Gathers a video view's media player callbacks into one object that drives three views: the video
 * surface, a message label and a progress spinner. The spinner is hidden once buffering ends or
 * playback starts. Completion and a server-died error restart playback, while any other error
 * swaps the video for a playback-error message. The message style is optional and is applied only
 * after setMessageStyle has been called.
 */
package app.video

import cc.zenbefen.widget.ThemeUtils
import app.core.ThemesManager

import android.media.MediaPlayer
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import logging.Logger2
import app.ui.ids.VideoMessages
import cc.zenbefen.themes.styles.TextStyle
import cc.zenbefen.widget.VideoView
import cc.zenbefen.widget.themed.ThemedTextView

class MediaPlayerListener(
    private val videoView: VideoView,
    private val messageView: TextView,
    private val progressBar: ProgressBar,
) : MediaPlayer.OnInfoListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
    MediaPlayer.OnPreparedListener, VideoView.OnVideoPlayingListener {

    private val logger = Logger2.getLoggerFactory().getLogger("MediaPlayerListener")
    /**
     * Stays null until setMessageStyle is called, in which case an error message keeps whatever
     * style the label already has.
     */
    private var messageStyle: TextStyle? = null

    override fun onInfo(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        logger.debug("onInfo: what={} extra={}", what, extra)
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            progressBar.visibility = View.INVISIBLE
        }
        // Returning false reports the info event as not handled here.
        return false
    }

    override fun onCompletion(mp: MediaPlayer) {
        logger.debug("onCompletion")
        // Restarting on completion makes the video loop.
        videoView.start()
    }

    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        logger.error("onError: what={} extra={}", what, extra)
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            // A dead media server is retried by starting again rather than showing an error.
            videoView.start()
        } else {
            messageView.setText(VideoMessages.PLAYBACK_ERROR)
            messageStyle?.let { ThemeUtils.applyTextStyle(messageView, ThemesManager.getInstance().findCurrentTheme(), it) }
            messageView.visibility = View.VISIBLE
            videoView.visibility = View.INVISIBLE
            progressBar.visibility = View.INVISIBLE
        }
        // Returning true marks every error as handled, so the player does not follow it with a
        // completion callback.
        return true
    }

    override fun onPrepared(mp: MediaPlayer) {
        logger.debug("onPrepared")
    }

    override fun onPlayingStarted(vv: VideoView) {
        logger.debug("onPlayingStarted")
        progressBar.visibility = View.INVISIBLE
    }

    fun setMessageStyle(textStyle: TextStyle) {
        this.messageStyle = textStyle
    }
}
