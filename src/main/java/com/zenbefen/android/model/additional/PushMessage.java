/*
 * Turns a push's string key-value data into typed fields: text stays as given, the mode is matched
 * by name and the ids are parsed as ints. isValid reports whether both a message and a known mode
 * are present. The Parcel writer and reader move the same fields in the same order, with the mode
 * sent as its ordinal.
 */
package com.zenbefen.android.model.additional;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

/**
 * A data-only push: its mode tells what it is about (device, automation, client invite, general).
 */
public class PushMessage implements Parcelable {

    private final String title;
    private final String message;
    private final PushMode mode;
    private final String channelName;
    private final int orgId;
    private final int deviceId;
    private final int userId;
    private final int automationId;

    /**
     * Reads the push data keys title, message, mode, channelName, orgId, deviceId, userId and
     * automationId; a missing or bad number is -1, an unknown mode null.
     */
    public PushMessage(Map<String, String> data) {
        // A missing key gives null from the map, so each text field may be null.
        this.title = data.get("title");
        this.message = data.get("message");
        this.mode = parseMode(data.get("mode"));
        this.channelName = data.get("channelName");
        this.orgId = parseInt(data.get("orgId"));
        this.deviceId = parseInt(data.get("deviceId"));
        this.userId = parseInt(data.get("userId"));
        this.automationId = parseInt(data.get("automationId"));
    }

    private static PushMode parseMode(String value) {
        for (PushMode mode : PushMode.values()) {
            // Matching ignores case against each constant's name; a null value matches no constant
            // and gives null.
            if (mode.name().equalsIgnoreCase(value)) return mode;
        }
        return null;
    }

    private static int parseInt(String value) {
        try {
            // Surrounding spaces are trimmed, so " 42 " gives 42; "abc", or a value beyond the int
            // range, throws and gives -1.
            return value == null ? -1 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * A push needs a text and a known mode.
     */
    public boolean isValid() {
        return message != null && mode != null;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public PushMode getMode() {
        return mode;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getOrgId() {
        return orgId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getUserId() {
        return userId;
    }

    public int getAutomationId() {
        return automationId;
    }

    @Override
    public String toString() {
        // The ids and channel are left out of this text.
        return "PushMessage{mode=" + mode + ", title='" + title + "', message='" + message + "'}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(message);
        // A null mode is written as -1, and the reader indexes PushMode.values() with any other
        // value, so both ends depend on the same constant order.
        dest.writeInt(mode == null ? -1 : mode.ordinal());
        dest.writeString(channelName);
        dest.writeInt(orgId);
        dest.writeInt(deviceId);
        dest.writeInt(userId);
        dest.writeInt(automationId);
    }

    /**
     * The fields are final, so this constructor assigns each one exactly once, in the order
     * writeToParcel wrote them.
     */
    protected PushMessage(Parcel in) {
        title = in.readString();
        message = in.readString();
        int m = in.readInt();
        mode = m == -1 ? null : PushMode.values()[m];
        channelName = in.readString();
        orgId = in.readInt();
        deviceId = in.readInt();
        userId = in.readInt();
        automationId = in.readInt();
    }

    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel source) {
            return new PushMessage(source);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };
}
