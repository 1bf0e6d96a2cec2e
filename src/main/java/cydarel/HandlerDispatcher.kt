/*
 * Runs coroutines on an Android Handler by posting each block to it. Every plain instance pairs
 * with an immediate twin on the same Handler: the twin runs a block in place when the caller is
 * already on the Handler's looper, while the plain one always posts. Equality and hash go by
 * Handler identity, so both twins compare equal.
 */
package cydarel

import android.os.Handler
import android.os.Looper
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.InternalCoroutinesApi

class HandlerDispatcher private constructor(
    private val handler: Handler,
    private val name: String?,
    private val invokeImmediately: Boolean
) : DispatcherBase() {

    @Volatile
    private var immediateInstance = if (invokeImmediately) this else null

    /**
     * A plain dispatcher builds its twin once here, at construction; the twin's own
     * immediateInstance is itself.
     */
    private val immediateDispatcher: HandlerDispatcher = immediateInstance ?: HandlerDispatcher(
        handler,
        name,
        true
    ).also { immediateInstance = it }

    override val immediate: HandlerDispatcher get() = immediateDispatcher

    override fun equals(other: Any?): Boolean = other is HandlerDispatcher && other.handler === handler
    override fun hashCode(): Int = System.identityHashCode(handler)
    @OptIn(InternalCoroutinesApi::class)
    override fun toString(): String = toStringInternalImpl() ?: (name ?: handler.toString()) + (if (invokeImmediately) ".immediate" else "")

    constructor(handler: Handler, name: String? = null) : this(handler, name, false)

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }

    override fun isDispatchNeeded(context: CoroutineContext): Boolean {
        return !invokeImmediately || Looper.myLooper() != handler.looper
    }
}
