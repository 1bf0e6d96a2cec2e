/*
 * Holds one tag's id and name, and makes copies of tag arrays whose Tag objects are new, so
 * changing a copy leaves the source untouched.
 */
package com.zenbefen.android.model;

/**
 * A tag of a device (reply to GetTagListAction).
 */
public class Tag {

    public static final Tag[] EMPTY = new Tag[0];

    private int id;
    private String name;

    public Tag() {
    }

    public Tag(Tag other) {
        this.id = other.id;
        this.name = other.name;
    }

    /**
     * Deep copy; null gives EMPTY.
     */
    public static Tag[] copy(Tag[] tags) {
        // Null input returns the shared EMPTY array rather than a new one.
        if (tags == null) return EMPTY;
        Tag[] copy = new Tag[tags.length];
        for (int i = 0; i < tags.length; i++) {
            copy[i] = tags[i] == null ? null : new Tag(tags[i]);
        }
        return copy;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
