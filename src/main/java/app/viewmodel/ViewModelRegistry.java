package app.viewmodel;

import app.registry.Registry;
import app.registry.RegistryEntry;

public class ViewModelRegistry {

    /**
     * Built once at class load, so later availability changes are not seen.
     */
    private static final Registry factory = new Registry(ViewModelFactories.createFactories());

    public static <T extends RegistryEntry> T get(Class<T> modelClass) {
        return factory.get(modelClass);
    }

}
