/*
 * A sequence that also exposes drop(n) as a member returning the remaining elements.
 */
package app.sequence

interface DroppableSequence<T> : Sequence<T> {
    fun drop(n: Int): Sequence<T>
}
