/*
 * Width and height pair compared by value, and toString prints both fields.
 */
package app.valuetext

data class WidgetSize(
    val width: Int,
    val height: Int
) {
    override fun toString(): String = "Size(width=$width, height=$height)"
}
