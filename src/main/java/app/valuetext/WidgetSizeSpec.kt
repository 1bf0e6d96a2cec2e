/*
 * Size rules for one widget kind. Only defaultSize must be written; minSize and maxSize fall back
 * to it, so a spec that overrides neither is fixed at its default. Because those fallbacks call
 * defaultSize, an implementation's defaultSize must not call minSize or maxSize, or the calls
 * recurse without end.
 */
package app.valuetext

interface WidgetSizeSpec {
    fun minSize(): WidgetSize = defaultMinSize(this)
    val maxSize: WidgetSize get() = defaultMaxSize(this)
    fun defaultSize(): WidgetSize
    fun resizeDirection(width: Int, height: Int): ResizeDirection = resolveResizeDirection(this, width, height)
}

fun defaultMinSize(spec: WidgetSizeSpec): WidgetSize {
    return spec.defaultSize()
}

fun defaultMaxSize(spec: WidgetSizeSpec): WidgetSize {
    return spec.defaultSize()
}

// An axis counts as resizable unless min and max agree on it and the given value lies between them.
fun resolveResizeDirection(
    spec: WidgetSizeSpec,
    width: Int,
    height: Int
): ResizeDirection {

    val min = spec.minSize()
    val max = spec.maxSize

    // Example: min 8x2, max 8x4, width 8, height 3 makes the vertical check true and the
    // horizontal check false, giving VERTICAL.
    val canResizeVertical =
        min.height != max.height || height !in min.height..max.height
    val canResizeHorizontal =
        min.width != max.width || width !in min.width..max.width

    return when {
        canResizeVertical && canResizeHorizontal -> ResizeDirection.BOTH
        canResizeVertical -> ResizeDirection.VERTICAL
        canResizeHorizontal -> ResizeDirection.HORIZONTAL
        else -> ResizeDirection.NONE
    }
}
