/*
 * Sets the contract each video back end implements so the widget adapter can host, theme, load and
 * pause it.
 */
package videowidget

import android.view.View
import cc.zenbefen.themes.AppTheme
import com.zenbefen.android.model.widget.displays.Video

interface VideoPlayer {
    fun getView(): View

    fun detachPlayer()

    fun setCallbacks(callbacks: VideoActionListener?)

    fun applyTheme(appTheme: AppTheme)

    fun load(video: Video, enabled:Boolean)

    fun resume()

    fun pause()
}
