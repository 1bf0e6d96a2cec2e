/*
 * Hosts one widget screen: initContainer builds the dashboard renderer for the type, and
 * bindWidget binds it to the widget and adds its view to the container, so initContainer must run
 * first. The action listener is attached in onResumeFragments and cleared in onPause, and
 * onDestroy recycles the view. Server replies for this widget id redraw the view.
 */
package cc.zenbefen.ui.widgets.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.dashboard.widgets.ActionListener;
import app.datastream2.DataStreamCache;
import app.dashboard.widgets.BaseWidget;
import app.dashboard.widgets.ThemeAware;
import app.dashboard.widgets.WidgetViewFactory;
import app.ui.WidgetEditActivity;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.widget.GetSuperGraphDataResponse;
import com.zenbefen.android.model.protocol.response.widget.SetWidgetPropertyResponse;
import com.zenbefen.android.model.widget.Widget;

import widgetintent.LayoutIds;
import widgetintent.ViewIds;

/**
 * Shows one widget on its own screen, drawn by the dashboard's renderer for its type.
 */
public abstract class RendererWidgetActivity<T extends Widget> extends WidgetEditActivity<T> {

    private BaseWidget renderer;
    /**
     * Stays null until bindWidget runs; each lifecycle hook and onResponse checks it first.
     */
    private View rendererView;

    /**
     * Only sendAction does anything, forwarding to sendOrQueue; permission requests and widget
     * actions from the renderer are dropped.
     */
    private final ActionListener actionListener = new ActionListener() {
        @Override
        public void requestPermission(int widgetIndex, String... permissions) {
        }

        @Override
        public void sendAction(ServerAction action) {
            sendOrQueue(action);
        }

        @Override
        public void onWidgetAction(int widgetId, Object data) {
        }
    };

    /**
     * Fixed per subclass through the constructor; it selects which renderer the factory builds.
     */
    private final WidgetType type;

    protected RendererWidgetActivity(WidgetType type) {
        // Every subclass uses this one layout, which must contain the view looked up by
        // ViewIds.closeButton in initContainer.
        super(LayoutIds.videoFullscreenLayout);
        this.type = type;
    }

    @Override
    protected void initContainer() {
        super.initContainer();
        WidgetViewFactory factory = new WidgetViewFactory();
        // The extra factory from the app settings is added before createWidget is called; when the
        // settings return null, the plain factory is used alone.
        WidgetViewFactory.CustomWidgetFactory customWidgetFactory = getAppSettings().createAnalyticsConfig();
        if (customWidgetFactory != null) {
            factory.addFactory(customWidgetFactory);
        }
        renderer = factory.createWidget(this, type);
        renderer.setEnabled(true);
        // As on the dashboard: a graph's period picked here is stored, so its reply is taken in.
        if (renderer instanceof ThemeAware) {
            ((ThemeAware) renderer).setTheme(getAppSettings().getDataStore());
        }
        findViewById(ViewIds.closeButton).setOnClickListener(v -> finish());
    }

    @Override
    protected void bindWidget(@NonNull T widget) {
        super.bindWidget(widget);
        // The parent sets these fields in super.bindWidget; they are passed on before obtainView
        // builds the view.
        renderer.setDashBoardType(dashboardType);
        renderer.setPageType(pageType);
        renderer.setStreamIndex(targetId);
        // As on the dashboard: the pins resolve to the device's data streams, whose value types a Parcel doesn't carry.
        DataStreamCache streams = new DataStreamCache();
        // When loadDataStreams gives null, the cache is passed on empty.
        if (loadDataStreams() != null) streams.setStreams(loadDataStreams(), 0);
        renderer.setDataStreamProvider(streams);
        rendererView = renderer.obtainView(this, widget, null);
        // obtainView ends with the enabled state, which empties a graph's chart: it draws the values again.
        renderer.updateView(rendererView, widget);
        // With no container the view is still built and kept, but never shown.
        if (container != null) {
            container.addView(rendererView,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (rendererView != null) {
            // Set here rather than in bindWidget, so the listener is attached again each time the
            // screen returns to the front.
            renderer.setActionListener(rendererView, actionListener);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (rendererView != null) {
            // Set back to null, pairing with onResumeFragments.
            renderer.setActionListener(rendererView, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rendererView != null) {
            // Only a bound view is recycled; a screen closed before bindWidget skips this.
            renderer.recycle(rendererView);
        }
    }

    @Override
    public void onResponse(@NonNull ServerResponse response) {
        super.onResponse(response);
        // Only replies carrying this screen's widgetId count; others get only the parent's
        // handling.
        if (response instanceof SetWidgetPropertyResponse && rendererView != null
                && ((SetWidgetPropertyResponse) response).getWidgetId() == widgetId) {
            // A property reply redraws straight from the widget, without calling applyChanges.
            renderer.updateView(rendererView, widget);
        } else if (response instanceof GetSuperGraphDataResponse && rendererView != null
                && ((GetSuperGraphDataResponse) response).getWidgetId() == widgetId) {
            // The dashboard's graph holds the period's values just read: the copy takes them.
            applyChanges();
            renderer.updateView(rendererView, widget);
        }
    }
}
