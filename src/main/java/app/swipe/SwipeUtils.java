/*
 * Swipe check that returns true for any argument, null included.
 */
package app.swipe;

public final class SwipeUtils {

    public static boolean canSwipe(Swipeable swipeable) {
        return true;
    }
}
