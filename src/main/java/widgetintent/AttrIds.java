/*
 * Holds two fixed int constants for other code to read; there is no behaviour.
 */
package widgetintent;

public final class AttrIds {

    public static final int attrFirst = 2130772002;
    public static final int attrSecond = 2130772008;
}
