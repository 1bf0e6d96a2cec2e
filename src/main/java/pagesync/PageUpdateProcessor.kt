/*
 * For a PageResponse carrying a non-null body, passes the response's page type and that body to
 * updatePage on the matching template in both welteRa and welteRaWithWidgets from
 * UserProfile.INSTANCE. Only the body gates it; isSuccess is not read. A copy that is null or
 * lacks the template is skipped without error, each copy is updated on its own, and the response
 * is always returned unchanged.
 */
package pagesync

import app.communication.ServerActionInterceptor
import com.zenbefen.android.communication.CommunicationService
import com.zenbefen.android.model.UserProfile
import com.zenbefen.android.model.protocol.ServerAction
import com.zenbefen.android.model.protocol.ServerResponse
import com.zenbefen.android.model.protocol.response.page.PageResponse

class PageUpdateProcessor : ServerActionInterceptor {
    override fun transformResponse(
        response: ServerResponse,
        action: ServerAction,
        communicationService: CommunicationService
    ): ServerResponse {
        if (response is PageResponse) {
            val objectBody = response.objectBody
            if (objectBody != null) {
                val userProfile = UserProfile.INSTANCE
                val welteRa = userProfile.welteRa
                welteRa?.getTemplateById(response.templateId)
                    ?.updatePage(
                        response.pageType,
                        objectBody
                    )
                val welteRaWithWidgets = userProfile.welteRaWithWidgets
                welteRaWithWidgets?.getTemplateById(response.templateId)
                    ?.updatePage(
                        response.pageType,
                        objectBody
                    )
            }
        }
        return response
    }
}
