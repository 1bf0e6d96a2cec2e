package settings;

import com.zenbefen.android.model.AppSettings;

/**
 * Implemented by the application that knows the server's app settings.
 */
public interface AppSettingsProvider {

    AppSettings getAppSettings();
}
