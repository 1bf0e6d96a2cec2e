/*
 * Keeps the locally cached WelteRa in step after a group template is deleted on the server. On a
 * successful GroupTemplateResponse, it removes the template with the response's id from the cached
 * WelteRa. It then removes every group whose template id matches. The response is returned
 * unchanged. Whether this interceptor runs at all is decided by the shared ServerActionFilters
 * check in accept.
 */
package app.dashboard.response;

import app.communication.ServerActionFilters;
import app.communication.ServerActionInterceptor;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.widget.GroupTemplateResponse;
import com.zenbefen.android.model.widget.weltera.WelteRa;
import com.zenbefen.android.model.widget.weltera.Group;
import com.zenbefen.android.model.widget.weltera.GroupTemplate;

import java.util.Iterator;

public class GroupTemplateDeleteHandler implements ServerActionInterceptor {

    @Override
    public ServerResponse transformResponse(ServerResponse response, ServerAction sourceAction, CommunicationService communicationService) {
        // Failed responses, and successful responses of any other type, leave the cached model as
        // it is.
        if (response.isSuccess()) {
            if (response instanceof GroupTemplateResponse) {
                WelteRa welteRa = UserProfile.INSTANCE.getWelteRaWithWidgets();
                if (welteRa != null) {
                    // The id comes from the response itself, so groups are pruned by it even when
                    // the template was not in the cache.
                    int templateId = ((GroupTemplateResponse) response).getTemplateId();
                    GroupTemplate groupTemplate = welteRa.getGroupTemplateById(templateId);
                    if (groupTemplate != null) {
                        welteRa.getGroupTemplates().remove(groupTemplate);
                    }

                    // Groups are removed through the iterator because removing from the list
                    // inside a for-each loop would break the walk. With group template ids 4, 9, 4
                    // and a deleted id of 4, only the group with id 9 remains.
                    Iterator<Group> iterator = welteRa.getGroups().iterator();
                    while (iterator.hasNext()) {
                        Group group = iterator.next();
                        if (group.getTemplateId() == templateId) {
                            iterator.remove();
                        }
                    }
                }
            }
        }

        return response;
    }

    @Override
    public boolean accept(ServerAction action, CommunicationService communicationService) {
        return ServerActionFilters.allowAction(this, action, communicationService);
    }

}
