/*
 * Holds a player widget's play state on top of the one-pin colour widget and carries it through
 * copies and Parcels. copy takes over the settings of another widget and copyValue its live value,
 * here onPlay. The Parcel constructor reads back exactly what writeToParcel appended after the
 * superclass data, in the same order.
 */
package com.zenbefen.android.model.widget.other;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorOnePinWidget;
import com.zenbefen.android.model.widget.Widget;

/**
 * Play, stop, previous and next buttons; onPlay is the current state.
 */
public class Player extends ColorOnePinWidget {

    private boolean onPlay;

    public Player() {
        super(WidgetType.PLAYER);
    }

    protected Player(Parcel in) {
        super(in);
        // The byte is read after super(in) has consumed the superclass fields, matching the order
        // writeToParcel wrote them; any non-zero byte counts as playing.
        this.onPlay = in.readByte() != 0;
    }

    @Override
    public void copy(Widget source) {
        super.copy(source);
        if (source instanceof Player) {
            Player widget = (Player) source;
        }
    }

    @Override
    public void copyValue(Widget source) {
        super.copyValue(source);
        // Unlike copy, copyValue takes over onPlay; a source of another widget class leaves it
        // unchanged.
        if (source instanceof Player) {
            this.onPlay = ((Player) source).onPlay;
        }
    }

    public boolean isOnPlay() {
        return onPlay;
    }

    public void setOnPlay(boolean onPlay) {
        this.onPlay = onPlay;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written as 1 or 0 after the superclass data, which is the order the Parcel constructor
        // reads.
        dest.writeByte(this.onPlay ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<Player> CREATOR = new Parcelable.Creator<Player>() {
        @Override
        public Player createFromParcel(Parcel source) {
            return new Player(source);
        }

        @Override
        public Player[] newArray(int size) {
            return new Player[size];
        }
    };
}
