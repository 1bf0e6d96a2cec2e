/*
 * Serves as the base of every meta field: shared attributes plus an abstract getAsText that
 * subclasses implement and that validate builds on; some subclasses override validate with their
 * own rule. copy and clone both work on runtime classes: copy moves field values reflectively
 * between two objects of the same class, while clone makes fresh instances through a Gson round
 * trip. Parcelling writes the class name before the JSON, and CREATOR reads them in that order to
 * rebuild the exact subclass.
 */
package com.zenbefen.android.model.device;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * A meta field of a device or product; "type" selects the subclass (app.gson.ModelGson).
 * Parcelled as its class name and JSON.
 */
public abstract class MetaField implements Parcelable {

    public static final MetaField[] EMPTY = new MetaField[0];

    private int id;
    private String name;
    /**
     * Set by the protected id constructor; the no-arg constructor leaves it null unless something
     * fills it later, such as copy.
     */
    private MetaFieldType type;
    private String icon;
    private String description;
    private boolean isMandatory;
    private boolean includeInProvision;
    private boolean isDisabled;
    private boolean excludeFromRecentUsed;

    protected MetaField() {
    }

    protected MetaField(int id, MetaFieldType type) {
        this.id = id;
        this.type = type;
    }

    /**
     * The value as text; withUnits adds the unit where the field has one.
     */
    public abstract String getAsText(boolean withUnits);

    /**
     * A mandatory field must have a value.
     */
    public boolean validate() {
        // A field that isn't mandatory passes at once; a mandatory one needs non-empty text, so
        // null or empty text fails.
        return !isMandatory || !TextUtils.isEmpty(getAsText(false));
    }

    /**
     * Takes over every field of other, which must be of the same class.
     */
    public void copy(MetaField other) {
        // A null source or one of another class is ignored without change; equal classes guarantee
        // that every Field below exists on both objects.
        if (other == null || other.getClass() != getClass()) return;
        // Walks up to but not including Object, so the private fields of MetaField and of each
        // subclass are all copied.
        for (Class<?> c = getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Skips class constants such as EMPTY and CREATOR.
                if (Modifier.isStatic(f.getModifiers())) continue;
                try {
                    // Needed to read and write private fields declared in other classes of the
                    // chain.
                    f.setAccessible(true);
                    // Copies references, so arrays such as list options or table rows end up
                    // shared by both objects.
                    f.set(this, f.get(other));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * Deep copies of the fields, each of its own class.
     */
    public static MetaField[] clone(MetaField[] fields) {
        // A null array gives null; null elements stay null in the copy.
        if (fields == null) return null;
        Gson gson = new Gson();
        MetaField[] copy = new MetaField[fields.length];
        for (int i = 0; i < fields.length; i++) {
            // Serializing and parsing with the element's own class gives a new object of the same
            // subclass with separate arrays, unlike copy.
            copy[i] = fields[i] == null ? null : gson.fromJson(gson.toJson(fields[i]), fields[i].getClass());
        }
        return copy;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public MetaFieldType getType() {
        return type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDescription() {
        return description;
    }

    public boolean isMandatory() {
        return isMandatory;
    }

    public void setMandatory(boolean mandatory) {
        isMandatory = mandatory;
    }

    public boolean isIncludeInProvision() {
        return includeInProvision;
    }

    public void setIncludeInProvision(boolean includeInProvision) {
        this.includeInProvision = includeInProvision;
    }

    public boolean isDisabled() {
        return isDisabled;
    }

    public boolean isExcludedFromRecentUsed() {
        return excludeFromRecentUsed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Class name first; CREATOR must read it before the JSON.
        dest.writeString(getClass().getName());
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<MetaField> CREATOR = new Creator<MetaField>() {
        @Override
        public MetaField createFromParcel(Parcel source) {
            try {
                // Reads the class name that was written first, then parses the JSON into that
                // class.
                Class<?> cls = Class.forName(source.readString());
                return (MetaField) new Gson().fromJson(source.readString(), cls);
            } catch (ClassNotFoundException e) {
                // An unknown class name surfaces as an unchecked exception.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public MetaField[] newArray(int size) {
            return new MetaField[size];
        }
    };
}
