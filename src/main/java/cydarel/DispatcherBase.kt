package cydarel

import kotlinx.coroutines.MainCoroutineDispatcher

/**
 * Sealed root for this package's main-thread coroutine dispatchers.
 */
sealed class DispatcherBase : MainCoroutineDispatcher()
