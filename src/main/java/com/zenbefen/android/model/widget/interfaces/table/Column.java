/*
 * Table column identified only by its name string, which is also the only thing equality, hashing
 * and parcelling use. clone builds a fresh array of new Column objects from an existing one.
 */
package com.zenbefen.android.model.widget.interfaces.table;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A table column, named by its key.
 */
public class Column implements Parcelable {

    private String name;

    public Column(String name) {
        this.name = name;
    }

    /**
     * Builds a new Column with the same name for each entry. An empty array gives an empty result;
     * a null array or a null entry throws NullPointerException.
     */
    public static Column[] clone(Column[] columns) {
        Column[] result = new Column[columns.length];
        for (int i = 0; i < columns.length; i++) {
            result[i] = new Column(columns[i].name);
        }
        return result;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Column that = (Column) o;
        // Null names are allowed: two columns with null names are equal and both hash to 0.
        return java.util.Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The name is the only parcelled field, read back by createFromParcel.
        dest.writeString(name);
    }

    public static final Parcelable.Creator<Column> CREATOR = new Parcelable.Creator<Column>() {
        @Override
        public Column createFromParcel(Parcel source) {
            return new Column(source.readString());
        }

        @Override
        public Column[] newArray(int size) {
            return new Column[size];
        }
    };
}
