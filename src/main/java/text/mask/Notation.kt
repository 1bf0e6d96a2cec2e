/*
 * Immutable value pairing a character with an optional character set and an optional flag,
 * defaulting to null and false.
 */
package text.mask

data class Notation(
    val character: Char, val characterSet: String? = null,
    val isOptional: Boolean = false
)
