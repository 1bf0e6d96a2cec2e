/*
 * Holds one parsed header: a required name, an optional value and its parameter elements. It
 * provides value-based equality, hashing and a "name=value; param" text form.
 * HeaderParser.createHeader builds these from parsed parts.
 */
package net.jalvovia.header;

public class BasicHeader implements NameValuePair, Cloneable {

    private final String name;
    private final String value;
    private final HeaderElement[] params;

    public BasicHeader(String name, String value, HeaderElement[] params) {
        if (name == null) {
            throw new IllegalArgumentException("Name may not be null");
        }
        this.name = name;
        this.value = value;
        if (params != null) {
            this.params = params;
        } else {
            // A null params array becomes empty, so hashCode and toString loop without null
            // checks, and headers built with null or empty params compare equal.
            this.params = new HeaderElement[] {};
        }
    }

    public Object clone() throws CloneNotSupportedException {
        // Object.clone is shallow, so the clone shares the params array with the original.
        return super.clone();
    }

    public boolean equals(final Object object) {
        if (object == null) return false;
        if (this == object) return true;
        if (!(object instanceof BasicHeader)) return false;
        BasicHeader that = (BasicHeader) object;
        return
                this.name.equals(that.name) &&
                LangUtils.equalsObject(this.value, that.value) &&
                LangUtils.equalsArray(this.params, that.params);
    }


    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    public int hashCode() {
        // Starts at 17 and folds in name, value and each parameter through LangUtils (hash * 37 +
        // part), so parameter order affects the result.
        int hash = 17;
        hash = LangUtils.appendObjectHash(hash, this.name);
        hash = LangUtils.appendObjectHash(hash, this.value);
        for (int i = 0; i < this.params.length; i++) {
        	hash = LangUtils.appendObjectHash(hash, this.params[i]);
        }
        return hash;
    }

    public String toString(){
        final StringBuilder sb = new StringBuilder(64);
        // Example: name "Digest" with no value and one parameter realm=x gives "Digest; realm=x".
        sb.append(this.name);
        if (this.value != null) {
            sb.append("=");
            sb.append(this.value);
        }
        final int len = this.params.length;
        for (int i = 0; i < len; i++) {
            sb.append("; ");
            sb.append(this.params[i]);
        }
        return sb.toString();
    }
}
