/*
 * Shows a list of widget types the user can add to a dashboard tile, group or page, and forwards
 * menu events to the host activity. Mode, page type and template id come from the arguments or
 * saved state in onViewCreated, which builds the menu adapter before the first refreshWidgets
 * call. refreshWidgets reads the user profile to mark single-instance widgets already present and
 * to toggle the two hint blocks. It runs again on resume, on becoming visible and on certain
 * server responses. The host can call applyLayoutState to enable only items whose size still fits
 * the dashboard.
 */
package app.weltera;

import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.valuetext.GridLayoutFactory;
import app.valuetext.WidgetSize;
import app.valuetext.WidgetSizeSpec;
import app.valuetext.WidgetSpecFactory;

import app.dialog2.ServerAwareFragment;
import app.ui.binding3.TitledListBinding;
import app.res2.DimenIds;
import app.widget.action.WidgetViewProvider;
import app.widget.action.WidgetViewProviderSource;

import app.clients.SpacingItemDecoration;
import cc.zenbefen.constructor.widget.adapter.menu.WidgetMenuAdapter;
import cc.zenbefen.constructor.widget.adapter.menu.WidgetMenuFactory;
import cc.zenbefen.constructor.widget.adapter.menu.WidgetMenuItem;
import cc.zenbefen.dashboard.EditableWidgetsDashboardLayout;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.widget.themed.ThemedToolbar;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.widget.GetWelteRaAction;
import com.zenbefen.android.model.widget.weltera.WelteRa;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Needs a host activity implementing WidgetActionListener to receive events; with any other host,
 * clicks and menu events are dropped.
 */
public class DashboardWidgetsFragment extends ServerAwareFragment {

    private static final String KEY_MODE = "mode";

    private static final String KEY_TEMPLATE_ID = "templateId";

    private TitledListBinding binding;

    /**
     * TILE until onViewCreated reads the mode from saved state or arguments; it decides whether
     * the adapter is built in tile mode and whether the empty-list hints may show.
     */
    private DashBoardType dashBoardType = DashBoardType.TILE;

    /**
     * -1 until set from the bundle; it selects which tile or group template's widgets
     * refreshWidgets reads.
     */
    private int templateId = -1;

    private WidgetMenuAdapter menuAdapter;

    private PageType pageType;

    /**
     * Each callback re-reads getActivity() at call time; a null or non-listener activity fails the
     * instanceof test, so the event is silently dropped.
     */
    private final WidgetMenuAdapter.MenuListener menuActionListener = new WidgetMenuAdapter.MenuListener() {

        @Override
        public void onWidgetPicked(WidgetType widgetType) {
            FragmentActivity activity = getActivity();
            if (activity instanceof WidgetActionListener) {
                ((WidgetActionListener) activity).onWidgetAdd(widgetType);
            }
        }

        @Override
        public void onDismiss() {
            FragmentActivity activity = getActivity();
            if (activity instanceof WidgetActionListener) {
                ((WidgetActionListener) activity).onMenuDismissed();
            }
        }

        @Override
        public void onWidgetNamed(WidgetType widgetType, String name) {
            FragmentActivity activity = getActivity();
            if (activity instanceof WidgetActionListener) {
                ((WidgetActionListener) activity).onWidgetNamed(widgetType, name);
            }
        }

    };

    /**
     * Shared by both hint blocks; the host tells them apart by the clicked view's id.
     */
    private void onTileViewClick(View view) {
        if (getActivity() instanceof WidgetActionListener) {
            ((WidgetActionListener) getActivity()).onViewClick(view.getId());
        }
    }

    /**
     * Pads the header frame by the top system inset so it sits below the status bar; the insets
     * are returned unconsumed so other views still receive them.
     */
    private WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        binding.sectionFrame.setPaddingRelative(0,
                insets.getSystemWindowInsetTop(),
                0,
                0);
        return insets;
    }

    public static DashboardWidgetsFragment newInstance(DashBoardType mode, int templateId) {
        DashboardWidgetsFragment settingsFragment = new DashboardWidgetsFragment();

        Bundle args = new Bundle(2);
        args.putSerializable(KEY_MODE, mode);
        args.putInt(KEY_TEMPLATE_ID, templateId);
        settingsFragment.setArguments(args);

        return settingsFragment;
    }

    /**
     * Unlike newInstance, also stores the page type, which onViewCreated passes to
     * WidgetMenuFactory to choose the menu items.
     */
    public static DashboardWidgetsFragment newInstanceWithPageType(DashBoardType widgetsMode, int templateId, PageType pageType) {
        DashboardWidgetsFragment menuFragment = new DashboardWidgetsFragment();

        Bundle args = new Bundle(3);
        args.putSerializable(KEY_MODE, widgetsMode);
        args.putSerializable("pageType", pageType);
        args.putInt(KEY_TEMPLATE_ID, templateId);
        menuFragment.setArguments(args);

        return menuFragment;
    }

    /**
     * Implemented by the host activity to receive widget menu events
     */
    public interface WidgetActionListener {

        void onWidgetAdd(WidgetType widgetType);

        void onWidgetNamed(WidgetType widgetType, String name);

        void onMenuDismissed();

        void onViewClick(int id);
    }

    /**
     * Early returns leave the adapter's selection as it was; only the full path clears it and
     * reselects.
     */
    private void refreshWidgets() {
        WelteRa devTiles = UserProfile.INSTANCE.getWelteRaWithWidgets();

        // Profile data not loaded yet: request it from the server and hide both hints. The
        // response lands in onResponse, which calls this method again.
        if (devTiles == null) {
            sendAction(new GetWelteRaAction(true));

            binding.secondBlock.setVisibility(View.GONE);
            binding.firstBlock.setVisibility(View.GONE);
            return;
        }

        // A null list for this template id is treated like missing data: both hints hidden, no
        // selection change.
        WidgetList widgets = devTiles.getGroupOrTileTemplateWidgets(templateId);
        if (widgets == null) {
            binding.secondBlock.setVisibility(View.GONE);
            binding.firstBlock.setVisibility(View.GONE);
            return;
        }

        // For an empty tile or group template, the first hint always shows, and the second only
        // when templates of the matching kind exist. Pages never show either hint.
        if (widgets.isEmpty()) {
            if (dashBoardType != DashBoardType.PAGE) {
                boolean hasTemplates = false;
                if (devTiles.isTileTemplateId(templateId)) {
                    hasTemplates = devTiles.getTemplates().size() > 0;
                } else {
                    hasTemplates = devTiles.getGroupTemplates().size() > 0;
                }
                binding.secondBlock.setVisibility(hasTemplates ? View.VISIBLE : View.GONE);
                binding.firstBlock.setVisibility(View.VISIBLE);
            } else {
                binding.secondBlock.setVisibility(View.GONE);
                binding.firstBlock.setVisibility(View.GONE);
            }
        } else {
            binding.secondBlock.setVisibility(View.GONE);
            binding.firstBlock.setVisibility(View.GONE);
        }

        // Marks only types that allow a single instance and are already on the template, so the
        // adapter can flag them as already added.
        menuAdapter.clearSelection();
        for (int i = 0, count = widgets.size(); i < count; i++) {
            WidgetType widgetType = widgets.valueAt(i).getType();
            if (widgetType.isSingleSupported()) {
                menuAdapter.setItemSelected(widgetType, true);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The click listeners and insets listener are attached here, but the adapter is created
        // later in onViewCreated, so refreshWidgets must not run before that.
        binding = TitledListBinding.inflate(inflater, container, false);
        binding.listRecycler.setLayoutManager(new LinearLayoutManager(inflater.getContext(), RecyclerView.VERTICAL, false));
        binding.listRecycler.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelOffset(DimenIds.listSpacing)));

        View.OnClickListener l = this::onTileViewClick;
        binding.secondBlock.setOnClickListener(l);
        binding.firstBlock.setOnClickListener(l);

        binding.getRoot().setOnApplyWindowInsetsListener(this::onApplyWindowInsets);

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the listener so the adapter holds no reference to this fragment after its view
        // is gone.
        menuAdapter.setListener(null);
    }

    @Override
    public void onHiddenChanged(boolean hide) {
        super.onHiddenChanged(hide);
        if (!hide) {
            refreshWidgets();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshWidgets();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_MODE, dashBoardType);
        outState.putSerializable("pageType", pageType);
        outState.putInt(KEY_TEMPLATE_ID, templateId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewCompat.requestApplyInsets(view);

        // Falls back to the creation arguments on first creation. Both bundles use the same keys,
        // so one read path handles either source; a missing page type reads as null.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            this.dashBoardType = (DashBoardType) savedInstanceState.getSerializable(KEY_MODE);
            this.pageType = (PageType) savedInstanceState.getSerializable("pageType");
            this.templateId = savedInstanceState.getInt(KEY_TEMPLATE_ID, -1);
        }

        menuAdapter = new WidgetMenuAdapter(dashBoardType == DashBoardType.TILE);
        menuAdapter.setListener(menuActionListener);
        binding.listRecycler.setAdapter(menuAdapter);

        // The view provider is optional and is set only when the Application implements
        // WidgetViewProviderSource.
        Application app = requireActivity().getApplication();
        if (app instanceof WidgetViewProviderSource) {
            WidgetViewProvider provider = ((WidgetViewProviderSource) app).getWidgetViewProvider();
            menuAdapter.setViewProvider(provider);
        }

        menuAdapter.setItems(WidgetMenuFactory.itemsFor(dashBoardType, pageType));

        // The first pass runs after the items are set, so the selection marks apply to the current
        // list.
        refreshWidgets();
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        // Only the listed action ids cause a refresh; all other responses are ignored here.
        short cmdId = response.getActionId();
        switch (cmdId) {
            case 161:
            case 163:
            case 182:
            case 184: {
                refreshWidgets();
                break;
            }
        }
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.widgetBox;
    }

    @Override
    protected void applyExtraTheme(View rootView, AppTheme appTheme) {
        super.applyExtraTheme(rootView, appTheme);

        // Needs binding, so this must run after onCreateView.
        binding.sectionFrame.setBackgroundColor(ThemedToolbar.brandColor);
        binding.captionText.applyTextStyle(appTheme, appTheme.header.getTextStyle());
        binding.captionText.setTextColor(Color.WHITE);
    }

    // Enables each menu item whose widget fits into the dashboard at its default or minimum size
    public void applyLayoutState(EditableWidgetsDashboardLayout dashboard) {
        // Each menu item is checked against the dashboard's grid: it is enabled if its default
        // size fits, or else if its minimum size fits. TABS ignores the minimum size.
        LinkedHashMap<Integer, List<WidgetMenuItem>> itemsMap = menuAdapter.getItems();
        // Caches canPlaceWidget results by size. Minimum-size results go in the same map, so a
        // later item whose default size equals an earlier minimum size reuses that answer.
        Map<WidgetSize, Boolean> fitMap = new HashMap<>();
        WidgetSpecFactory specFactory = GridLayoutFactory.INSTANCE.factoryFor(dashboard.getGridMode());

        for (List<WidgetMenuItem> items : itemsMap.values()) {
            for (WidgetMenuItem item : items) {
                WidgetType widgetType = item.getWidgetType();
                WidgetSizeSpec spec = specFactory.specFor(widgetType);
                WidgetSize defaultSize = spec.defaultSize();

                // TABS is always checked directly against its default size, bypassing the cache,
                // with no fallback to a minimum size.
                if (widgetType == WidgetType.TABS) {
                    item.setEnabled(dashboard.canPlaceWidget(defaultSize));
                } else if (fitMap.containsKey(defaultSize)) {
                    // A cached true enables the item at once. A cached false falls back to a fresh
                    // check of this item's minimum size.
                    Boolean fit = fitMap.get(defaultSize);
                    item.setEnabled(fit != null && fit);
                    if (fit == null || !fit) {
                        item.setEnabled(dashboard.canPlaceWidget(spec.minSize()));
                    }
                } else {
                    boolean defaultsFit = dashboard.canPlaceWidget(defaultSize);
                    fitMap.put(defaultSize, defaultsFit);
                    item.setEnabled(defaultsFit);

                    WidgetSize minSize = spec.minSize();
                    boolean minFits = dashboard.canPlaceWidget(minSize);
                    fitMap.put(minSize, minFits);

                    if (!defaultsFit) {
                        item.setEnabled(minFits);
                    }
                }

                // Pushes the new enabled state to the adapter one item at a time.
                menuAdapter.updateItem(item);
            }
        }
    }

}
