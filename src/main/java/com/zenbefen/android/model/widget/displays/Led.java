/*
 * Models an LED display widget with no data or behavior beyond its color and single pin base
 * class; it only fixes the widget type and supplies the Parcel creator that rebuilds it through
 * the base Parcel constructor.
 */
package com.zenbefen.android.model.widget.displays;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorOnePinWidget;

/**
 * LED widget model.
 */
public final class Led extends ColorOnePinWidget {

    public Led() {
        super(WidgetType.LED);
    }

    protected Led(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Led> CREATOR = new Parcelable.Creator<Led>() {

        @Override
        public Led createFromParcel(Parcel source) {
            return new Led(source);
        }

        @Override
        public Led[] newArray(int size) {
            return new Led[size];
        }
    };

}
