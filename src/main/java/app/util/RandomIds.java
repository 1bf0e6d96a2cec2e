/*
 * Draws random integer ids from fixed ranges using one shared Random, and finds widget ids not yet
 * in use by retrying random draws. The free-id searches recurse with a fresh draw on every
 * rejection, so the number of tries grows as the 0 to 99999 slots fill up.
 */
package app.util;

import com.zenbefen.android.model.widget.weltera.WelteRa;

import org.apache.commons.lang3.ArrayUtils;

import java.util.Random;

public final class RandomIds {

    private static final Random RANDOM = new Random();

    public static int randomLargeId() {
        return randomInRange(100000, 200000);
    }

    public static int randomSmallId() {
        return randomInRange(0, 100000);
    }

    public static int randomId() {
        return randomInRange(0, 100000);
    }

    public static int findFreeWidgetId(WelteRa welteRa) {
        int id = randomSlot();
        if (welteRa.getWidget(id) == null) {
            return id;
        } else {
            return findFreeWidgetId(welteRa);
        }
    }

    public static int findFreeWidgetIdExcluding(WelteRa welteRa, int[] toExclude) {
        int id = randomSlot();
        // A draw is rejected if it is in toExclude, equals the owner's own id, or already holds a
        // widget. toExclude must not be null, since its length is read.
        if (toExclude.length > 0 && ArrayUtils.contains(toExclude, id)) {
            return findFreeWidgetIdExcluding(welteRa, toExclude);
        }
        if (welteRa.getId() == id) {
            return findFreeWidgetIdExcluding(welteRa, toExclude);
        }
        if (welteRa.getWidget(id) == null) {
            return id;
        } else {
            return findFreeWidgetIdExcluding(welteRa, toExclude);
        }
    }

    private static int randomInRange(int min, int max) {
        // The lower bound is inclusive and the upper exclusive, so (100000, 200000) yields 100000
        // to 199999.
        return min + RANDOM.nextInt(max - min);
    }

    private static int randomSlot() {
        return randomInRange(0, 100000);
    }
}
