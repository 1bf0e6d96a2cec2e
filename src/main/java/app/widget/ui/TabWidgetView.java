/*
 * Renders a tab-strip widget by treating its whole view as a ThemedTabLayout and keeping its tabs
 * in step with the model's labels and selection index on each updateView. One nested
 * TabSelectionListener is created by whichever of bindData or bindSettings runs first. It holds
 * the outward callback and turns tab positions into model tab ids before forwarding them.
 * updateView trims surplus tabs, relabels the remaining ones, appends any missing ones and then
 * selects the active index. releaseView clears both fields, so updateView and applyEnabledState
 * need bindData to have run first.
 */
package app.widget.ui;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.DashboardStrings;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.ThemedTabLayout;

import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.tabs.Tab;
import com.zenbefen.android.model.widget.interfaces.tabs.Tabs;
import com.google.android.material.tabs.TabLayout;

public class TabWidgetView extends WidgetRenderer {

    private ThemedTabLayout tabLayout;
    private TabSelectionListener tabListener;
    /**
     * Cap on visible tabs; updateView applies it only when positive, so the default -1 or any
     * value up to zero means no cap.
     */
    private int maxTabs = -1;

    public TabWidgetView() {
        super(LayoutIds.widget_tabs);
    }

    @Override
    protected void applyViewTheme(Context context, View view, AppTheme theme, Widget widget) {
        tabLayout.onThemeLoaded(theme);
    }

    @Override
    protected void applyLabelTheme(Context context, View view, AppTheme theme) {
        // nothing to apply
    }

    @Override
    protected void bindData(Context context, View view, Widget widget) {
        tabLayout = (ThemedTabLayout) view;
        // Reuses a listener already created by bindSettings, so a callback set before binding is
        // kept.
        if (tabListener == null) {
            tabListener = new TabSelectionListener();
        }
        tabLayout.addOnTabSelectedListener(tabListener);
    }

    @Override
    protected void releaseView(View view) {
        if (tabListener != null) {
            ((ThemedTabLayout) view).removeOnTabSelectedListener(tabListener);
            tabListener.setCallback(null);
        }
        tabListener = null;
        tabLayout = null;
    }

    @Override
    public void setClickListener(View view, Widget widget, View.OnClickListener clickListener) {
        view.setOnClickListener(clickListener);
    }

    @Override
    public void applyEnabledState(View view, Widget widget, boolean enabled) {
        // The dev-mode flag is the inverse of enabled: a disabled widget turns it on.
        tabLayout.setDevModeOn(!enabled);
    }

    @Override
    public void updateView(View view, Widget widget) {
        super.updateView(view, widget);

        Tabs tabsWidget = (Tabs) widget;
        // Ids are remapped on every update so that positions reported later match the current
        // model tabs.
        tabListener.mapTabIds(tabsWidget);

        String[] tabNames = tabsWidget.getTabsLabels();
        int labelsCount = tabNames.length;
        int activeTabIndex = tabsWidget.getSelectionIndex();
        Resources resources = tabLayout.getResources();

        int tabCount;

        // Example: with maxTabs 3, 5 existing tabs and 4 labels, tabCount and labelsCount both
        // become 3, and a selection index of 4 falls back to 0 because that tab will not be shown.
        if (maxTabs > 0) {
            tabCount = Math.min(maxTabs, tabLayout.getTabCount());
            labelsCount = Math.min(maxTabs, tabNames.length);

            if (activeTabIndex >= maxTabs) {
                activeTabIndex = 0;
            }
        } else {
            tabCount = tabLayout.getTabCount();
        }

        // set up clipping parent
        boolean isTop = tabsWidget.getY() != 0;
        // Children and padding are clipped only when the widget's Y is nonzero; at Y 0 tab content
        // may draw outside the layout's bounds.
        tabLayout.setClipChildren(isTop);
        tabLayout.setClipToPadding(isTop);

        // With no labels, every tab is removed and all selection handling is skipped.
        if (labelsCount == 0) {
            if (tabCount > 0) {
                tabLayout.removeAllTabs();
            }
            return;
        }

        if (tabCount > labelsCount) {
            for (int i = labelsCount; i < tabCount; i++) {
                // Always removes at index labelsCount, because each removal shifts the next
                // surplus tab into that slot; with 5 tabs and 3 labels, index 3 is removed twice.
                tabLayout.removeTabAt(labelsCount);
            }
        }

        int tabIndex = 0;
        // tabCount was read before trimming, so the break at labelsCount keeps this loop on tabs
        // that still exist.
        for (int iterationTabIndex = 0; iterationTabIndex < tabCount; iterationTabIndex++) {
            if (iterationTabIndex >= labelsCount) {
                break;
            }

            TabLayout.Tab tab = tabLayout.getTabAt(iterationTabIndex);
            if (tab != null) {
                // An empty label gets a default name formatted with the one-based position, so the
                // first tab is numbered 1.
                if (TextUtils.isEmpty(tabNames[tabIndex])) {
                    tab.setText(resources.getString(DashboardStrings.tab_default_name, tabIndex + 1));
                } else {
                    tab.setText(tabNames[tabIndex]);
                }

                TextView textView = (TextView) tab.getCustomView();
                if (textView != null) {
                    textView.setText(tab.getText());
                }

                // Counts only tabs that were found, and marks where appending new tabs starts
                // below.
                tabIndex++;
            }
        }

        boolean active = false;

        if (tabIndex < labelsCount) {
            for (int i = tabIndex; i < labelsCount; i++) {
                TabLayout.Tab tab = tabLayout.newTab();
                if (TextUtils.isEmpty(tabNames[i])) {
                    tab.setText(resources.getString(DashboardStrings.tab_default_name, i + 1));
                } else {
                    tab.setText(tabNames[i]);
                }

                // The new tab at the active index is added already selected while the listener is
                // attached, so the callback does see that selection.
                if (activeTabIndex == i) {
                    tabLayout.addTab(tab, true);
                    active = true;
                } else {
                    tabLayout.addTab(tab);
                }
            }
        }

        // If the active tab was not among the appended ones, it is selected with the listener
        // detached, so no callback fires; an out-of-range index gives null and nothing is
        // selected.
        if (!active) {
            tabLayout.removeOnTabSelectedListener(tabListener);
            final TabLayout.Tab tabAt = tabLayout.getTabAt(activeTabIndex);
            if (tabAt != null) {
                tabAt.select();
            }
            tabLayout.addOnTabSelectedListener(tabListener);
        }

        // Moves the indicator to the active index when the layout's selection differs from it, for
        // example when no tab exists at that index.
        if (tabLayout.getSelectedTabPosition() != activeTabIndex) {
            tabLayout.setScrollPosition(activeTabIndex, 0f, true);
        }
    }

    @Override
    public void bindSettings(cc.zenbefen.dashboard.TabSelectionListener tabSelectionListener) {
        // Creates the listener if bindData has not yet done so, so the callback can be set before
        // or after binding.
        if (tabListener == null) {
            tabListener = new TabSelectionListener();
        }
        tabListener.setCallback(tabSelectionListener);
    }

    @Override
    public void setMaxStreams(int maxTabs) {
        this.maxTabs = maxTabs;
    }

    private static final class TabSelectionListener implements TabLayout.OnTabSelectedListener {

        private cc.zenbefen.dashboard.TabSelectionListener callback;
        /**
         * Maps tab position to model tab id; a position with no entry reports the position itself.
         */
        private final SparseIntArray tabIds = new SparseIntArray();

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            // Reselecting the current tab reports the same id as a fresh selection, so the
            // callback fires on every tap.
            int index = tab.getPosition();
            if (callback != null) {
                callback.onTabSelected(tabIds.get(index, index));
            }
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            int index = tab.getPosition();
            if (callback != null) {
                callback.onTabSelected(tabIds.get(index, index));
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        void setCallback(cc.zenbefen.dashboard.TabSelectionListener callback) {
            this.callback = callback;
        }

        void mapTabIds(Tabs tabs) {
            // In compatibility mode the map is emptied, so callbacks receive raw positions.
            if (tabs.isCompatibilityMode()) {
                this.tabIds.clear();
            } else {
                // Entries are overwritten by position but never removed here, so if the model
                // loses tabs, higher positions keep their earlier ids.
                int i = 0;
                for (Tab tab : tabs.getTabs()) {
                    tabIds.put(i++, tab.getId());
                }
            }
        }
    }

}
