/*
 * A single int constant, copied into each caller as a compile-time constant.
 */
package app.res.ids;

public final class ImageResIds {
    public static final int IMAGE = 2130903042;
}
