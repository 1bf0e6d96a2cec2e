/*
 * On a successful PageResponse, removes the page with the response's type and id from the matching
 * template in both the welteRa and welteRaWithWidgets copies in UserProfile.INSTANCE. Unlike the
 * add and update processors it needs no body, only isSuccess. A missing copy or template is
 * skipped, and the response is returned unchanged.
 */
package pagesync

import app.communication.ServerActionInterceptor
import com.zenbefen.android.communication.CommunicationService
import com.zenbefen.android.model.UserProfile
import com.zenbefen.android.model.protocol.ServerAction
import com.zenbefen.android.model.protocol.ServerResponse
import com.zenbefen.android.model.protocol.response.page.PageResponse

class PageRemoveProcessor : ServerActionInterceptor {
    override fun transformResponse(
        response: ServerResponse,
        action: ServerAction,
        communicationService: CommunicationService
    ): ServerResponse {
        if (response is PageResponse && response.isSuccess) {
            val userProfile = UserProfile.INSTANCE
            val welteRa = userProfile.welteRa
            welteRa?.getTemplateById(response.templateId)
                ?.removePage(response.pageType, response.pageId)
            val welteRaWithWidgets = userProfile.welteRaWithWidgets
            welteRaWithWidgets?.getTemplateById(response.templateId)
                ?.removePage(response.pageType, response.pageId)
        }
        return response
    }
}
