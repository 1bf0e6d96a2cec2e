/*
 * Axes along which a widget may be resized, as chosen by resolveResizeDirection.
 */
package app.valuetext

enum class ResizeDirection {
    NONE,
    VERTICAL,
    HORIZONTAL,
    BOTH
}
