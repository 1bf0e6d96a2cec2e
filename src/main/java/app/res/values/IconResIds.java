/*
 * Declares three public static final ints, which are inlined wherever they are used.
 */
package app.res.values;

public final class IconResIds {
    public static final int firstIcon = 0x7f08006b;
    public static final int secondIcon = 0x7f08006c;
    public static final int thirdIcon = 0x7f08006d;
}
