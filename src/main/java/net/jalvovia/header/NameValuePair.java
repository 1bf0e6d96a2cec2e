package net.jalvovia.header;

/**
 * A name and value pair.
 *
 */
public interface NameValuePair {

    String getName();

    /**
     * May return null when no value was given.
     */
    String getValue();

}
