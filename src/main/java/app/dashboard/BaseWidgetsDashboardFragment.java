/*
 * Adds widget interaction to the base dashboard: clicks, menu pickers, widget actions that open
 * other screens, and redraws driven by server responses and local broadcasts. setDashboardLayout
 * registers one click listener for menus and for every widget type the intent factory handles, and
 * picks up the app's drag overlay provider and widget limit. A click that the overlay provider
 * intercepts is passed to a host implementing WidgetSelectionListener; otherwise a menu opens a
 * picker through a lazily created MenuHandler and other widgets open their own screen. The update
 * receiver is registered in onResume and unregistered in onPause, so broadcasts only reach a
 * resumed fragment.
 */
package app.dashboard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.AnimRes;
import app.BaseApplication;
import app.menu.MenuHandler;
import app.picker.MenuDialogFragment;
import app.widget.action.DragListenerProvider;
import app.widget.action.FeatureProvider;
import app.widget.action.WidgetDragListener;

import cc.zenbefen.dashboard.AbstractDashboardLayout;
import cc.zenbefen.dashboard.AbstractWidgetsDashboardLayout;
import cc.zenbefen.dashboard.WidgetAction;
import cc.zenbefen.dashboard.WidgetChangeListener;
import cc.zenbefen.dashboard.WidgetDashboardListenerAdapter;
import cc.zenbefen.ui.activity.WidgetPageDashboardActivity;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.datastream.datatype.IntValueType;
import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.user.LoginResponse;
import com.zenbefen.android.model.protocol.response.widget.GetSuperGraphDataResponse;
import com.zenbefen.android.model.protocol.response.widget.SetWidgetPropertyResponse;
import com.zenbefen.android.model.protocol.response.widget.SyncValueResponse;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.ButtonType;
import com.zenbefen.android.model.widget.controllers.PageAppearanceAnimation;
import com.zenbefen.android.model.widget.controllers.PageInfo;
import com.zenbefen.android.model.widget.weltera.WelteRa;
import com.zenbefen.android.model.widget.weltera.TileTemplate;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;
import com.zenbefen.android.model.widget.interfaces.Menu;

public abstract class BaseWidgetsDashboardFragment extends BaseDashboardFragment implements
        MenuDialogFragment.MenuItemListener {

    /**
     * Fixed for the fragment's life; selects the group or device extra in broadcasts and is passed
     * to the intent factory.
     */
    private final DashBoardType dashBoardType;

    /**
     * Id of the device or group whose widgets this dashboard shows; used to filter update
     * broadcasts and build intents.
     */
    private int deviceOrGroupId;

    /**
     * Created on the first showMenu call; until then onMenuItemSelected updates the menu locally
     * but sends no hardware action.
     */
    private MenuHandler menuActionHandler;
    /**
     * Drag overlay from the application, or null; when it intercepts a widget, clicks select the
     * widget instead of opening it.
     */
    private WidgetDragListener overlayProvider;

    /**
     * Created once on the first onResume and reused for every later registration.
     */
    private BroadcastReceiver widgetReceiver;

    /**
     * Last tab position reported by the layout, -1 until a tab is selected.
     */
    protected int tabId = -1;

    /**
     * One listener instance is shared by every widget type registered in setDashboardLayout.
     */
    private final WidgetChangeListener widgetListener = this::onWidgetClicked;

    public BaseWidgetsDashboardFragment(DashBoardType dashBoardType) {
        this.dashBoardType = dashBoardType;
    }

    public DashBoardType getDashBoardType() {
        return dashBoardType;
    }

    public int getDeviceOrGroupId() {
        return deviceOrGroupId;
    }

    public void setDeviceOrGroupId(int deviceOrGroupId) {
        this.deviceOrGroupId = deviceOrGroupId;
    }

    private void onWidgetClicked(Widget widget) {
        if (overlayProvider != null && overlayProvider.interceptsClick(widget)) {
            if (getActivity() instanceof WidgetSelectionListener) {
                ((WidgetSelectionListener) getActivity()).onWidgetSelected(widget);
            }
            return;
        }

        // Menu widgets open a picker whose choice returns through onMenuItemSelected; all other
        // widgets open a screen.
        if (widget instanceof Menu) {
            showMenu((Menu) widget);
        } else {
            startWidgetActivity(widget);
        }
    }

    @Override
    public void onMenuItemSelected(int widgetId, int index, String text) {
        Widget widget = getWidgetById(widgetId);
        if (widget instanceof Menu) {
            Menu menu = ((Menu) widget);

            String[] labels = menu.getLabels();
            // An index past the end of the labels is ignored.
            if (index < labels.length) {
                //apply locally
                AbstractDashboardLayout layout = getDashboardLayout();

                // Assumes the current layout is a widgets layout, as the cast requires.
                ValueDataStream dataStream = ((AbstractWidgetsDashboardLayout) layout).getWidgetDataStreamProvider().getWidgetDataStream(menu);
                if (dataStream == null) {
                    return;
                }
                if (dataStream.getValueType() instanceof IntValueType) {
                    IntValueType intValueType = (IntValueType) dataStream.getValueType();
                    int from = intValueType.getMin();
                    // The menu value is the stream minimum plus the chosen index; for a minimum of
                    // 1 and index 2 the value becomes "3".
                    menu.setValue(String.valueOf(from + index));

                    // The widget is redrawn with the new value before any hardware action is sent.
                    layout.onWidgetUpdated(menu);

                    if (menu.isReadyForHardwareAction()) {
                        if (menuActionHandler != null) {
                            menuActionHandler.selectItem((Menu) widget, index, this, ((AbstractWidgetsDashboardLayout) layout));
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onWidgetAction(int widgetId, Object data) {
        if (data instanceof WidgetAction) {
            Widget widget = getWidgetById(widgetId);
            if (widget == null) {
                return;
            }
            // The action id is passed to the intent factory as flags.
            int flags = ((WidgetAction) data).getActionId();
            Intent intent = getZenbefenActivity().getAppSettings().getWidgetIntentFactory().createDashboardIntent(getContext(), widget, getDeviceOrGroupId(), getDashBoardType(), flags);
            if (intent != null) {
                // The layout's maximum text size is passed to the opened screen, which returns
                // through onActivityResult with request code 9001.
                intent.putExtra("textSizeMax", ((AbstractWidgetsDashboardLayout) getDashboardLayout()).getTextSizeMax());
                startActivityForResult(intent, 9001);
            }
        } else if (data instanceof PageInfo) {
            PageInfo pageInfo = (PageInfo) data;
            int pageId = pageInfo.getPageId();

            // Page navigation only runs on non-group dashboards and for non-negative page ids.
            if (dashBoardType != DashBoardType.GROUP && pageId >= 0) {
                WelteRa welteRa = UserProfile.INSTANCE.getWelteRa();
                if (welteRa != null) {
                    TileTemplate template = welteRa.getTemplateById(welteRa.getTemplateIdByDeviceId(getDeviceOrGroupId()));
                    // When a template is found but has no widget page with this id, nothing opens;
                    // without a WelteRa or template the page still opens.
                    if (template != null && template.getPage(PageType.WIDGET, pageId) == null) {
                        return;
                    }
                }

                Intent intent = WidgetPageDashboardActivity.createIntent(requireContext(), deviceOrGroupId, pageId, pageInfo.getAnimationType());
                startActivity(intent);

                // SLIDE_TO_LEFT uses the slide-in animation; every other animation type uses the
                // default enter animation.
                if (pageInfo.getAnimationType() == PageAppearanceAnimation.SLIDE_TO_LEFT) {
                    requireActivity().overridePendingTransition(AnimRes.slideLeftEnter, AnimRes.exit);
                } else {
                    requireActivity().overridePendingTransition(AnimRes.enter, AnimRes.exit);
                }
            }
        } else if (data instanceof ButtonType) {
            Widget widget = getWidgetById(widgetId);
            if (widget == null) {
                return;
            }

            ButtonType buttonType = (ButtonType) data;
            // Only the QR button type opens a screen here; other button types are ignored.
            if (buttonType == ButtonType.QR) {
                Context context = getContext();
                Intent intent = getZenbefenActivity().getAppSettings().getWidgetIntentFactory().createWidgetIntent(context, widget, getDeviceOrGroupId(), getDashBoardType(), null, 0);
                if (intent != null) {
                    startActivity(intent);
                    requireActivity().overridePendingTransition(AnimRes.enter, AnimRes.exit);
                }
            }
        }
    }

    @Override
    public void setDashboardLayout(AbstractDashboardLayout layout) {
        super.setDashboardLayout(layout);

        if (layout instanceof AbstractWidgetsDashboardLayout) {
            BaseApplication app = getZenbefenApp();

            AbstractWidgetsDashboardLayout widgetsDashboardLayout = ((AbstractWidgetsDashboardLayout) layout);

            // The menu type is registered separately from the factory's widget types; both use the
            // same listener.
            widgetsDashboardLayout.setWidgetClickListener(WidgetType.MENU, widgetListener);
            for (WidgetType widgetType : app.getWidgetIntentFactory().getWidgetTypes()) {
                widgetsDashboardLayout.setWidgetClickListener(widgetType, widgetListener);
            }

            //app cache
            widgetsDashboardLayout.setAppCache(app.getDataStore());

            if (app instanceof DragListenerProvider) {
                overlayProvider = ((DragListenerProvider) app).getDragListener();
                widgetsDashboardLayout.setWidgetViewOverlayProvider(overlayProvider);
            } else {
                overlayProvider = null;
            }

            // Unlike the login handling in onResponse, the limit is left unchanged when the app is
            // not a FeatureProvider.
            if (app instanceof FeatureProvider) {
                widgetsDashboardLayout.setWidgetLimit(((FeatureProvider) app).getWidgetLimit());
            }

            widgetsDashboardLayout.setDashboardListener(new WidgetDashboardListenerAdapter() {
                @Override
                public void onWidgetChanged(Widget widget) {
                    // Same interception rule as onWidgetClicked, but nothing else happens when the
                    // change is not intercepted.
                    if (overlayProvider != null && overlayProvider.interceptsClick(widget)) {
                        if (getActivity() instanceof WidgetSelectionListener) {
                            ((WidgetSelectionListener) getActivity()).onWidgetSelected(widget);
                        }
                    }
                }

                @Override
                public void onTabSelected(int position) {
                    tabId = position;
                }
            });
        }
    }

    protected void showMenu(Menu menu) {
        // Lazy creation; this is the only place menuActionHandler is set.
        if (menuActionHandler == null) {
            menuActionHandler = getZenbefenActivity().getAppSettings().createNavigator();
        }
        menuActionHandler.openPicker(menu, this);
    }

    protected void startWidgetActivity(Widget widget) {
        BaseApplication app = getZenbefenApp();
        Intent intent = app.getWidgetIntentFactory().createWidgetScreenIntent(getContext(), widget, getDeviceOrGroupId(), getDashBoardType());
        if (intent != null) {
            // Request code 9001 lets onActivityResult recognise the result of this screen.
            startActivityForResult(intent, 9001);
            requireActivity().overridePendingTransition(AnimRes.enter, AnimRes.exit);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A widget screen started with 9001 returns the id of the widget it changed. Only a time
        // input is redrawn with its new settings; a redraw would turn an RGB light in animation
        // to single white.
        if (requestCode == 9001 && resultCode == Activity.RESULT_OK) {
            Widget widget = getWidgetById(data.getIntExtra("widgetId", -1));
            if (widget != null && widget.getType() == WidgetType.TIME_INPUT) {
                getDashboardLayout().onWidgetUpdated(widget);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (widgetReceiver != null) {
            // Pairs with the registration in onResume; the receiver object is kept for the next
            // resume.
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(widgetReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (widgetReceiver == null) {
            widgetReceiver = createUpdateReceiver();
        }

        IntentFilter widgetFilter = new IntentFilter();
        widgetFilter.addAction("com.zenbefen.android.UPDATE_WIDGETS_BY_IDS");
        // Priority has no effect on LocalBroadcastManager delivery order, which ignores it.
        widgetFilter.setPriority(100);
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(widgetReceiver, widgetFilter);
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        AbstractDashboardLayout layout = getDashboardLayout();
        if (layout == null) {
            return;
        }

        if (response instanceof LoginResponse) {
            // After login the drag overlay and widget limit are read again from the application,
            // clearing either one that it no longer provides.
            if (layout instanceof AbstractWidgetsDashboardLayout) {
                BaseApplication app = getZenbefenApp();

                AbstractWidgetsDashboardLayout widgetsDashboardLayout = ((AbstractWidgetsDashboardLayout) layout);
                if (app instanceof DragListenerProvider) {
                    overlayProvider = ((DragListenerProvider) app).getDragListener();
                    widgetsDashboardLayout.setWidgetViewOverlayProvider(overlayProvider);
                } else {
                    widgetsDashboardLayout.setWidgetViewOverlayProvider(null);
                    overlayProvider = null;
                }

                if (app instanceof FeatureProvider) {
                    widgetsDashboardLayout.setWidgetLimit(((FeatureProvider) app).getWidgetLimit());
                } else {
                    widgetsDashboardLayout.setWidgetLimit(null);
                }
            }
        } else if (response instanceof SyncValueResponse) {
            SyncValueResponse valueResponse = (SyncValueResponse) response;
            if (layout instanceof AbstractWidgetsDashboardLayout) {
                // A value sync redraws the widget with onWidgetUpdated, while a property change
                // below re-attaches it with onWidgetAttached.
                Widget widget = getWidgetById(valueResponse.getWidgetId());
                if (widget != null) {
                    layout.onWidgetUpdated(widget);
                }
            }
        } else if (response instanceof SetWidgetPropertyResponse) {
            SetWidgetPropertyResponse propertyResponse = (SetWidgetPropertyResponse) response;
            if (layout instanceof AbstractWidgetsDashboardLayout) {
                Widget widget = getWidgetById(propertyResponse.getWidgetId());
                if (widget != null) {
                    layout.onWidgetAttached(widget);
                }
            }
        } else if (response instanceof GetSuperGraphDataResponse) {
            GetSuperGraphDataResponse dataResponse = (GetSuperGraphDataResponse) response;
            if (layout instanceof AbstractWidgetsDashboardLayout) {
                // The widget for a graph data response is cast to SuperGraph, so the id must
                // belong to such a widget or be unknown.
                SuperGraph superGraph = (SuperGraph) getWidgetById(dataResponse.getWidgetId());
                if (superGraph != null) {
                    layout.onWidgetUpdated(superGraph);
                }
            }
        }
    }

    protected BroadcastReceiver createUpdateReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AbstractDashboardLayout dashboardLayout = getDashboardLayout();
                if (dashboardLayout == null) {
                    return;
                }

                String action = intent.getAction();

                if ("com.zenbefen.android.UPDATE_WIDGETS_BY_IDS".equals(action)) {
                    // Group dashboards read the "groupId" extra, device dashboards the "deviceId"
                    // extra.
                    String extra = (dashBoardType == DashBoardType.GROUP)
                            ? "groupId" : "deviceId";

                    // A broadcast without the matching extra is ignored, so device broadcasts
                    // never reach a group dashboard and vice versa.
                    if (!intent.hasExtra(extra)) {
                        return;
                    }
                    int deviceId = intent.getIntExtra(extra, -1);
                    // -1 applies to every dashboard; any other id must match. With deviceOrGroupId
                    // 5, an extra of 7 is ignored while 5 or -1 goes on.
                    if (deviceId != -1 && deviceId != deviceOrGroupId) {
                        return;
                    }

                    int[] widgetIds = intent.getIntArrayExtra("widgetsIds");
                    if (widgetIds != null) {
                        for (int widgetId : widgetIds) {
                            Widget widget = getWidgetById(widgetId);
                            if (widget != null) {
                                // Each id that resolves to a widget is re-attached; unknown ids
                                // are skipped.
                                getDashboardLayout().onWidgetAttached(widget);
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Implemented by a host activity that wants widgets picked by the drag overlay instead of
     * opened.
     */
    public interface WidgetSelectionListener {

        void onWidgetSelected(Widget widget);

    }
}
