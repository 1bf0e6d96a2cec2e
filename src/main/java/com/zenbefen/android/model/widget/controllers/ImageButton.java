/*
 * Button with an image address for each of the on and off states and a scaling mode, built on
 * AbstractButton with type IMAGE_BUTTON. The Parcel constructor, writeToParcel and copy each
 * handle the superclass first, then onImageUrl, offImageUrl and scaling in that order. CREATOR
 * rebuilds through the Parcel constructor.
 */
package com.zenbefen.android.model.widget.controllers;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.image.ImageScaling;

/**
 * Button that shows an image for each state.
 */
public class ImageButton extends AbstractButton {

    private String onImageUrl;
    private String offImageUrl;
    /**
     * FIT unless set; a parcel holding -1 makes it null.
     */
    private ImageScaling scaling = ImageScaling.FIT;

    public ImageButton() {
        // Unlike Button, this constructor sets no default colour.
        super(WidgetType.IMAGE_BUTTON);
    }

    protected ImageButton(Parcel in) {
        super(in);
        this.onImageUrl = in.readString();
        this.offImageUrl = in.readString();
        int tmpScaling = in.readInt();
        // Any int other than -1 indexes ImageScaling.values(), so the enum order is part of the
        // parcel layout.
        this.scaling = tmpScaling == -1 ? null : ImageScaling.values()[tmpScaling];
    }

    @Override
    public void copy(Widget source) {
        super.copy(source);
        if (source instanceof ImageButton) {
            ImageButton widget = (ImageButton) source;
            this.onImageUrl = widget.onImageUrl;
            this.offImageUrl = widget.offImageUrl;
            this.scaling = widget.scaling;
        }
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
        ImageButton that = (ImageButton) o;
        // Either address may be null; two nulls compare as equal.
        return java.util.Objects.equals(onImageUrl, that.onImageUrl)
                && java.util.Objects.equals(offImageUrl, that.offImageUrl)
                && scaling == that.scaling;
    }

    @Override
    public int hashCode() {
        // Hash uses inherited state only, which equal buttons share because equals calls super
        // first.
        return super.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.onImageUrl);
        dest.writeString(this.offImageUrl);
        dest.writeInt(this.scaling == null ? -1 : this.scaling.ordinal());
    }

    public static final Parcelable.Creator<ImageButton> CREATOR = new Parcelable.Creator<ImageButton>() {
        @Override
        public ImageButton createFromParcel(Parcel source) {
            return new ImageButton(source);
        }

        @Override
        public ImageButton[] newArray(int size) {
            return new ImageButton[size];
        }
    };
}
