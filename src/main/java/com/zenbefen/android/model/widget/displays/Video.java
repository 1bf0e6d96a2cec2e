/*
 * Models a video display widget holding a stream URL and a flag that forces TCP, on top of the
 * single-pin base data. The URL can be set directly, copied from another Video, or set by a URL
 * property message, and it is stored without checking. isValidUrl() is a separate static check
 * that callers must invoke themselves. The Parcel constructor reads fields in the order
 * writeToParcel() writes them.
 */
package com.zenbefen.android.model.widget.displays;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;

import org.apache.commons.validator.routines.UrlValidator;

import java.util.Objects;

/**
 * Video widget model.
 */
public final class Video extends OnePinWidget {

    private String url;
    private boolean forceTCP;

    public Video() {
        super(WidgetType.VIDEO);
    }

    @Override
    public void copy(Widget source) {
        super.copy(source);
        if (source instanceof Video) {
            Video sourceWidget = (Video) source;
            this.forceTCP = sourceWidget.forceTCP;
            this.url = sourceWidget.url;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares against Video.class exactly; since the class is final this matches a getClass()
        // check.
        if (o == null || Video.class != o.getClass()) return false;

        if (!super.equals(o)) return false;

        Video video = (Video) o;
        return forceTCP == video.forceTCP &&
                Objects.equals(url, video.url);
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean isChanged() {
        // Only a non-empty URL counts as a change; forceTCP alone does not.
        return !TextUtils.isEmpty(url) || super.isChanged();
    }

    public boolean isForceTCP() {
        return forceTCP;
    }

    public void setForceTCP(boolean forceTCP) {
        this.forceTCP = forceTCP;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        // The URL property is stored as given, even null or invalid, and always reports success;
        // all other properties go to the base class.
        if (property == WidgetProperty.URL) {
            this.url = value;
        } else {
            return super.setProperty(property, value);
        }
        return true;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // The string begins with "Video{," and shows id, url and forceTCP.
        return "Video{" +
                ", id='" + getId() + '\'' +
                ", url='" + url + '\'' +
                ", forceTCP=" + forceTCP +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base data and read back in the same order; the flag is one byte, 1 for
        // true.
        dest.writeString(this.url);
        dest.writeByte(this.forceTCP ? (byte) 1 : (byte) 0);
    }

    protected Video(Parcel in) {
        super(in);
        this.url = in.readString();
        this.forceTCP = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel source) {
            return new Video(source);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    /**
     * Only these three schemes are accepted, so a URL with the ftp scheme fails isValidUrl().
     */
    private static final String[] SCHEMES = {"http", "https", "rtsp"};

    public static boolean isValidUrl(String urlStr) {
        // A new validator is built on every call, based on the scheme list above.
        UrlValidator urlDetector = new UrlValidator(SCHEMES);
        return urlDetector.isValid(urlStr);
    }
}
