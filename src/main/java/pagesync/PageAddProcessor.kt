/*
 * Intercepts server responses and, for a PageResponse with a non-null body, adds the returned page
 * to the matching template in both the welteRa and welteRaWithWidgets copies held by
 * UserProfile.INSTANCE. Either copy, or a template missing from it, is skipped without error. Only
 * the body is checked, not isSuccess, and every response is returned unchanged, so this works
 * purely by side effect.
 */
package pagesync

import app.communication.ServerActionInterceptor
import com.zenbefen.android.communication.CommunicationService
import com.zenbefen.android.model.UserProfile
import com.zenbefen.android.model.protocol.ServerAction
import com.zenbefen.android.model.protocol.ServerResponse
import com.zenbefen.android.model.protocol.response.page.PageResponse

class PageAddProcessor : ServerActionInterceptor {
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
                    ?.addPage(response.pageType, objectBody)
                val welteRaWithWidgets = userProfile.welteRaWithWidgets
                welteRaWithWidgets?.getTemplateById(response.templateId)
                    ?.addPage(response.pageType, objectBody)
            }
        }
        return response
    }
}
