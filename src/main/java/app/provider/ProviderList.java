package app.provider;

import java.util.ArrayList;
import java.util.List;

import core.Provider;

public class ProviderList {
    /**
     * A provider is added only when its own static check passes, so the returned list can be
     * empty.
     */
    static List<Provider> createProviders() {
        List<Provider> providers = new ArrayList<>();
        if (ScaleProvider.needsScaleFix()) {
            providers.add(new ScaleProvider());
        }
        if (WidgetViewAnimator.isRequired()) {
            providers.add(new WidgetViewAnimator());
        }
        if (ProvisionDeviceHandler.isRequired()) {
            providers.add(new ProvisionDeviceHandler());
        }
        return providers;
    }

}
