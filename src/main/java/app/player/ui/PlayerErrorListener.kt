/*
 * Turns player, load and error callbacks into view changes on the main thread and supplies the
 * text shown for playback errors. Each callback logs its arguments and, where the UI must react,
 * posts a message to a main-looper Handler, with the event kind in what and any flag or state in
 * arg1. Only that Handler touches the views, so whatever thread a callback runs on, the view
 * changes run on the main looper in the order they were posted. getErrorMessage stands apart: it
 * maps a PlaybackException to a localized string and uses the handler not at all.
 */
package app.player.ui

import com.google.android.exoplayer2.analytics.AnalyticsListener
import android.os.Handler
import android.os.Looper
import android.util.Pair
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import app.player.R
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil.DecoderQueryException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.upstream.HttpDataSource
import java.io.IOException
import logging.Logger2
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.video.VideoSize
import com.google.android.exoplayer2.util.ErrorMessageProvider

class PlayerErrorListener(
    private val playerView: PlayerView,
    private val urlView: TextView,
    private val stateView: TextView,
    private val progressBar: ProgressBar,
    private val onError: () -> Unit
) : Player.Listener, AnalyticsListener, PlayerControlView.VisibilityListener, ErrorMessageProvider<PlaybackException> {
    /**
     * The error strings are resolved once, from the player view's context, when the listener is
     * built; the last four are format strings that getErrorMessage fills with String.format.
     */
    private val errorText = playerView.context.getString(R.string.error_generic)
    private val decoderQueryErrorText = playerView.context.getString(R.string.error_querying_decoders)
    private val insecureDecoderErrorText = playerView.context.getString(R.string.error_no_secure_decoder)
    private val noDecoderErrorText = playerView.context.getString(R.string.error_no_decoder)
    private val instantiationErrorText = playerView.context.getString(R.string.error_instantiating_decoder)
    /**
     * The callback returns true for each code it handles and false for any other what, leaving
     * unknown messages to the Handler's default handling.
     */
    private val handler = Handler(Looper.getMainLooper()) {
        when (it.what) {
            MSG_UPDATE_BUFFERING_VIEW -> {
                // arg1 is the playback state
                if (it.arg1 == Player.STATE_BUFFERING) {
                    // A state of STATE_BUFFERING shows both views; every other state hides them,
                    // with the state text set INVISIBLE so it keeps its layout space while the
                    // progress bar is set GONE.
                    stateView.visibility = View.VISIBLE
                    progressBar.visibility = View.VISIBLE
                } else {
                    stateView.visibility = View.INVISIBLE
                    progressBar.visibility = View.GONE
                }
                // Only STATE_ENDED calls prepare(); if the view has no player, nothing happens.
                if (it.arg1 == Player.STATE_ENDED) {
                    playerView.player?.prepare()
                }
                true
            }
            // arg1 carries the error code, but this branch ignores it and only calls onError.
            MSG_UI_ERROR -> {
                onError()
                true
            }
            MSG_UI_LOAD -> {
                // arg1 is 1 while playing, which hides the URL text and the progress bar; 0 shows
                // the URL text again and leaves the progress bar as it is.
                if (it.arg1 == 1) {
                    urlView.visibility = View.GONE
                    progressBar.visibility = View.GONE
                } else {
                    urlView.visibility = View.VISIBLE
                }
                true
            }
            // Each error message calls onError once, so a failure reported through both
            // onLoadError and onPlayerError calls it once per message.
            MSG_LOAD_ERROR -> {
                onError()
                true
            }
            MSG_UPDATE_OUTLINE -> {
                playerView.invalidateOutline()
                true
            }
            MSG_LOAD_PROGRESS -> {
                // The progress bar is also changed by the buffering and playing messages, so
                // whichever of these messages runs last decides whether it shows.
                if (it.arg1 == 1) {
                    progressBar.visibility = View.VISIBLE
                } else {
                    progressBar.visibility = View.GONE
                }
                true
            }
            else -> false

        }
    }

    private val logger = Logger2.getLoggerFactory().getLogger("ExoPlayerListener")

    override fun onLoadError(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
        error: IOException,
        wasCanceled: Boolean
    ) {
        logger.debug(
            "onLoadError: eventTime={} loadEventInfo={} mediaLoadData={} error={} wasCanceled={}",
            eventTime, loadEventInfo, mediaLoadData, error, wasCanceled
        )
        // The message is posted whatever wasCanceled is.
        handler.sendEmptyMessage(MSG_LOAD_ERROR)
    }

    override fun onLoadStarted(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
        logger.debug(
            "onLoadStarted: eventTime={} loadEventInfo={} mediaLoadData={}",
            eventTime, loadEventInfo, mediaLoadData
        )
    }

    override fun onVisibilityChange(visibility: Int) {
        logger.debug("onVisibilityChange: visibility={}", visibility)
    }

    override fun onPlaybackStateChanged(eventTime: AnalyticsListener.EventTime, playbackState: Int) {
        logger.debug("onPlayerStateChanged: eventTime={} playbackState={}", eventTime, playbackState)
        // arg2 is set to -1 here and in the other obtainMessage calls; the handler reads only
        // arg1.
        handler.sendMessage(handler.obtainMessage(MSG_UPDATE_BUFFERING_VIEW, playbackState, -1))
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        logger.debug("onIsPlayingChanged: isPlaying={}", isPlaying)
        // The Boolean is packed into arg1 as 1 or 0 because Message carries ints.
        handler.sendMessage(handler.obtainMessage(MSG_UI_LOAD, if (isPlaying) 1 else 0, -1))
    }

    override fun onLoadCompleted(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
        logger.debug(
            "onLoadCompleted: eventTime={} loadEventInfo={} mediaLoadData={}",
            eventTime, loadEventInfo, mediaLoadData
        )
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
        logger.debug("onPlaybackParametersChanged: playbackParameters={}", playbackParameters)
    }

    override fun onIsLoadingChanged(eventTime: AnalyticsListener.EventTime, isLoading: Boolean) {
        logger.debug("onLoadingChanged: eventTime={} isLoading={}", eventTime, isLoading)
        // Same 1/0 packing as onIsPlayingChanged, read by the MSG_LOAD_PROGRESS branch.
        handler.sendMessage(handler.obtainMessage(MSG_LOAD_PROGRESS, if (isLoading) 1 else 0, -1))
    }

    override fun onVideoSizeChanged(eventTime: AnalyticsListener.EventTime, videoSize: VideoSize) {
        logger.debug("onVideoSizeChanged: eventTime={} videoSize={}", eventTime, videoSize)
        // The player view's outline is recomputed after the video size changes, on the main
        // thread.
        handler.sendEmptyMessage(MSG_UPDATE_OUTLINE)
    }

    override fun onLoadCanceled(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
        logger.debug("onLoadError: eventTime={} loadEventInfo={} mediaLoadData={}", eventTime, loadEventInfo, mediaLoadData)
    }

    override fun onPlayerError(eventTime: AnalyticsListener.EventTime, error: PlaybackException) {
        logger.debug("onPlayerError: eventTime={} error={}", eventTime, error)
        // This analytics overload and the Player.Listener overload below both post MSG_UI_ERROR;
        // this one logs at debug level, the other at error level with the exception.
        handler.sendMessage(handler.obtainMessage(MSG_UI_ERROR, error.errorCode, -1))
    }

    override fun onPlayerError(error: PlaybackException) {
        logger.error("onPlayerError", error)
        handler.sendMessage(handler.obtainMessage(MSG_UI_ERROR, error.errorCode, -1))
    }

    /**
     * Starts from the generic text and replaces it only for renderer errors caused by a decoder
     * initialization failure, or source errors caused by an HTTP response code; any other
     * exception keeps the generic text. The first element of the returned pair is always 0.
     */
    override fun getErrorMessage(e: PlaybackException): Pair<Int, String> {
        var errorString = errorText
        if (e is ExoPlaybackException && e.type == ExoPlaybackException.TYPE_RENDERER) {
            val cause = e.rendererException
            if (cause is DecoderInitializationException) {
                // Special case for decoder initialization failures.
                errorString =
                    cause.let {
                        when {
                            // When codecInfo is set, the instantiation text built from its name wins.
                            // Otherwise the cause and secureDecoderRequired choose the text.
                            it.codecInfo == null -> {
                                when {
                                    // A query failure is checked before secureDecoderRequired, so it takes precedence
                                    // over the insecure-decoder text.
                                    it.cause is DecoderQueryException -> {
                                        decoderQueryErrorText
                                    }
                                    it.secureDecoderRequired -> {
                                        // These format strings take one argument, mimeType.
                                        String.format(insecureDecoderErrorText, it.mimeType)
                                    }
                                    else -> {
                                        String.format(noDecoderErrorText, it.mimeType)
                                    }
                                }
                            }
                            else -> {
                                // The !! is reached only in this branch, where codecInfo has
                                // already been found non-null.
                                String.format(instantiationErrorText, it.codecInfo!!.name)
                            }
                        }
                    }
            }
        } else if (e is ExoPlaybackException && e.type == ExoPlaybackException.TYPE_SOURCE) {
            // A null cause, or one of another type, leaves the generic text. For example, a source
            // error whose cause carries responseCode 404 yields the string "404", a newline, then
            // the exception message.
            e.cause?.let { cause ->
                if (cause is HttpDataSource.InvalidResponseCodeException) {
                    // responseCode and the message go on two separate lines.
                    errorString = "${cause.responseCode}\n${cause.message}"
                }
            }
        }
        return Pair.create(0, errorString)
    }

    /**
     * The message codes are distinct values and are matched only against Message.what in the
     * handler above.
     */
    companion object {
        const val MSG_UPDATE_BUFFERING_VIEW = 103
        const val MSG_UPDATE_OUTLINE = 107
        const val MSG_UI_LOAD = 105
        const val MSG_LOAD_PROGRESS = 108
        const val MSG_UI_ERROR = 104
        const val MSG_LOAD_ERROR = 106
    }

}
