/*
 * Shows a video stream in a themed view by building an ExoPlayer from a Video and binding it to
 * the layout's PlayerView. load builds, replaces or releases the player. resume and pause attach
 * and detach its listeners and view binding, and they do nothing until load has created a player.
 * The shared listener object reports playback errors through callbacks, which the host adapter
 * sets.
 */
package app.player.ui

import cc.zenbefen.widget.ThemeUtils

import android.content.Context
import android.graphics.PorterDuff
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import app.util.DimenUtils
import cc.zenbefen.themes.AppTheme
import cc.zenbefen.widget.RoundedOutlineProvider
import cc.zenbefen.widget.themed.ThemedTextView
import com.zenbefen.android.model.widget.displays.Video
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.rtsp.RtspMediaSource
import com.google.android.exoplayer2.SimpleExoPlayer
import databinding.VideoPlayerBinding
import videowidget.VideoActionListener
import videowidget.VideoImplementationRegistry
import videowidget.VideoPlayer

class ExoVideoPlayer(context: Context) : VideoPlayer {
    /**
     * The layout is inflated without a parent, and getView hands its root to the host to add.
     */
    private val binding: VideoPlayerBinding = VideoPlayerBinding.inflate(
        LayoutInflater.from(context)
    )
    /**
     * This one object acts as error message provider, controller visibility listener, player
     * listener and analytics listener. Its trailing lambda forwards to callbacks, so errors are
     * dropped while no callbacks are set.
     */
    private val holder: PlayerErrorListener = PlayerErrorListener(
        binding.playerView,
        binding.url,
        binding.message,
        binding.progress
    ) {
        callbacks?.onPlaybackError()
    }
    /**
     * Sets playWhenReady on whatever player the view holds when it runs. It is lazy so that the
     * same Runnable instance is both posted and removed; a new instance would never match in
     * removeCallbacks.
     */
    private val hideRunnable: Lazy<Runnable> = lazy {
        Runnable {
            binding.playerView.player?.let {
                it.setPlayWhenReady(true)
            }
        }
    }
    private var callbacks: VideoActionListener? = null
    private var exoPlayer: SimpleExoPlayer? = null
    private var controlsAutoHide: Boolean = false
    /**
     * loadedUrl and loadedForceTCP record what the current exoPlayer was built from, and load
     * compares against them to decide whether a rebuild is needed.
     */
    private var loadedUrl: String? = null
    private var loadedForceTCP: Boolean = false

    init {
        binding.playerView.setErrorMessageProvider(holder)
        binding.playerView.setControllerVisibilityListener(holder)
        binding.playerView.controllerAutoShow = true

        // applyTheme casts outlineProvider to this type, so it must stay a RoundedOutlineProvider.
        binding.playerView.outlineProvider = RoundedOutlineProvider()
        binding.playerView.clipToOutline = true

        binding.url.setOnClickListener {
            callbacks?.onUrlClick()
        }

        binding.actionButton.setOnClickListener { callbacks?.onActionClick() }
    }

    override fun applyTheme(appTheme: AppTheme) {
        with(binding) {
            (playerView.outlineProvider as RoundedOutlineProvider).setCornerRadius(
                DimenUtils.dpToPx(appTheme.widget.cornerRadius.toFloat(), root.context)
            )

            ThemeUtils.applyTextStyle(url, appTheme, appTheme.getTextStyle(appTheme.widget.video.urlTextStyle))
            url.setTextColor(appTheme.themeColor)

            // message takes the same text style as url.
            ThemeUtils.applyTextStyle(message, appTheme, appTheme.getTextStyle(appTheme.widget.video.urlTextStyle))
            message.setTextColor(appTheme.themeColor)

            actionButton.setColorFilter(appTheme.getLightColor(), PorterDuff.Mode.SRC_ATOP)
        }
    }

    /**
     * Attaches listeners before binding the view so that events from the bound player reach
     * holder.
     */
    override fun resume() {
        exoPlayer?.let {
            it.addListener(holder)
            it.addAnalyticsListener(holder)

            binding.playerView.player = it
            if (controlsAutoHide) {
                binding.playerView.run {
                    removeCallbacks(hideRunnable.value)
                    postDelayed(hideRunnable.value, 1000)
                }
            }
        }
    }

    override fun getView(): View {
        return binding.root
    }

    /**
     * Undoes resume in reverse and stops playback, so the two calls must stay paired or holder
     * would be added twice.
     */
    override fun pause() {
        exoPlayer?.let {
            it.removeListener(holder)
            it.removeAnalyticsListener(holder)
            it.setPlayWhenReady(false)
            binding.playerView.removeCallbacks(hideRunnable.value)
            binding.playerView.player = null
        }
    }

    override fun load(video: Video, enabled: Boolean) {
        // An invalid URL is turned into "" so that it takes the release branch below.
        val urlCopy = if (Video.isValidUrl(video.url)) video.url else ""
        if (!TextUtils.isEmpty(urlCopy) && enabled) {
            // a new player is created when the URL or TCP setting changes; any previous one is
            // released first and the new one takes over its view and listeners
            if (exoPlayer == null || urlCopy != loadedUrl || video.isForceTCP != loadedForceTCP) {
                // Records whether the old player was bound to the view, so the replacement is
                // bound and resumed in the same way.
                val attached = binding.playerView.player != null
                if (attached) pause()
                // The old player is released before the field is overwritten; otherwise it would
                // leak.
                exoPlayer?.run {
                    stop()
                    release()
                }
                loadedUrl = urlCopy
                loadedForceTCP = video.isForceTCP
                exoPlayer =
                    VideoImplementationRegistry.getInstance().createPlayer(
                        binding.root.context, video
                    )
                if (urlCopy.contains("rtsp")) {
                    exoPlayer?.setMediaSource(
                        RtspMediaSource.Factory().setForceUseRtpTcp(video.isForceTCP).createMediaSource(
                            MediaItem.fromUri(urlCopy)
                        ), false
                    )
                } else {
                    exoPlayer?.setMediaItem(
                        MediaItem.fromUri(urlCopy), false
                    )
                }

                // The progress indicator is shown before prepare starts buffering.
                binding.progress.visibility = View.VISIBLE
                exoPlayer?.prepare()
                if (attached) resume()
            }

            binding.playerView.setCustomErrorMessage(null)
            // Posted on every enabled load, even when the player is kept, so playback starts about
            // one second later.
            binding.playerView.postDelayed(hideRunnable.value, 1000)
            binding.actionButton.visibility = View.VISIBLE
        } else {
            // An empty URL or a disabled widget releases the player, and a later enabled load
            // builds a fresh one.
            exoPlayer?.run {
                stop()
                release()
            }
            exoPlayer = null
            binding.playerView.setCustomErrorMessage(null)
            binding.actionButton.visibility = View.INVISIBLE
        }
    }

    override fun setCallbacks(callbacks: VideoActionListener?) {
        this.callbacks = callbacks
    }

    override fun detachPlayer() {
        // Only unbinds the view; exoPlayer and its listeners stay as they are.
        binding.playerView.player = null
    }
}
