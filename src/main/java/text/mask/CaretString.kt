/*
 * Holds text with a caret position and gravity. trim drops trailing whitespace and clamps the
 * caret, so "ab  " with caret 4 becomes "ab" with caret 2.
 */
package text.mask

internal data class CaretString(
    val string: String,
    val caretPosition: Int,
    val caretGravity: CaretGravity
) {

    fun trim() = CaretString(
        string.trimEnd(), minOf(caretPosition, string.trimEnd().length),
        caretGravity
    )

    sealed class CaretGravity private constructor() {

        // True only for a sticky Forward gravity; isBackward likewise needs a sticky Backward.
        fun isForward() = (this as? Forward)?.isSticky ?: false

        fun isBackward() = (this as? Backward)?.isSticky ?: false

        class Forward(val isSticky: Boolean) : CaretGravity()

        class Backward(val isSticky: Boolean) : CaretGravity()
    }
}
