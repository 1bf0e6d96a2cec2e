/*
 * Wraps an iterator as a single-use sequence. constrainOnce avoids wrapping an existing
 * OnceSequence a second time.
 */
package app.sequence

fun <T> Iterator<T>.asSequence(): Sequence<T> = constrainOnce(
    object : Sequence<T> {
        override fun iterator(): Iterator<T> = this@asSequence
    }
)

fun <T> constrainOnce(sequence: Sequence<T>): Sequence<T> {
    return if (sequence is OnceSequence) sequence else OnceSequence(sequence)
}
