/*
 * Adds to the switch what the button does on press (a ButtonType) and the page it may open. State
 * moves three ways: the Parcel constructor reads it, writeToParcel writes it, and copy pulls it
 * from another widget. Each of them calls the superclass first, so the inherited fields always
 * come ahead of these two.
 */
package com.zenbefen.android.model.widget.controllers;

import android.os.Parcel;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;

/**
 * A button: pushes, toggles, opens a page or scans a QR code (buttonType).
 */
public abstract class AbstractButton extends AbstractSwitch {

    private ButtonType buttonType = ButtonType.PUSH;
    private PageInfo pageInfo = new PageInfo();

    protected AbstractButton(Parcel in) {
        super(in);
        int tmpButtonType = in.readInt();
        // -1 stands for a null type, matching writeToParcel; any other int indexes
        // ButtonType.values(), so reordering that enum changes what stored ordinals mean.
        this.buttonType = tmpButtonType == -1 ? null : ButtonType.values()[tmpButtonType];
        this.pageInfo = in.readParcelable(PageInfo.class.getClassLoader());
    }

    @Override
    public void copy(Widget source) {
        super.copy(source);
        if (source instanceof AbstractButton) {
            AbstractButton widget = (AbstractButton) source;
            this.buttonType = widget.buttonType;
            // Assigns the source's PageInfo object itself, so both widgets then hold the same
            // instance.
            this.pageInfo = widget.pageInfo;
        }
    }

    public ButtonType getButtonType() {
        return buttonType;
    }

    public void setButtonType(ButtonType buttonType) {
        this.buttonType = buttonType;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    protected AbstractButton(WidgetType type) {
        super(type);
    }

    /**
     * Only PUSH counts; a null type or any other type gives false.
     */
    public boolean isPushMode() {
        return buttonType == ButtonType.PUSH;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        AbstractButton that = (AbstractButton) o;
        return buttonType == that.buttonType
                && java.util.Objects.equals(pageInfo, that.pageInfo);
    }

    @Override
    public int hashCode() {
        // Hash uses inherited state only, which equal buttons share because equals calls
        // super.equals first.
        return super.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.buttonType == null ? -1 : this.buttonType.ordinal());
        dest.writeParcelable(this.pageInfo, flags);
    }
}
