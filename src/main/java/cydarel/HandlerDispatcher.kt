package cydarel

import android.os.Handler
import android.os.Looper
import kotlin.coroutines.CoroutineContext

class HandlerDispatcher private constructor(
    private val handler: Handler,
    private val name: String?,
    private val immediate: Boolean
) : DispatcherBase() {

    @Volatile
    private var immediateInstance = if (immediate) this else null

    /**
     * An immediate dispatcher is its own immediate instance. Otherwise a twin is created once on
     * the same handler with immediate set to true.
     */
    private val immediateDispatcher: HandlerDispatcher = immediateInstance ?: HandlerDispatcher(
        handler,
        name,
        true
    ).also { immediateInstance = it }

    override fun A(): HandlerDispatcher = immediateDispatcher

    /**
     * Equality depends only on handler identity, so a dispatcher and its immediate twin compare
     * equal.
     */
    override fun equals(other: Any?): Boolean = other is HandlerDispatcher && other.handler === handler
    override fun hashCode(): Int = System.identityHashCode(handler)
    override fun toString(): String = E() ?: (name ?: handler.toString()) + (if (immediate) ".immediate" else "")

    constructor(handler: Handler, name: String? = null) : this(handler, name, false)

    override fun v(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }

    override fun z(context: CoroutineContext): Boolean {
        // Returns false only when the dispatcher is immediate and the caller is already on the
        // handler's looper.
        return !immediate || Looper.myLooper() != handler.looper
    }
}
