package text.mask

/**
 * Result of one State2 step; character and replacement may be null.
 */
internal class Transition(
    val state: State2,
    val character: Char?,
    val isAccepted: Boolean,
    val replacement: Char?
)
