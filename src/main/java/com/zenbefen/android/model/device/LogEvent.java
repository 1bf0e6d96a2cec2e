/*
 * Holds one device log entry with its resolution state, and crosses Android component boundaries
 * as a Parcelable. Copies come from the copy constructor or copyAndAdd. Parcelling serializes the
 * whole object to Gson JSON together with its runtime class name, and CREATOR rebuilds an object
 * of that class, so a ContentEvent comes back as a ContentEvent.
 */
package com.zenbefen.android.model.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * An event in a device's log; "eventType" selects ContentEvent for content events
 * (app.gson.ModelGson). Times are epoch milliseconds.
 */
public class LogEvent implements Parcelable {

    public static final LogEvent[] EMPTY = new LogEvent[0];

    private long id;
    private int deviceId;
    private EventType eventType;
    private long ts;
    private String name;
    private String description;
    private String status;
    /**
     * The resolution fields change only through their setters; the six-argument constructor leaves
     * them false, 0 and null.
     */
    private boolean isResolved;
    private long resolvedAt;
    private String resolvedBy;
    private String resolvedComment;

    public LogEvent() {
    }

    public LogEvent(long id, int deviceId, EventType eventType, long ts, String description, String status) {
        this.id = id;
        this.deviceId = deviceId;
        this.eventType = eventType;
        this.ts = ts;
        this.description = description;
        this.status = status;
    }

    /**
     * Copies every field, so the new event is independent apart from shared immutable strings.
     */
    public LogEvent(LogEvent other) {
        this.id = other.id;
        this.deviceId = other.deviceId;
        this.eventType = other.eventType;
        this.ts = other.ts;
        this.name = other.name;
        this.description = other.description;
        this.status = other.status;
        this.isResolved = other.isResolved;
        this.resolvedAt = other.resolvedAt;
        this.resolvedBy = other.resolvedBy;
        this.resolvedComment = other.resolvedComment;
    }

    /**
     * Adds a copy of each event of source to target.
     */
    public static void copyAndAdd(ArrayList<LogEvent> target, List<LogEvent> source) {
        // Each copy is a plain LogEvent even when the element is a ContentEvent, so subclass
        // fields are not carried over; ContentEvent.cloneAndAdd keeps them.
        for (LogEvent event : source) {
            target.add(new LogEvent(event));
        }
    }

    public long getId() {
        return id;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public EventType getEventType() {
        return eventType;
    }

    public long getTs() {
        return ts;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }

    public boolean isResolved() {
        return isResolved;
    }

    public void setResolved(boolean resolved) {
        isResolved = resolved;
    }

    public long getResolvedAt() {
        return resolvedAt;
    }

    public void setResolvedAt(long resolvedAt) {
        this.resolvedAt = resolvedAt;
    }

    public String getResolvedBy() {
        return resolvedBy;
    }

    public void setResolvedBy(String resolvedBy) {
        this.resolvedBy = resolvedBy;
    }

    public String getResolvedComment() {
        return resolvedComment;
    }

    public void setResolvedComment(String resolvedComment) {
        this.resolvedComment = resolvedComment;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    /**
     * Parcelled as its JSON and class name.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // toJson(Object) uses the runtime class, so subclass fields are included in the JSON.
        dest.writeString(new Gson().toJson(this));
        // Written after the JSON; CREATOR reads the two strings in this same order.
        dest.writeString(getClass().getName());
    }

    public static final Creator<LogEvent> CREATOR = new Creator<LogEvent>() {
        @Override
        public LogEvent createFromParcel(Parcel source) {
            try {
                // Java evaluates arguments left to right, so the first readString yields the JSON
                // and the second the class name; swapping the two writes above would break this.
                return (LogEvent) new Gson().fromJson(source.readString(), Class.forName(source.readString()));
            } catch (ClassNotFoundException e) {
                // An unknown class name becomes an unchecked exception, thrown when the event is
                // unparcelled.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public LogEvent[] newArray(int size) {
            return new LogEvent[size];
        }
    };
}
