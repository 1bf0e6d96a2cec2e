/*
 * Holds integer constants and three int arrays. The index constants start again at zero three
 * times, alongside three arrays of lengths two, five and one.
 */
package app.res.values;

public final class StyleableGroupAttrs {
    public static final int firstIndex = 0x0;
    public static final int secondIndex = 0x1;

    public static final int thirdIndex = 0x0;
    public static final int fourthIndex = 0x1;
    public static final int fifthIndex = 0x2;
    public static final int sixthIndex = 0x3;
    public static final int seventhIndex = 0x0;

    public static final int[] firstAttrs = {0x7f04012b, 0x7f04012c};
    public static final int[] secondAttrs = {0x7f040073, 0x7f04007a, 0x7f04007c, 0x7f040091, 0x7f040375};
    public static final int[] thirdAttrs = {0x7f040339};
}
