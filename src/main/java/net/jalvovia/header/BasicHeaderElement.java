/*
 * Stores one name with an optional value, as produced by HeaderParser for elements and parameters.
 * It gives that pair value equality, hashing and a "name=value" text form.
 */
package net.jalvovia.header;

import java.io.Serializable;

/**
 * Basic implementation of {@link HeaderElement} that contains a header name and
 * value.
 *
 */
public class BasicHeaderElement implements HeaderElement, Cloneable, Serializable {

    /** Header name. */
    private final String name;

    /** Header value. */
    private final String value;

    public BasicHeaderElement(final String name, final String value) {
        // Name must not be null because equals and toString call methods on it; value may be null.
        if (name == null) {
            throw new IllegalArgumentException("Name may not be null");
        }
        this.name = name;
        this.value = value;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }


    public int hashCode() {
        int hash = 17;
        hash = LangUtils.appendObjectHash(hash, this.name);
        hash = LangUtils.appendObjectHash(hash, this.value);
        return hash;
    }

    public boolean equals(final Object object) {
        if (object == null) return false;
        if (this == object) return true;
        if (object instanceof BasicHeaderElement) {
            BasicHeaderElement that = (BasicHeaderElement) object;
            // Values match when both are null or are equal strings; a null value and an empty
            // value differ.
            return this.name.equals(that.name)
                    && (this.value == that.value ||
                                (this.value != null && this.value.equals(that.value)));
        } else {
            return false;
        }
    }


    public String toString() {
        if (this.value == null) {
            // A null value prints the bare name with no '='.
            return this.name;
        }
        // Sizes the builder exactly; for example, name "realm" and value "x" need 5 + 1 + 1 = 7
        // chars.
        final int len = this.name.length() + 1 + this.value.length();
        final StringBuilder buffer = new StringBuilder(len);
        buffer.append(this.name);
        buffer.append("=");
        buffer.append(this.value);
        return buffer.toString();
    }

}
