/*
 * Lists the player back ends a video widget can use.
 */
package videowidget

enum class VideoImplementation {
    EXOPLAYER, MJPEG, MEDIA_PLAYER
}
