/*
 * Gives static, type-keyed access to the device quirks, built once when the class initializes; get
 * returns null for a type not in the list.
 */
package app.provider;

import androidx.camera.core.impl.Quirk;
import androidx.camera.core.impl.Quirks;

public class ServiceLocator {
    private static final Quirks provider = new Quirks(ProviderList.createProviders());
    public static <T extends Quirk> T get(Class<T> type) {
        return provider.get(type);
    }
}
