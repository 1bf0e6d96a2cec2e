/*
 * Allows one iteration only. The first iterator() call atomically clears the source, so every
 * later call, even a concurrent one, throws IllegalStateException.
 */
package app.sequence

import java.util.concurrent.atomic.AtomicReference

class OnceSequence<T>(sequence: Sequence<T>) : Sequence<T> {

    private val source: AtomicReference<Sequence<T>?> = AtomicReference(sequence)

    override fun iterator(): Iterator<T> {
        val andSet = source.getAndSet(null)
        return andSet?.iterator()
            ?: throw IllegalStateException("This sequence can be consumed only once.")
    }
}
