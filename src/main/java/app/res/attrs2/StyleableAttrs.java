/*
 * Holds integer constants and two int arrays. The index constants start again at zero for each
 * run, and the two runs have two and seven members, matching the lengths of the two arrays.
 */
package app.res.attrs2;

public final class StyleableAttrs {
    public static final int firstIndex = 0x0;
    public static final int secondIndex = 0x1;

    public static final int thirdIndex = 0x0;
    public static final int fourthIndex = 0x1;
    public static final int fifthIndex = 0x2;
    public static final int sixthIndex = 0x3;
    public static final int seventhIndex = 0x4;
    public static final int eighthIndex = 0x5;
    public static final int ninthIndex = 0x6;

    public static final int[] firstAttrs = {0x7f0401f7, 0x7f0403b2};
    public static final int[] secondAttrs = {0x010100b3, 0x7f040206, 0x7f040207, 0x7f040208,
                                              0x7f040235, 0x7f040241, 0x7f040242};
}
