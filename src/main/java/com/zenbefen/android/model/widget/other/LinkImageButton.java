/*
 * Model of a widget holding a web address, a browser flag, a navigation-bar flag, two image
 * addresses for its on and off looks, and the image scaling. copy takes all six settings from
 * another LinkImageButton; other widget types get only the base-class copy. The parcel constructor
 * reads the fields back in exactly the order writeToParcel writes them, so the two must change
 * together.
 */
package com.zenbefen.android.model.widget.other;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.image.ImageScaling;

/**
 * Image button that opens a web page.
 */
public class LinkImageButton extends Widget {

    private String url;
    private boolean allowInBrowser;
    private boolean showNavigationBar;
    private String onImageUrl;
    private String offImageUrl;
    /**
     * Defaults to FIT; it becomes null only through setScaling(null) or a parcel carrying -1.
     */
    private ImageScaling scaling = ImageScaling.FIT;

    public LinkImageButton() {
        super(WidgetType.LINK_IMAGE_BUTTON);
    }

    protected LinkImageButton(Parcel in) {
        super(in);
        // Read order is url, two flags, on image, off image, then scaling, mirroring
        // writeToParcel.
        this.url = in.readString();
        this.allowInBrowser = in.readByte() != 0;
        this.showNavigationBar = in.readByte() != 0;
        this.onImageUrl = in.readString();
        this.offImageUrl = in.readString();
        int tmpScaling = in.readInt();
        // -1 decodes to null, and any other value indexes ImageScaling.values(); reordering its
        // constants changes what stored parcels decode to.
        this.scaling = tmpScaling == -1 ? null : ImageScaling.values()[tmpScaling];
    }

    @Override
    public void copy(Widget source) {
        super.copy(source);
        // Settings are taken only from another LinkImageButton.
        if (source instanceof LinkImageButton) {
            LinkImageButton widget = (LinkImageButton) source;
            this.url = widget.url;
            this.allowInBrowser = widget.allowInBrowser;
            this.showNavigationBar = widget.showNavigationBar;
            this.onImageUrl = widget.onImageUrl;
            this.offImageUrl = widget.offImageUrl;
            this.scaling = widget.scaling;
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isAllowInBrowser() {
        return allowInBrowser;
    }

    public void setAllowInBrowser(boolean allowInBrowser) {
        this.allowInBrowser = allowInBrowser;
    }

    public boolean isShowNavigationBar() {
        return showNavigationBar;
    }

    public void setShowNavigationBar(boolean showNavigationBar) {
        this.showNavigationBar = showNavigationBar;
    }

    public String getOnImageUrl() {
        return onImageUrl;
    }

    public void setOnImageUrl(String onImageUrl) {
        this.onImageUrl = onImageUrl;
    }

    public String getOffImageUrl() {
        return offImageUrl;
    }

    public void setOffImageUrl(String offImageUrl) {
        this.offImageUrl = offImageUrl;
    }

    public ImageScaling getScaling() {
        return scaling;
    }

    public void setScaling(ImageScaling scaling) {
        this.scaling = scaling;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        LinkImageButton that = (LinkImageButton) o;
        // All six fields are compared: strings null-safely, and scaling by identity.
        return java.util.Objects.equals(url, that.url)
                && allowInBrowser == that.allowInBrowser
                && showNavigationBar == that.showNavigationBar
                && java.util.Objects.equals(onImageUrl, that.onImageUrl)
                && java.util.Objects.equals(offImageUrl, that.offImageUrl)
                && scaling == that.scaling;
    }

    @Override
    public int hashCode() {
        // Hashes only base-class state, so buttons differing only in these settings share a hash.
        return super.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.url);
        dest.writeByte(this.allowInBrowser ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showNavigationBar ? (byte) 1 : (byte) 0);
        dest.writeString(this.onImageUrl);
        dest.writeString(this.offImageUrl);
        // Scaling goes last as its ordinal, or -1 when null.
        dest.writeInt(this.scaling == null ? -1 : this.scaling.ordinal());
    }

    public static final Parcelable.Creator<LinkImageButton> CREATOR = new Parcelable.Creator<LinkImageButton>() {
        @Override
        public LinkImageButton createFromParcel(Parcel source) {
            // Rebuilds the widget through the protected parcel constructor.
            return new LinkImageButton(source);
        }

        @Override
        public LinkImageButton[] newArray(int size) {
            return new LinkImageButton[size];
        }
    };
}
