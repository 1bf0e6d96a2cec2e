package bralevik;

import quirk.DeviceQuirk;
import quirk.QuirkSet;

public class QuirkRegistry {
    /**
     * Device-wide quirks are computed once, when this class initializes, and then shared.
     */
    private static final QuirkSet QUIRKS = new QuirkSet(QuirkListFactory.createQuirkList());

    public static <T extends DeviceQuirk> T get(Class<T> type) {
        return QUIRKS.get(type);
    }
}
