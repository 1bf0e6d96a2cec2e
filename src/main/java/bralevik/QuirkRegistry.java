/*
 * Holds the device quirks, built once when the class loads, and looks them up by type.
 */
package bralevik;

import androidx.camera.core.impl.Quirk;
import androidx.camera.core.impl.Quirks;

public class QuirkRegistry {
    private static final Quirks QUIRKS = new Quirks(QuirkListFactory.createQuirkList());

    public static <T extends Quirk> T get(Class<T> type) {
        return QUIRKS.get(type);
    }
}
