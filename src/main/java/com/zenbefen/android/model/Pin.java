/*
 * Identifies one hardware pin by index and type, with a display name and a PWM flag. A pin with
 * index -1 and no type, made by createEmptyPin, stands for "no pin". Equality and hashing use
 * index and type only, so two pins differing just in name or PWM flag are equal. The pin can be
 * serialized or parcelled, with its type sent as an ordinal and -1 for null.
 */
package com.zenbefen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.PinType;

import java.io.Serializable;
import java.util.List;

public final class Pin implements Serializable, Parcelable {
    private static final String PIN_EMPTY = "PIN";


    /**
     * Returns the first pin whose index and type both match, or null; the type is compared by
     * reference, so a null type matches only pins whose type is also null.
     */
    public static

    Pin find(List<Pin> devicePins, int pinIndex, PinType type) {
        for (Pin pin : devicePins) {
            if (pin.getIndex() == pinIndex) {
                if (type == pin.getType()) {
                    return pin;
                }
            }
        }
        return null;
    }

    /**
     * The empty pin has name "PIN", index -1 and no type, so isEmpty reports true for it.
     */
    public static Pin createEmptyPin() {
        return new Pin(PIN_EMPTY, -1, null, false);
    }

    /**
     * Stricter than isNotEmptyPin, which ignores the index. For example, a pin with a type and
     * index -1 is empty here and also passes isNotEmptyPin.
     */
    public static boolean isEmpty(Pin pin) {
        return pin == null || pin.getType() == null || pin.getIndex() < 0;
    }

    public static boolean isNotEmptyPin(Pin pin) {
        return pin != null && pin.getType() != null;
    }

    private String name;
    private int index;
    private PinType type;
    private boolean isPWM;

    /**
     * The name is the type's code followed by the index; a null type throws NullPointerException
     * here.
     */
    public Pin(int index, PinType type) {
        this.name = String.valueOf(type.code) + index;
        this.index = index;
        this.type = type;
        this.isPWM = false;
    }

    public Pin(String name, int index, PinType type, boolean isPWM) {
        this.name = name;
        this.index = index;
        this.type = type;
        this.isPWM = isPWM;
    }

    private Pin() {
    }

    public Pin(Pin pin) {
        this.name = pin.name;
        this.index = pin.index;
        this.type = pin.type;
        this.isPWM = pin.isPWM;
    }

    /**
     * Reads name, index, type ordinal (-1 meaning null) and the PWM byte, in the order
     * writeToParcel writes them.
     */
    protected Pin(Parcel in) {
        this.name = in.readString();
        this.index = in.readInt();
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : PinType.values()[tmpType];
        this.isPWM = in.readByte() != 0;
    }

    public int getIndex() {
        return index;
    }

    public PinType getType() {
        return type;
    }

    public boolean isPWM() {
        return isPWM;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Pin pin = (Pin) o;

        if (index != pin.index) return false;
        return type == pin.type;
    }

    @Override
    public int hashCode() {
        // Combines index and type with the usual 31 multiplier; a null type contributes 0.
        int result = index;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Pin{" +
                "name='" + name + '\'' +
                ", type=" + type +
                ", isPwmMode=" + isPWM +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.index);
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        // Parcel has no boolean write here, so the PWM flag goes as one byte, 1 or 0, and is read
        // back as nonzero.
        dest.writeByte(this.isPWM ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<Pin> CREATOR = new Parcelable.Creator<Pin>() {
        @Override
        public Pin createFromParcel(Parcel source) {
            return new Pin(source);
        }

        @Override
        public Pin[] newArray(int size) {
            return new Pin[size];
        }
    };
}
