package cydarel

import ci.y0_2

/**
 * Sealed: subclasses must live in this package and module, as HandlerDispatcher does.
 */
sealed class DispatcherBase : y0_2()
