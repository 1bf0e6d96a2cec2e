/*
 * Builds Handlers for a looper and holds a dispatcher for the main looper. createHandler picks by
 * API level: when async is false or the level is below 16 it returns a plain Handler, from 28 it
 * calls Handler.createAsync by reflection, and in between it tries a hidden three-argument
 * constructor with async set to true.
 */
package cydarel

import android.os.Build
import android.os.Handler
import android.os.Looper

object MainDispatchers {

    // Dispatcher on the main looper; null when it can't be created
    private val mainDispatcher: DispatcherBase? = runCatching {
        HandlerDispatcher(
            createHandler(
                Looper.getMainLooper(),
                async = true
            )
        )
    }.getOrNull()

    @JvmStatic
    fun createHandler(looper: Looper, async: Boolean): Handler {
        if (!async || Build.VERSION.SDK_INT < 16) return Handler(looper)
        if (Build.VERSION.SDK_INT >= 28) {
            // A reflection failure on this path is not caught here and reaches the caller.
            return Handler::class.java
                .getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper) as Handler
        }
        return try {
            Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.javaPrimitiveType
            ).newInstance(looper, null, true)
        } catch (ignored: NoSuchMethodException) {
            // Hidden constructor absent, fall back to a plain Handler
            Handler(looper)
        }
    }
}
