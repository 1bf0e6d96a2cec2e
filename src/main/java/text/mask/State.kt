/*
 * Base for states linked to an optional parent. requireParent throws on a state without one, and
 * emptyValueTransition defaults to null.
 */
package text.mask

internal abstract class State(private val parent: State? = null) {

    fun getParent() = parent

    open fun requireParent() = parent!!

    abstract fun transition(character: Char): Transition

    open fun emptyValueTransition(): Transition? = null

    abstract override fun toString(): String
}
