/*
 * Extends LogEvent with display content (subtitle, icon, image, action) and with session, owner,
 * company and server-env strings. The content fields have no setters, and in this class only the
 * copy constructor assigns them. The long constructor fills the base event plus the four context
 * strings. cloneAndAdd uses the copy constructor, so its copies keep every field, unlike
 * LogEvent.copyAndAdd.
 */
package com.zenbefen.android.model.device;

import java.util.ArrayList;
import java.util.List;

/**
 * A log event with content to show: subtitle, icon, image and an action button.
 */
public class ContentEvent extends LogEvent {

    /**
     * Has no elements to change, so one instance serves every caller that needs an empty result.
     */
    public static final ContentEvent[] EMPTY = new ContentEvent[0];

    private String subtitle;
    private String icon;
    private String imageUrl;
    private String actionTitle;
    private String actionUrl;
    private String zenbefenSessionId;
    private String ownerId;
    private String companyId;
    private String zenbefenServerEnv;

    public ContentEvent() {
    }

    /**
     * Leaves subtitle, icon, imageUrl, actionTitle and actionUrl null; name and the resolution
     * fields stay at their defaults in LogEvent.
     */
    public ContentEvent(long id, int deviceId, EventType eventType, long ts, String description, String status,
                        String zenbefenSessionId, String ownerId, String companyId, String zenbefenServerEnv) {
        super(id, deviceId, eventType, ts, description, status);
        this.zenbefenSessionId = zenbefenSessionId;
        this.ownerId = ownerId;
        this.companyId = companyId;
        this.zenbefenServerEnv = zenbefenServerEnv;
    }

    /**
     * Copies field by field; the strings are shared references, which is enough because String is
     * immutable.
     */
    public ContentEvent(ContentEvent other) {
        super(other);
        this.subtitle = other.subtitle;
        this.icon = other.icon;
        this.imageUrl = other.imageUrl;
        this.actionTitle = other.actionTitle;
        this.actionUrl = other.actionUrl;
        this.zenbefenSessionId = other.zenbefenSessionId;
        this.ownerId = other.ownerId;
        this.companyId = other.companyId;
        this.zenbefenServerEnv = other.zenbefenServerEnv;
    }

    /**
     * Adds a copy of each event of source to target.
     */
    public static void cloneAndAdd(ArrayList<ContentEvent> target, List<ContentEvent> source) {
        // A null source throws NullPointerException in the for-each; target keeps its old entries
        // and grows by source.size().
        for (ContentEvent event : source) {
            target.add(new ContentEvent(event));
        }
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getIcon() {
        return icon;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getActionTitle() {
        return actionTitle;
    }

    public String getActionUrl() {
        return actionUrl;
    }
}
