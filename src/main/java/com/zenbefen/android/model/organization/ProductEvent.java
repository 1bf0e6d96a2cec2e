/*
 * Holds an event's id, name and EventType. The no-argument constructor lets Gson create instances,
 * and the two nested subclasses fix the name and type so that only the id is chosen.
 */
package com.zenbefen.android.model.organization;

import com.zenbefen.android.model.device.EventType;

/**
 * An event a product's devices can log.
 */
public class ProductEvent {

    private int id;
    private String name;
    private EventType eventType;

    public ProductEvent() {
    }

    public ProductEvent(int id, String name, EventType eventType) {
        this.id = id;
        this.name = name;
        this.eventType = eventType;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public EventType getEventType() {
        return eventType;
    }

    /**
     * For example, new OnlineEvent(3) has id 3, name "Online" and EventType.ONLINE.
     */
    public static class OnlineEvent extends ProductEvent {
        public OnlineEvent(int id) {
            super(id, "Online", EventType.ONLINE);
        }
    }

    public static class OfflineEvent extends ProductEvent {
        public OfflineEvent(int id) {
            super(id, "Offline", EventType.OFFLINE);
        }
    }
}
