/*
 * Stores a page's widget dashboard for a device when a PageDashboardResponse with a body arrives.
 * The body's widgets first get forceTargetId with the response's deviceId and apply with the
 * body's data streams, then go to UserProfile (widgets and streams keyed by device, page id and
 * page type) and to the communication service's dashboards, both as PAGE widgets for the device
 * and as page widgets under the template. Other responses and null bodies pass through, and the
 * response is always returned unchanged.
 */
package pagesync

import app.communication.ServerActionInterceptor
import com.zenbefen.android.communication.CommunicationService
import com.zenbefen.android.model.UserProfile
import com.zenbefen.android.model.enums.DashBoardType
import com.zenbefen.android.model.protocol.ServerAction
import com.zenbefen.android.model.protocol.ServerResponse
import com.zenbefen.android.model.protocol.response.page.PageDashboardResponse

class PageDashboardProcessor : ServerActionInterceptor {
    override fun transformResponse(
        response: ServerResponse,
        action: ServerAction,
        communicationService: CommunicationService
    ): ServerResponse {
        if (response is PageDashboardResponse) {
            val body = response.objectBody
            if (body != null) {
                // Runs before the stores below, so every one of them receives widgets already
                // given this device's id and streams.
                body.widgets.forceTargetId(response.deviceId)
                body.widgets.apply(body.widgetDataStreams)
                val userProfile = UserProfile.INSTANCE
                userProfile.putDevicePagesDashboard(
                    response.deviceId,
                    response.pageId,
                    response.pageType,
                    body.widgets
                )
                userProfile.putDevicePagesDataStreamArray(
                    response.deviceId,
                    response.pageId,
                    response.pageType,
                    body.widgetDataStreams
                )
                communicationService.dashboards.putWidgets(
                    body.widgets,
                    response.deviceId,
                    DashBoardType.PAGE
                )
                communicationService.dashboards.putPageWidgets(
                    response.templateId,
                    response.deviceId,
                    body.widgets,
                    response.pageType,
                    response.pageId
                )
            }
        }
        return response
    }
}
