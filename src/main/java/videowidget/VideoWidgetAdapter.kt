/*
 * Hosts a video widget and chooses one of three VideoPlayer back ends for its URL, then adds that
 * player's view inside the widget view. updateView looks up the back end saved in the registry for
 * the URL, or defaults to EXOPLAYER. A playback error moves to the next back end and saves it
 * under that URL. bindData must come before any player can be built, because switchImplementation
 * needs widgetView as host. Lifecycle pause and resume are forwarded to the current player.
 */
package videowidget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.core.ThemesManager
import app.dashboard.widgets.ActionListener
import app.dashboard.widgets.LifecycleWidget
import app.player.ui.ExoVideoPlayer
import app.ui.ids.ActionIds
import app.ui.ids.ResourceIds
import cc.zenbefen.themes.AppTheme
import com.zenbefen.android.model.widget.Widget
import com.zenbefen.android.model.widget.displays.Video
import logging.Logger2
import app.video.VideoWidgetView as MediaPlayerVideoPlayer
import app.video.view.VideoWidgetView as MjpegVideoPlayer

class VideoWidgetAdapter : LifecycleWidget(ResourceIds.videoWidget) {
    private var widgetView: View? = null
    /**
     * Holds -1 until bindData or updateView supplies the widget's id.
     */
    private var widgetId = -1
    private var url: String? = null
    /**
     * Kept so that switchImplementation can load a player built later, for example on an error
     * fallback.
     */
    private var video: Video? = null //full copy
    private var callback: ActionListener? = null
    private var clickListener: View.OnClickListener? = null

    private var player: VideoPlayer? = null
    private var implementation: VideoImplementation? = null

    /**
     * One listener instance is shared by every player this adapter creates.
     */
    private val callbacks: Lazy<ImplementationCallbacks> = lazy { ImplementationCallbacks(this) }
    private val logger = Logger2.getLoggerFactory().getLogger("ExtendedVideoViewAdapter")

    /**
     * Clearing implementation makes the next updateView build a new player instead of reloading
     * the removed one.
     */
    override fun releaseView(view: View) {
        player?.apply {
            setCallbacks(null)
            detachPlayer()
            (view as ViewGroup).removeView(player!!.getView())
        }
        player = null
        implementation = null
    }

    override fun setActionListener(view: View, callback: ActionListener?) {
        super.setActionListener(view, callback)
        this.callback = callback
    }

    override fun setClickListener(view: View, widget: Widget, clickListener: View.OnClickListener?) {
        super.setClickListener(view, widget, clickListener)
        this.clickListener = clickListener
    }

    override fun bindData(context: Context, view: View, widget: Widget) {
        this.widgetView = view
        widgetId = widget.id
        url = (widget as Video).url
    }

    override fun applyViewTheme(context: Context, view: View, theme: AppTheme, widget: Widget) {
        player?.applyTheme(theme)
    }

    override fun updateView(view: View, widget: Widget) {
        super.updateView(view, widget)

        // The copy is taken before the URL checks, so even a disabled widget's data reaches the
        // player.
        video = widget.createFullCopyWithValue() as Video

        widgetId = widget.getId()
        url = (widget as Video).url
        if (!Video.isValidUrl(url)) {
            url = ""
        }
        // An empty URL or a disabled widget always ends on MEDIA_PLAYER, reusing it when it is
        // already active.
        if (url.isNullOrEmpty() || !isEnabled) {
            if (implementation === VideoImplementation.MEDIA_PLAYER && implementation != null) {
                player?.load(video!!, isEnabled)
            } else {
                // saveLoad is false because there is no usable URL to save under.
                switchImplementation(VideoImplementation.MEDIA_PLAYER, false)
            }
        } else {
            val selectedImplementationForUrl = VideoImplementationRegistry.getInstance().getImplementation(url!!)
            if (selectedImplementationForUrl == null) { //no existing => use exo default
                // The EXOPLAYER default is saved, so this branch runs only the first time a URL is
                // seen.
                switchImplementation(VideoImplementation.EXOPLAYER, true)
            } else {

                if (implementation == null) {
                    switchImplementation(selectedImplementationForUrl, true)
                } else if (selectedImplementationForUrl === implementation) { //has implementation => reload
                    player?.load(video!!, isEnabled)
                } else { // switch player
                    switchImplementation(selectedImplementationForUrl, true)
                }
            }
        }
    }

    private fun getCallbacks(): VideoActionListener {
        return callbacks.value
    }

    /**
     * Replaces the current player with a new one of the given kind, and saves the choice under url
     * when saveLoad is true. It is also called from error callbacks while a player is running.
     */
    private fun switchImplementation(newImplementation: VideoImplementation, saveLoad: Boolean) {
        logger.debug(
            "switchImplementation: implementation={} apply={}", newImplementation, saveLoad
        )
        // Set before the widgetView check, then cleared there if no host view exists yet.
        implementation = newImplementation
        if (saveLoad&& url != null) {
            VideoImplementationRegistry.getInstance().saveImplementation(url!!, newImplementation)
        }

        player?.let {
            // Clearing callbacks first keeps errors from the outgoing player from starting another
            // switch.
            it.setCallbacks(null)
            it.detachPlayer()
            (widgetView as ViewGroup?)?.removeView(it.getView())
        }

        // Before bindData there is no view to host a player, so implementation is cleared and the
        // next updateView builds one.
        if (widgetView == null) {
            implementation = null
            return
        }

        player = when (newImplementation) {
            VideoImplementation.MEDIA_PLAYER -> MediaPlayerVideoPlayer(widgetView!!.context)
            VideoImplementation.EXOPLAYER -> ExoVideoPlayer(widgetView!!.context)
            VideoImplementation.MJPEG -> MjpegVideoPlayer(widgetView!!.context)
        }

        // Callbacks are set before load so that an error during loading can already trigger a
        // fallback.
        player!!.setCallbacks(getCallbacks())

        player!!.applyTheme(ThemesManager.getInstance().findCurrentTheme())

        (widgetView as ViewGroup?)?.addView(
            player!!.getView(), ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

        // Before the first updateView there is no video, and the player stays empty until then.
        video?.let {
            player!!.load(it, isEnabled)
            // The widget may have resumed before this player existed; resume attaches its listeners.
            if (isResumed) player!!.resume()
        }
    }

    override fun onPause() {
        super.onPause()
        player?.pause()
    }

    override fun onResume() {
        super.onResume()
        player?.resume()
    }

    private class ImplementationCallbacks(private val adapter: VideoWidgetAdapter) :
        VideoActionListener {
        // falls back to the next implementation when the current one fails
        override fun onPlaybackError() {
            // For http URLs the chain is EXOPLAYER, then MJPEG, then MEDIA_PLAYER. RTSP URLs go
            // from EXOPLAYER straight to MEDIA_PLAYER. An error on MEDIA_PLAYER switches nothing.
            when (adapter.implementation) {
                VideoImplementation.EXOPLAYER -> {
                    val url = adapter.url
                    if (null != url && url.contains("rtsp")) {
                        adapter.switchImplementation(VideoImplementation.MEDIA_PLAYER, true)
                    } else {
                        adapter.switchImplementation(VideoImplementation.MJPEG, true)
                    }
                }

                VideoImplementation.MJPEG -> {
                    adapter.switchImplementation(VideoImplementation.MEDIA_PLAYER, true)
                }

                else -> {}
            }
        }

        override fun onUrlClick() {
            adapter.player?.apply {
                // The player's view was added to widgetView, so its parent is the widget view that
                // the click listener receives.
                adapter.clickListener?.onClick(adapter.player!!.getView().parent as View)
            }
        }

        override fun onActionClick() {
            // Reports the widget's action with widgetId so the listener can tell which widget was
            // pressed.
            adapter.callback?.onWidgetAction(adapter.widgetId, cc.zenbefen.dashboard.WidgetAction(ActionIds.videoAction))
        }
    }
}
