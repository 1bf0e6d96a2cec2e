/*
 * Inflates the video widget's views and plays an MJPEG URL in them. load either shows an
 * unavailable message or starts playback. pause and detachPlayer stop the stream. Stream failures
 * and both button clicks go to whichever VideoActionListener setCallbacks last stored, and nothing
 * is sent while that is null. applyTheme depends on the rounded outline installed in init.
 */
package app.video.view

import cc.zenbefen.widget.ThemeUtils

import android.content.Context
import android.graphics.PorterDuff
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import app.util.DimenUtils
import cc.zenbefen.dashboard.DashboardStrings
import cc.zenbefen.themes.AppTheme
import cc.zenbefen.widget.RoundedOutlineProvider
import cc.zenbefen.widget.themed.ThemedTextView
import com.zenbefen.android.model.widget.displays.Video
import databinding.VideoWidgetBinding
import videowidget.VideoActionListener
import videowidget.VideoPlayer

/**
 * Default implementation of VideoPlayer. Visual representation.
 */
class VideoWidgetView(context: Context) : VideoPlayer {

    private val binding = VideoWidgetBinding.inflate(LayoutInflater.from(context))

    /**
     * Stream errors reach stopPresenter on the main thread through the listener's handler.
     */
    private val mjpegListener = MjpegPlayerListener(binding.progress, ::stopPresenter)

    private var callbacks: VideoActionListener? = null

    init {
        binding.mjpegView.setOnMjpegCompletedListener(mjpegListener)
        // applyTheme casts the outline provider back to RoundedOutlineProvider, so installing a
        // different provider here would make that cast throw.
        binding.mjpegView.outlineProvider = RoundedOutlineProvider()
        binding.mjpegView.clipToOutline = true
        binding.playButton.setOnClickListener(::onPlayClicked)
        binding.stopButton.setOnClickListener(::onStopClicked)
    }

    private fun stopPresenter() {
        callbacks?.onPlaybackError()
    }

    private fun onPlayClicked(v: View) {
        callbacks?.onActionClick()
    }

    /**
     * A stop-button click is forwarded as onUrlClick, and this method leaves playback running.
     */
    private fun onStopClicked(v: View) {
        callbacks?.onUrlClick()
    }

    override fun detachPlayer() {
        binding.mjpegView.stopPlayback()
    }

    override fun applyTheme(appTheme: AppTheme) {
        val outlineProvider = binding.mjpegView.outlineProvider as RoundedOutlineProvider
        // The theme's corner radius is in dp and is converted to pixels using the root view's
        // context.
        outlineProvider.setCornerRadius(
            DimenUtils.dpToPx(appTheme.widget.cornerRadius.toFloat(), binding.root.context)
        )

        ThemeUtils.applyTextStyle(binding.stopButton, appTheme, appTheme.getTextStyle(appTheme.widget.video.urlTextStyle))
        binding.stopButton.setTextColor(appTheme.themeColor)

        ThemeUtils.applyTextStyle(binding.messageText, appTheme, appTheme.getTextStyle(appTheme.widget.video.urlTextStyle))
        binding.messageText.setTextColor(appTheme.themeColor)

        binding.playButton.setColorFilter(appTheme.lightColor, PorterDuff.Mode.SRC_ATOP)
    }

    override fun getView(): View {
        return binding.root
    }

    override fun pause() {
        binding.mjpegView.stopPlayback()
    }

    override fun resume() {
    }

    override fun load(video: Video, deviceOnline: Boolean) {
        var url = video.url

        // An invalid URL is blanked so that it takes the same unavailable path as an empty one.
        if (!Video.isValidUrl(url)) {
            url = ""
        }

        // Either an unusable URL or an offline device shows the message and stops any running
        // stream. For example, a valid URL with deviceOnline false still shows videoUnavailable.
        if (TextUtils.isEmpty(url) || !deviceOnline) {
            binding.messageText.setText(DashboardStrings.videoUnavailable)
            binding.messageText.visibility = View.VISIBLE
            binding.mjpegView.visibility = View.INVISIBLE
            binding.mjpegView.stopPlayback()
            binding.playButton.visibility = View.INVISIBLE
            binding.progress.visibility = View.INVISIBLE
        } else {
            binding.playButton.visibility = View.VISIBLE
            binding.stopButton.visibility = View.INVISIBLE
            binding.messageText.visibility = View.INVISIBLE
            // The progress bar stays visible until the stream reports that it has started, and
            // then the listener hides it.
            binding.progress.visibility = View.VISIBLE
            binding.mjpegView.visibility = View.VISIBLE
            binding.mjpegView.startPlayback(url)
        }
    }

    override fun setCallbacks(actionReceiver: VideoActionListener?) {
        this.callbacks = actionReceiver
    }

}
