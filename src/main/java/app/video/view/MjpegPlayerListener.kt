/*
 * Relays MJPEG stream callbacks, from whatever thread calls them, to the main looper as message
 * codes. A started stream hides the progress bar, and an error is logged and then runs the failure
 * callback on the main thread. Completion is only logged.
 */
package app.video.view

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import com.zenbefen.android.video.widget.mjpeg.MjpegView
import logging.Logger2
import org.slf4j.Logger

class MjpegPlayerListener(
    private val progressBar: ProgressBar,
    private val onFailure: () -> Unit
) : MjpegView.OnMjpegCompletedListener {

    private val logger: Logger = Logger2.getLoggerFactory().getLogger("MJPEGPlayerListener")

    companion object Defaults {
        private const val MSG_TYPE_DONE = 100
        private const val MSG_TYPE_ERROR = 101
    }

    // Delivers stream events to the main thread
    private val handler: Handler = Handler(Looper.getMainLooper()) { message ->
        when (message.what) {
            // onStarted sends this code, so the spinner goes away when the stream begins, not when
            // it ends.
            MSG_TYPE_DONE -> {
                progressBar.visibility = View.GONE
                return@Handler true
            }

            MSG_TYPE_ERROR -> {
                onFailure.invoke()
                return@Handler true
            }
        }

        // Any other message code is left unhandled.
        false
    }

    override fun onError(error: String) {
        logger.error("onFailure: {}", error)
        handler.sendEmptyMessage(MSG_TYPE_ERROR)
    }

    override fun onStarted() {
        logger.debug("onStarted")
        handler.sendEmptyMessage(MSG_TYPE_DONE)
    }

    override fun onCompleted() {
        logger.debug("onCompleted")
    }
}
