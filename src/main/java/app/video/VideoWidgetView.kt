/*
 * Shows a themed video widget that plays a URL in a rounded video view, with a message label,
 * progress spinner and stop and replay buttons. The owner calls load with the video and whether it
 * should play, and load either starts or keeps the current stream or stops it and shows a no-video
 * message. Player events go to a shared MediaPlayerListener that works on the same views, while
 * button taps are passed on to the VideoActionListener set through setCallbacks. applyTheme styles
 * the texts, background, corners and button tints.
 */
package app.video

import cc.zenbefen.widget.ThemeUtils

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import app.databinding.VideoLayoutBinding
import app.util.DimenUtils
import cc.zenbefen.dashboard.DashboardStrings
import cc.zenbefen.themes.AppTheme
import cc.zenbefen.themes.styles.TextStyle
import cc.zenbefen.widget.RoundedOutlineProvider
import cc.zenbefen.widget.themed.ThemedTextView
import com.zenbefen.android.model.widget.displays.Video
import videowidget.VideoActionListener
import videowidget.VideoPlayer

class VideoWidgetView(context: Context) : VideoPlayer {

    /**
     * Inflated without a parent; getView hands its root to the caller to attach.
     */
    private val binding: VideoLayoutBinding = VideoLayoutBinding.inflate(LayoutInflater.from(context))

    /**
     * Shares the binding's views, so both the listener and load change the same view visibilities.
     */
    private val mediaListener: MediaPlayerListener =
        MediaPlayerListener(binding.videoView, binding.message, binding.progress)
    private var listener: VideoActionListener? = null

    init {
        with(binding) {
            with(videoView) {
                // Clipping to this outline gives the video rounded corners, whose radius
                // applyTheme sets later.
                outlineProvider = RoundedOutlineProvider()
                clipToOutline = true
                setOnCompletionListener(mediaListener)
                setOnErrorListener(mediaListener)
                setOnInfoListener(mediaListener)
                setOnPreparedListener(mediaListener)
                setOnVideoPlayingListener(mediaListener)
            }

            // Taps do nothing until setCallbacks supplies a listener.
            urlText.setOnClickListener(this@VideoWidgetView::onPlayClick)
            replayButton.setOnClickListener(this@VideoWidgetView::onReplayClick)
            stopButton.setOnClickListener(this@VideoWidgetView::onStopClick)
        }
    }

    override fun getView(): View = binding.root

    private fun onPlayClick(v: View) {
        listener?.onUrlClick()
    }

    private fun onReplayClick(v: View) {
        // Replay reports the same event as tapping the URL, so the listener cannot tell the two
        // apart.
        listener?.onUrlClick()
    }

    private fun onStopClick(v: View) {
        listener?.onActionClick()
    }

    override fun load(video: Video, isPlaying: Boolean) {
        // An invalid URL is treated as empty, so it shows blank URL text and takes the no-video
        // branch.
        val videoUrl = if (Video.isValidUrl(video.url)) video.url else ""

        binding.urlText.text = videoUrl

        // Playback needs both a non-empty URL and isPlaying; either one missing gives the no-video
        // state.
        if (!TextUtils.isEmpty(videoUrl) && isPlaying) {
            binding.message.visibility = View.INVISIBLE
            val videoUri = Uri.parse(videoUrl)
            // Reloading only when the URI changes keeps repeated load calls for the same video
            // from restarting it; the spinner shown here is hidden by the listener once playback
            // starts or buffering ends.
            if (binding.videoView.videoUri == null || videoUri != binding.videoView.videoUri) {
                binding.progress.visibility = View.VISIBLE
                binding.videoView.stopPlayback()
                binding.videoView.setVideoURI(videoUri)
                binding.videoView.start()
            }
            binding.videoView.visibility = View.VISIBLE
            binding.stopButton.visibility = View.VISIBLE
        } else {
            // Stopping first also covers a video that was playing before the URL became invalid or
            // isPlaying turned false.
            binding.videoView.stopPlayback()
            binding.progress.visibility = View.INVISIBLE
            binding.message.setText(DashboardStrings.NO_VIDEO)
            binding.message.visibility = View.VISIBLE
            binding.videoView.visibility = View.INVISIBLE
            if (binding.videoView.videoUri != null) {
                // drop the previously loaded video uri
                binding.videoView.clearVideo()
            }
            binding.stopButton.visibility = View.INVISIBLE
        }
    }

    override fun setCallbacks(listener: VideoActionListener?) {
        this.listener = listener
    }

    override fun pause() = binding.videoView.pause()

    override fun resume() {
        // Starting only when not playing avoids restarting a stream that is already running.
        if (!binding.videoView.isPlaying) {
            binding.videoView.start()
        }
    }

    override fun detachPlayer() {
        with(binding.videoView) {
            // Pausing an active stream before stopping it, then releasing playback, leaves the
            // view idle until the next load.
            if (isPlaying) {
                pause()
            }
            stopPlayback()
        }
    }

    override fun applyTheme(appTheme: AppTheme) {
        val videoStyle = appTheme.widget.video
        with(binding) {
            ThemeUtils.applyTextStyle(urlText, appTheme, appTheme.getTextStyle(videoStyle.urlTextStyle))
            ThemeUtils.applyTextStyle(message, appTheme, appTheme.getTextStyle(videoStyle.emptyTextStyle))
            // The error style goes to the listener instead of the label, so it is applied only
            // when an error message appears; the empty-message style is applied now.
            mediaListener.setMessageStyle(TextStyle(appTheme.getTextStyle(videoStyle.errorTextStyle)))

            val widgetBaseStyle = appTheme.widget
            val backgroundColor = appTheme.parseColor(videoStyle.backgroundColor)
            // The theme's corner radius is in dp and is converted to pixels for the drawable.
            val cornerRadius = DimenUtils.dpToPx(widgetBaseStyle.cornerRadius.toFloat(), binding.root.context)
            root.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setCornerRadius(cornerRadius.toFloat())
                setColor(backgroundColor)
                // A zero-width stroke in the background color draws no visible border.
                setStroke(0, backgroundColor)
            }

            with(videoView) {
                val pxCornerRadius = DimenUtils.dpToPx(widgetBaseStyle.cornerRadius.toFloat(), binding.root.context)
                (outlineProvider as RoundedOutlineProvider?)?.setCornerRadius(pxCornerRadius)
                invalidateOutline()
            }

            // Both buttons are tinted with the theme's primary color.
            stopButton.setColorFilter(appTheme.parseColor(appTheme.primaryColor), PorterDuff.Mode.SRC_ATOP)
            replayButton.setColorFilter(appTheme.parseColor(appTheme.primaryColor), PorterDuff.Mode.SRC_ATOP)
        }
    }
}
