/*
 * Builds one Quirks set when the class loads and looks up entries by class, returning null when
 * absent.
 */
package app.viewmodel;

import androidx.camera.core.impl.Quirk;
import androidx.camera.core.impl.Quirks;

public class ViewModelRegistry {

    private static final Quirks factory = new Quirks(ViewModelFactories.createFactories());

    public static <T extends Quirk> T get(Class<T> modelClass) {
        return factory.get(modelClass);
    }

}
