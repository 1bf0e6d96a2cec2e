package app.provider;

import core.Provider;
import core.ProviderRegistry;

public class ServiceLocator {
    /**
     * Built once, when the class first loads, from whichever providers passed their device checks.
     */
    private static final ProviderRegistry provider = new ProviderRegistry(ProviderList.createProviders());
    public static <T extends Provider> T get(Class<T> type) {
        return provider.get(type);
    }
}
