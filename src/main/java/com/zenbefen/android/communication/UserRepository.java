package com.zenbefen.android.communication;

import com.zenbefen.android.model.auth.User;

/**
 * The signed-in user as the service's interceptors see it: the application's current user.
 */
public final class UserRepository {

    private final CommunicationService service;
    private boolean outdated;

    UserRepository(CommunicationService service) {
        this.service = service;
    }

    public User getUser() {
        return service.application.getCurrentUser();
    }

    public void saveUser(User user) {
        service.application.updateUser(user);
    }

    /**
     * The server said this app version is outdated (51).
     */
    public void markOutdated() {
        outdated = true;
    }
}
