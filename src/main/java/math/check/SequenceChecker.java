/*
 * Checks whether a double array is monotonic, increasing or decreasing, strictly or not. It either
 * returns the result or throws Commons Math's NonMonotonicSequenceException at the first offending
 * element.
 */
package math.check;

import org.apache.commons.math3.exception.MathInternalError;
import org.apache.commons.math3.exception.NonMonotonicSequenceException;
import org.apache.commons.math3.util.MathArrays.OrderDirection;

public class SequenceChecker {
    public enum Direction {
        INCREASING, DECREASING,
    }

    public enum EndPoint {
        HEAD, TAIL,
    }

    public static void checkIncreasing(double[] values) {
        checkMonotonic(values, Direction.INCREASING, true);
    }

    public static void checkMonotonic(double[] val, Direction dir, boolean strict) {
        isMonotonic(val, dir, strict, true);
    }

    public static boolean isMonotonic(double[] val, Direction dir, boolean strict, boolean raiseException) {
        // Reads val[0] unguarded, so the array needs at least one element; a single element
        // passes.
        double previous = val[0];
        final int max = val.length;
        int index;
        // The labeled break stops at the first pair out of order and leaves index there; e.g. {1,
        // 2, 2} checked strictly increasing stops at index 2, while the non-strict check runs
        // through.
        ITEMS:
        for (index = 1; index < max; index++) {
            switch (dir) {
                case INCREASING:
                    if (strict) {
                        if (val[index] <= previous) {
                            break ITEMS;
                        }
                    } else {
                        if (val[index] < previous) {
                            break ITEMS;
                        }
                    }
                    break;
                case DECREASING:
                    if (strict) {
                        if (val[index] >= previous) {
                            break ITEMS;
                        }
                    } else {
                        if (val[index] > previous) {
                            break ITEMS;
                        }
                    }
                    break;
                default:
                    throw new MathInternalError();
            }
            previous = val[index];
        }
        // Reaching max means every pair passed.
        if (index == max) {
            return true;
        }
        if (raiseException) {
            // The direction maps to OrderDirection by name, so both enums must keep the same
            // constant names.
            throw new NonMonotonicSequenceException(val[index], previous, index, OrderDirection.valueOf(dir.name()), strict);
        }

        return false;
    }
}
