package app.viewmodel;

import java.util.ArrayList;
import java.util.List;

import app.registry.RegistryEntry;

public class ViewModelFactories {

    /**
     * Adds only factories whose isAvailable() returns true, in this order. The list may be empty.
     */
    static List<RegistryEntry> createFactories() {
        List<RegistryEntry> factories = new ArrayList<>();
        if (ProvisionDeviceHandler.isAvailable()) {
            factories.add(new ProvisionDeviceHandler());
        }
        if (DashboardViewModelFactory.isAvailable()) {
            factories.add(new DashboardViewModelFactory());
        }
        if (WidgetViewAnimator.isAvailable()) {
            factories.add(new WidgetViewAnimator());
        }
        return factories;
    }

}
