/*
 * Edits the tab list of a tabs widget in a RecyclerView whose adapter holds one TileItem per tab,
 * with 10 items as the cap and a footer row for adding tabs. bindWidget fills the adapter from a
 * copy of the widget's tabs, and addTab grows the list. Picking a tab records it and its position,
 * so a negative or cancelled confirmation can put it back. Confirmation tags start with "tab_" or
 * "widget_", and the dialog callbacks dispatch on the "tab_" prefix. onSaveValues writes the
 * adapter's items back to the widget in list order.
 */
package app.widget.editor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Application;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.interfaces.tabs.Tab;
import com.zenbefen.android.model.widget.interfaces.tabs.Tabs;

import java.util.ArrayList;

import org.apache.commons.lang3.ArrayUtils;

import app.widget.base.BaseWidgetSettingsFragment;

import app.widget.action.FeatureProvider;

import app.dialog2.ConfirmDialogFragment;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;

import app.ui.adapter.RuleListAdapter;
import app.ui.adapter.TileItem;
import app.ui.adapter.TileSource;

import app.swipe.SwipeCallback;

import app.util.NumberParser;

public final class TabsEditorFragment extends BaseWidgetSettingsFragment<Tabs> implements ConfirmDialogFragment.CancelListener, ConfirmDialogFragment.NegativeListener {

    private RecyclerView tabsList;
    private RuleListAdapter tabsAdapter;
    private ItemTouchHelper itemTouchHelper;

    /**
     * Last tab passed to onTabPicked and its adapter position; onCancelled and onNegative reinsert
     * it there.
     */
    private TileItem selectedTab;
    private int selectedTabPosition;

    public TabsEditorFragment() {
        super(LayoutIds.TABS_SETTINGS);
    }

    /**
     * The adapter is given this callback in bindViews before itemTouchHelper is created, so the
     * null check skips drag requests made before the helper exists.
     */
    private void startTabDrag(RecyclerView.ViewHolder item) {
        if (itemTouchHelper != null) {
            itemTouchHelper.startDrag(item);
        }
    }

    /**
     * Stores the tab and position first, because confirmTabRemoval and the later dialog callbacks
     * read them.
     */
    private void onTabPicked(TileItem widgetTile, int position, int height) {
        selectedTab = widgetTile;
        selectedTabPosition = position;
        animateListHeight(tabsList, height);
        tabsAdapter.setFooterVisible(true);
        confirmTabRemoval();
    }

    /**
     * Sets the adapter's lock level from the application's TABS feature; if the application is not
     * a FeatureProvider, the level is left unchanged. This runs from bindViews and again on every
     * onResume.
     */
    private void loadTabWidgets() {
        Application application = requireActivity().getApplication();
        if (application instanceof FeatureProvider) {
            tabsAdapter.setLockLevel(((FeatureProvider) application).getFeatures().getWidgetProvider(WidgetType.TABS));
        }
    }

    private void confirmTabRemoval() {
        UserProfile userProfile = UserProfile.INSTANCE;
        if (userProfile.getWelteRaWithWidgets() == null) {
            return;
        }

        int tabId = selectedTab.number;
        WidgetList widgetList = userProfile.getWelteRaWithWidgets().getGroupOrTileTemplateWidgets(templateId);
        boolean needConfirm = false;

        // A null widget list for the template counts as no widgets on the tab, so no dialog is
        // shown.
        if (widgetList != null) {
            needConfirm = widgetList.hasWidgetsOnTab(tabId);
        }

        if (needConfirm) {
            // The tag carries the tab id: tab 3 gives "tab_3", which onPositive parses back. Back
            // presses and outside taps don't dismiss this dialog.
            DialogFragment dialog = ConfirmDialogFragment.newMessageDialog(
                    "tab_" + tabId,
                    getString(StringRes.REMOVE_TAB_CONFIRMATION));
            dialog.setCancelable(false);
            dialog.show(getChildFragmentManager(), "confirm_remove_dialog");
        } else {
            tabsAdapter.setFooterVisible(true);
        }
    }

    @Override
    public void onPositive(String tag) {
        super.onPositive(tag);
        if (tag.startsWith("tab_")) {
            // substring(4) drops the "tab_" prefix, so "tab_3" gives 3. A result of -1, the
            // fallback passed in, stops here.
            int tabId = NumberParser.parseInt(tag.substring(4), -1);
            if (tabId == -1) {
                return;
            }

            tabsAdapter.setFooterVisible(true);
        }
    }

    @Override
    protected void bindViews(@NonNull View rootView) {
        super.bindViews(rootView);

        TextView blockTitle = rootView.findViewById(ViewIds.LABEL_TITLE);
        if (blockTitle != null) {
            blockTitle.setText(StringRes.TABS_TITLE);
        }

        tabsList = rootView.findViewById(ViewIds.RECYCLER_VIEW);
        tabsList.setHasFixedSize(true);
        tabsList.setLayoutManager(new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.VERTICAL, false));
        tabsList.setNestedScrollingEnabled(false);

        tabsAdapter = new RuleListAdapter(2, StringRes.TAB_ITEM_PROMPT, StringRes.TAB_ADD_PROMPT, this::startTabDrag);
        tabsAdapter.setPositionOffset(1);
        tabsAdapter.setFooterVisible(true);
        tabsAdapter.setAddListener(this::addTab);
        tabsAdapter.setItemListener(this::onTabPicked);
        tabsList.setAdapter(tabsAdapter);

        SwipeCallback swipeCallback = new SwipeCallback(tabsAdapter);
        itemTouchHelper = new ItemTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(tabsList);

        loadTabWidgets();
    }

    @Override
    public void onCancelled(@NonNull String tag) {
        // Undoes a removal: the saved tab returns to its old position and the list height is
        // animated to the new count. The footer shows only while getItemCount() is below 10, so a
        // count of 10 after reinsertion hides it.
        if (tag.startsWith("tab_")) {
            tabsAdapter.insertItem(selectedTabPosition, selectedTab);
            animateListHeight(tabsList, tabsAdapter.getItemCount());
            tabsAdapter.setFooterVisible(tabsAdapter.getItemCount() < 10);
        }
    }

    @Override
    protected void onSaveValues() {
        // Each TileItem's number becomes the tab id and its label the tab label, in the adapter's
        // current order.
        ArrayList<TileItem> items = tabsAdapter.getItems();
        Tab[] tabs = new Tab[items.size()];
        int i = 0;
        for (TileItem tab : items) {
            tabs[i] = new Tab(tab.number, tab.label);
            i++;
        }
        widget.setTabs(tabs);
    }

    @Override
    protected void confirmClose() {
        UserProfile userProfile = UserProfile.INSTANCE;
        if (userProfile.getWelteRaWithWidgets() == null) {
            return;
        }

        saveViewsToWidget();

        SparseArray widgetList = userProfile.getWelteRaWithWidgets().getGroupOrTileTemplateWidgets(templateId);

        // The change is notified directly only when the widget is unchanged and the template's
        // list is null or has at most one entry. Any other case, such as two entries, shows a
        // confirmation tagged "widget_" plus the widget id.
        if (!widget.isChanged() && (widgetList == null || widgetList.size() <= 1)) {
            notifyWidgetChanged();
        } else {
            String message = getString(StringRes.DELETE_WIDGET_CONFIRMATION);
            DialogFragment dialog = ConfirmDialogFragment.newMessageDialog(
                    "widget_" + widgetId,
                    message);
            dialog.show(getChildFragmentManager(), "DeleteConfirmation");
        }
    }

    @Override
    public void onNegative(@NonNull String tag) {
        if (tag.startsWith("tab_")) {
            tabsAdapter.insertItem(selectedTabPosition, selectedTab);
            animateListHeight(tabsList, tabsAdapter.getItemCount());
            tabsAdapter.setFooterVisible(tabsAdapter.getItemCount() < 10);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadTabWidgets();
    }

    public void addTab() {
        int tabsCount = tabsAdapter.getItemCount();

        // At exactly 10 items the item is added at once, without resizing. Any other count first
        // animates the list one row taller and adds the item only when that animation ends.
        if (tabsCount == 10) {
            // In compatibility mode every tab gets id 0; otherwise the adapter supplies the next
            // id.
            if (widget.isCompatibilityMode()) {
                tabsAdapter.addItem(0, "");
            } else {
                tabsAdapter.addItem(tabsAdapter.getNextId(), "");
            }
        } else {
            animateHeightWithListener(tabsList, tabsAdapter.getItemCount() + 1, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    if (widget.isCompatibilityMode()) {
                        tabsAdapter.addItem(0, "");
                    } else {
                        tabsAdapter.addItem(tabsAdapter.getNextId(), "");
                    }

                    // The footer hides once getItemCount() reaches 10.
                    tabsAdapter.setFooterVisible(tabsAdapter.getItemCount() < 10);
                }
            });
        }
    }

    @Override
    public void bindWidget(@NonNull Tabs widget) {
        super.bindWidget(widget);

        // Compatibility mode makes the list read-only with adapter mode 3; otherwise it is
        // editable with mode 2.
        if (widget.isCompatibilityMode()) {
            tabsAdapter.setEditable(false);
            tabsAdapter.setMode(3);
        } else {
            tabsAdapter.setEditable(true);
            tabsAdapter.setMode(2);
        }

        TabsDataSource dataSource = new TabsDataSource(widget);
        tabsAdapter.setItems(dataSource);

        // The height is set without animation to fit the loaded items. With 10 tabs, the footer
        // for adding more is hidden.
        setListHeight(tabsList, tabsAdapter.getItemCount());
        if (dataSource.getCount() == 10) {
            tabsAdapter.setFooterVisible(false);
        }
    }

    /**
     * Works on a copy of the widget's tab array taken at construction, so replacing entries in the
     * widget's array later doesn't reach it. Each getItem call builds a new TileItem from the
     * tab's id and label.
     */
    private static final class TabsDataSource implements TileSource {

        private final Tab[] tabs;

        public TabsDataSource(@NonNull Tabs widget) {
            tabs = ArrayUtils.clone(widget.getTabs());
        }

        @Override
        public int getCount() {
            return tabs.length;
        }

        @NonNull
        @Override
        public TileItem getItem(int i) {
            return new TileItem(tabs[i].getId(), tabs[i].getLabel());
        }
    }
}
