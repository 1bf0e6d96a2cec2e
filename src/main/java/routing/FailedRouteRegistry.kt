package routing

import okhttp3.Route as ThemeWidgets
import java.util.LinkedHashSet

class FailedRouteRegistry {
    /**
     * Set keeps each failed route once; synchronized methods guard it across threads.
     */
    private val failedRoutes = LinkedHashSet<ThemeWidgets>()

    @Synchronized
    fun addFailedRoute(failedRoute: ThemeWidgets) {
        failedRoutes.add(failedRoute)
    }

    @Synchronized
    fun containsRoute(route: ThemeWidgets) = failedRoutes.contains(route)

    @Synchronized
    fun removeRoute(route: ThemeWidgets) {
        failedRoutes.remove(route)
    }
}
