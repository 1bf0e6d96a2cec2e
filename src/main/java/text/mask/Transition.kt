package text.mask

/**
 * Result of one State step; character and replacement may be null.
 */
internal class Transition(
    val state: State,
    val character: Char?,
    val isAccepted: Boolean,
    val replacement: Char?
)
