/*
 * Declares four public static final ints, which callers refer to by name instead of by literal.
 */
package app.res.values;

public final class LabelResIds {
    public static final int firstLabel = 0x7f120570;
    public static final int secondLabel = 0x7f120571;
    public static final int thirdLabel = 0x7f120572;
    public static final int fourthLabel = 0x7f12059d;
}
