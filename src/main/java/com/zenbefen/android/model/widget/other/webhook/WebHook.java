/*
 * Keeps a webhook's target URL, HTTP method, content type and body, and moves them between
 * instances through copy, equals and Parcels. The Parcel constructor reads the fields right after
 * the superclass data, in the same order writeToParcel writes them, so adding a field means
 * changing both in step. isValidUrl checks a URL on its own, without touching any instance.
 */
package com.zenbefen.android.model.widget.other.webhook;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;

import org.apache.commons.validator.routines.UrlValidator;

/**
 * Calls a URL when its stream gets a value.
 */
public class WebHook extends OnePinWidget {

    private String url;
    private SupportedWebhookMethod method = SupportedWebhookMethod.GET;
    /**
     * A new webhook declares JSON content until putHeader or copy changes it.
     */
    private String contentType = "application/json";
    private String body;

    public WebHook() {
        super(WidgetType.WEBHOOK);
    }

    protected WebHook(Parcel in) {
        super(in);
        this.url = in.readString();
        int tmpMethod = in.readInt();
        // -1 stands for a null method; any other int is used as an ordinal, so reordering the enum
        // constants changes which method an already written Parcel yields.
        this.method = tmpMethod == -1 ? null : SupportedWebhookMethod.values()[tmpMethod];
        this.contentType = in.readString();
        this.body = in.readString();
    }

    @Override
    public void copy(Widget source) {
        super.copy(source);
        if (source instanceof WebHook) {
            WebHook widget = (WebHook) source;
            this.url = widget.url;
            this.method = widget.method;
            this.contentType = widget.contentType;
            this.body = widget.body;
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public SupportedWebhookMethod getMethod() {
        return method;
    }

    public void setMethod(SupportedWebhookMethod method) {
        this.method = method;
    }

    /**
     * Only the Content-Type header is kept, as the content type.
     */
    public void putHeader(String name, String value) {
        // Header names match without regard to case, so "content-type" also sets it; any other
        // header is dropped.
        if ("Content-Type".equalsIgnoreCase(name)) {
            contentType = value;
        }
    }

    public String getContentType() {
        return contentType;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    private static final String[] SCHEMES = {"http", "https"};

    public static boolean isValidUrl(String url) {
        // Only the http and https schemes are accepted; a URL with the ftp scheme, for example,
        // fails.
        return new UrlValidator(SCHEMES).isValid(url);
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        WebHook that = (WebHook) o;
        return java.util.Objects.equals(url, that.url)
                && method == that.method
                && java.util.Objects.equals(contentType, that.contentType)
                && java.util.Objects.equals(body, that.body);
    }

    @Override
    public int hashCode() {
        // The hash comes from the superclass part alone; webhooks that are equal also have equal
        // superclass state, so the hash stays consistent with equals.
        return super.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.url);
        // A null method is written as -1, which the Parcel constructor turns back into null.
        dest.writeInt(this.method == null ? -1 : this.method.ordinal());
        dest.writeString(this.contentType);
        dest.writeString(this.body);
    }

    public static final Parcelable.Creator<WebHook> CREATOR = new Parcelable.Creator<WebHook>() {
        @Override
        public WebHook createFromParcel(Parcel source) {
            return new WebHook(source);
        }

        @Override
        public WebHook[] newArray(int size) {
            return new WebHook[size];
        }
    };
}
