package net.jalvovia.header;

/**
 * An element of a header with a name and an optional value.
 *
 */
public interface HeaderElement {

    String getName();

    /**
     * May return null when no '=' was present.
     */
    String getValue();

}
