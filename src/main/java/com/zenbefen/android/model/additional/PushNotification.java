/*
 * Immutable holder for a received push's title, message text and two link strings. All four are
 * set once in the constructor and only read back through getters.
 */
package com.zenbefen.android.model.additional;

/**
 * A push with a notification payload: title and text, and the links it opens.
 */
public class PushNotification {

    private final String title;
    private final String message;
    private final String zenbefenLink;
    private final String link;

    public PushNotification(String title, String message, String zenbefenLink, String link) {
        this.title = title;
        this.message = message;
        this.zenbefenLink = zenbefenLink;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getZenbefenLink() {
        return zenbefenLink;
    }

    public String getLink() {
        return link;
    }

    @Override
    public String toString() {
        // The two links are left out of this text, so logs show only title and message.
        return "PushNotification{title='" + title + "', message='" + message + "'}";
    }
}
