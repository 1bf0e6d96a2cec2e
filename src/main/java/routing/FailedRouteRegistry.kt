/*
 * Records failed OkHttp routes in an insertion-ordered set, and each method synchronizes on the
 * instance so that threads can share it.
 */
package routing

import okhttp3.Route
import java.util.LinkedHashSet

class FailedRouteRegistry {
    private val failedRoutes = LinkedHashSet<Route>()

    @Synchronized
    fun addFailedRoute(failedRoute: Route) {
        failedRoutes.add(failedRoute)
    }

    @Synchronized
    fun containsRoute(route: Route) = failedRoutes.contains(route)

    @Synchronized
    fun removeRoute(route: Route) {
        failedRoutes.remove(route)
    }
}
