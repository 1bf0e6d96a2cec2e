package app.widget.action;

import com.zenbefen.android.model.enums.WidgetType;

/**
 * Application hook for the plan's features: how many widgets a dashboard may hold and what each
 * widget type allows. Without it, nothing is limited.
 */
public interface FeatureProvider {

    /**
     * Most widgets on one dashboard; zero or less means no limit.
     */
    int getWidgetLimit();

    Features getFeatures();

    interface Features {

        /**
         * Most items (data streams, tabs) of one widget of this type; zero or less means no limit.
         */
        int getLimit(WidgetType widgetType);

        /**
         * Lock level of the widget type's items.
         */
        int getWidgetProvider(WidgetType widgetType);

        boolean isPageModeEnabled();
    }
}
