/*
 * Holds an image widget's url list and display settings, and applies url updates sent by the
 * hardware as widget properties. setProperty replaces the whole list or a single entry and records
 * what changed in changedUrls, which a reader collects with getChangedUrls and resets with
 * clearChangedUrls. Settings, urls included, flow through copy, equals and the parcel pair, while
 * changedUrls stays out of all three.
 */
package com.zenbefen.android.model.widget.displays.image;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;

/**
 * Shows the image whose index is the value; urls changed by the hardware are kept until shown.
 */
public class Image extends OnePinWidget {

    private String[] urls = new String[0];
    private ImageSource source = ImageSource.URL;
    private ImageScaling scaling = ImageScaling.FIT;
    private int opacity = 100;
    private int scale = 100;
    private int rotation;
    private boolean handleOutOfRangeAsEmpty;
    /**
     * Urls set by the hardware since the last clearChangedUrls; transient and outside copy, equals
     * and the parcel, so copies and unparcelled widgets start with none pending.
     */
    private transient String[] changedUrls = new String[0];

    public Image() {
        super(WidgetType.IMAGE);
    }

    protected Image(Parcel in) {
        super(in);
        // Enums below use -1 for null; the read order mirrors writeToParcel and must change with
        // it.
        this.urls = in.createStringArray();
        int tmpSource = in.readInt();
        this.source = tmpSource == -1 ? null : ImageSource.values()[tmpSource];
        int tmpScaling = in.readInt();
        this.scaling = tmpScaling == -1 ? null : ImageScaling.values()[tmpScaling];
        this.opacity = in.readInt();
        this.scale = in.readInt();
        this.rotation = in.readInt();
        this.handleOutOfRangeAsEmpty = in.readByte() != 0;
    }

    @Override
    public void copy(Widget source) {
        super.copy(source);
        if (source instanceof Image) {
            Image widget = (Image) source;
            // Cloned so a later URL property edit on one widget does not write into the other's
            // array.
            this.urls = widget.urls == null ? null : widget.urls.clone();
            this.source = widget.source;
            this.scaling = widget.scaling;
            this.opacity = widget.opacity;
            this.scale = widget.scale;
            this.rotation = widget.rotation;
            this.handleOutOfRangeAsEmpty = widget.handleOutOfRangeAsEmpty;
        }
    }

    public String[] getUrls() {
        return urls;
    }

    /**
     * Keeps the caller's array, so a later URL property edit writes into that same array.
     */
    public void setUrls(String[] urls) {
        this.urls = urls;
    }

    public ImageSource getSource() {
        return source;
    }

    public void setSource(ImageSource source) {
        this.source = source;
    }

    public ImageScaling getScaling() {
        return scaling;
    }

    public void setScaling(ImageScaling scaling) {
        this.scaling = scaling;
    }

    public int getOpacity() {
        return opacity;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public int getRotation() {
        return rotation;
    }

    public boolean isHandleOutOfRangeAsEmpty() {
        return handleOutOfRangeAsEmpty;
    }

    public void setHandleOutOfRangeAsEmpty(boolean handleOutOfRangeAsEmpty) {
        this.handleOutOfRangeAsEmpty = handleOutOfRangeAsEmpty;
    }

    public String[] getChangedUrls() {
        return changedUrls;
    }

    /**
     * A new empty array rather than null, so callers of getChangedUrls can always read its length.
     */
    public void clearChangedUrls() {
        changedUrls = new String[0];
    }

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        if (property == WidgetProperty.URLS) {
            // The whole list is replaced; changedUrls gets its own clone so later single-index
            // edits to urls do not alter the pending list.
            urls = HardwareMessage.split(value);
            changedUrls = urls.clone();
            return true;
        } else if (property == WidgetProperty.URL) {
            // Expects exactly two parts, an index then a url. E.g. with three urls, parts ["1",
            // "b.png"] set urls[1] and make b.png the only pending url, while index 3, a
            // non-number or a third part returns false with nothing changed.
            String[] parts = HardwareMessage.split(value);
            if (parts.length == 2) {
                try {
                    int index = Integer.parseInt(parts[0].trim());
                    if (index >= 0 && index < urls.length) {
                        // Writes into the existing array, so any other holder of that array sees
                        // the new url as well.
                        urls[index] = parts[1];
                        changedUrls = new String[]{parts[1]};
                        return true;
                    }
                } catch (NumberFormatException ignored) {
                }
            }
            // A malformed URL value is rejected here and is never passed to the base class.
            return false;
        }
        return super.setProperty(property, value);
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        Image that = (Image) o;
        // Pending changedUrls take no part in equality; urls compare element by element.
        return java.util.Arrays.equals(urls, that.urls)
                && source == that.source
                && scaling == that.scaling
                && opacity == that.opacity
                && scale == that.scale
                && rotation == that.rotation
                && handleOutOfRangeAsEmpty == that.handleOutOfRangeAsEmpty;
    }

    @Override
    public int hashCode() {
        // Hashes only the base state; equal images have already passed super.equals, so this
        // agrees with equals while the base pair does.
        return super.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringArray(this.urls);
        dest.writeInt(this.source == null ? -1 : this.source.ordinal());
        dest.writeInt(this.scaling == null ? -1 : this.scaling.ordinal());
        dest.writeInt(this.opacity);
        dest.writeInt(this.scale);
        dest.writeInt(this.rotation);
        dest.writeByte(this.handleOutOfRangeAsEmpty ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
