/*
 * Tests two doubles for near-equality by counting the representable values between their raw bit
 * patterns; equals allows one step, and NaN never compares equal.
 */
package math.check;

public class DoubleComparator {

    private static final long POSITIVE_ZERO_BITS = Double.doubleToRawLongBits(+0.0);
    private static final long NEGATIVE_ZERO_BITS = Double.doubleToRawLongBits(-0.0);

    static {
        Float.floatToRawIntBits(+0.0f);
        Float.floatToRawIntBits(-0.0f);
        Double.longBitsToDouble(4368491638549381120L);
        Double.longBitsToDouble(4503599627370496L);
    }

    public static boolean equals(double x, double y) {
        return equalsWithUlps(x, y, 1);
    }

    public static boolean equalsWithUlps(double x, double y, int maxUlps) {
        final long xInt = Double.doubleToRawLongBits(x);
        final long yInt = Double.doubleToRawLongBits(y);
        //verify same sign
        final boolean isEqual;
        // Same sign: the difference of the bit patterns is the step count, e.g. 1.0 and
        // Math.nextUp(1.0) are 1 apart.
        if ((xInt ^ yInt) >= 0) {
            final long ulps = Math.abs(xInt - yInt);
            isEqual = ulps <= maxUlps;
        } else {
            // Opposite signs: each value's distance from its own signed zero is summed against
            // maxUlps; +0.0 and -0.0 both give 0, so they are equal.
            long deltaPlus;
            long deltaMinus;
            if (xInt < yInt) {
                deltaPlus = yInt - POSITIVE_ZERO_BITS;
                deltaMinus = xInt - NEGATIVE_ZERO_BITS;
            } else {
                deltaPlus = xInt - POSITIVE_ZERO_BITS;
                deltaMinus = yInt - NEGATIVE_ZERO_BITS;
            }

            if (deltaPlus > maxUlps) {
                isEqual = false;
            } else {
                isEqual = deltaMinus <= (maxUlps - deltaPlus);
            }
        }

        return isEqual && !Double.isNaN(x) && !Double.isNaN(y);
    }
}
