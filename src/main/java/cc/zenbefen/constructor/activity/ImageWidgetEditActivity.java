/*
 * Two-pane image widget editor: the settings fragment tagged WidgetEditor lives in the secondary
 * pane, and URL input fragments open in the primary pane as back-stack entries. The editor asks
 * for a URL screen through onSettingChanged or onRefresh. The URL fragment answers through the
 * UrlInputListener methods, which forward to the editor and then hide the detail pane. Layout
 * state changes switch the editor between expanded and compact modes, and Back handles URL entries
 * before leaving.
 */
package cc.zenbefen.constructor.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.widget.Widget;

import app.res2.ViewIds;

import app.widget.action.WidgetActionFactory;

import app.dialog2.ResponsiveLayoutFragment;

import ui.urlinput.UrlInputFragment;
import ui.urlinput.UrlInputListener;

import app.widget.base.WidgetSettingsCallback;

public class ImageWidgetEditActivity extends DualPaneWidgetEditActivity implements WidgetSettingsCallback, UrlInputListener {

    public static Intent createImageIntent(Context context, Widget widget, DashBoardType dashboardType, int templateId, int pageId, PageType pageType) {
        Intent intent = new Intent(context, ImageWidgetEditActivity.class);
        intent.putExtra("widgetId", widget.getId());
        intent.putExtra("widgetType", widget.getType());
        intent.putExtra("widget", widget);

        intent.putExtra("dashboardType", dashboardType);
        intent.putExtra("templateId", templateId);
        intent.putExtra("pageId", pageId);
        intent.putExtra("pageType", pageType);

        return intent;
    }

    @Override
    public void onUrlReplaced(int pos, String url) {
        // Forwarded only if the editor implements UrlInputListener; the detail pane is hidden
        // either way.
        Fragment settingsFragment = getSupportFragmentManager().findFragmentByTag("WidgetEditor");
        if (settingsFragment instanceof UrlInputListener) {
            ((UrlInputListener) settingsFragment).onUrlReplaced(pos, url);
        }
        hideDetail();
    }

    @Override
    public void onUrlAdded(String url) {
        Fragment settingsFragment = getSupportFragmentManager().findFragmentByTag("WidgetEditor");
        if (settingsFragment instanceof UrlInputListener) {
            ((UrlInputListener) settingsFragment).onUrlAdded(url);
        }
        hideDetail();
    }

    @Override
    public void onUrlDeleted(int pos) {
        Fragment settingsFragment = getSupportFragmentManager().findFragmentByTag("WidgetEditor");
        if (settingsFragment instanceof UrlInputListener) {
            ((UrlInputListener) settingsFragment).onUrlDeleted(pos);
        }
        hideDetail();
    }

    @Override
    public void onSettingChanged(int pos, String url, boolean isCreate) {
        FragmentManager fm = getSupportFragmentManager();
        // The URL fragment is added over the primary pane instead of replacing it, and is tagged
        // and stacked per position, so position 2 gives ImageUpdate2 and each edit is its own
        // back-stack entry.
        fm.beginTransaction()
                .add(getPrimaryPaneId(), UrlInputFragment.newInstanceWithArguments(pos, url, isCreate), "ImageUpdate" + pos)
                .addToBackStack("ImageUpdate" + pos)
                .commit();
    }

    @Override
    public void onRefresh() {
        FragmentManager fm = getSupportFragmentManager();
        // Opens an empty URL input for adding a new image, stacked under ImageCreate.
        fm.beginTransaction()
                .add(getPrimaryPaneId(), UrlInputFragment.newInstance(), "ImageCreate")
                .addToBackStack("ImageCreate")
                .commit();
    }

    @Override
    protected int getSecondaryPaneId() {
        return ViewIds.secondaryPane;
    }

    @Override
    protected ConstraintLayout getRootLayout() {
        return findViewById(ViewIds.rootLayout);
    }

    @Override
    protected View getDetailView() {
        return findViewById(ViewIds.primaryPane);
    }

    @Override
    protected int getPrimaryPaneId() {
        return ViewIds.primaryPane;
    }

    @Override
    protected void applyRootState() {
        // Root state shows the editor in its expanded layout; the stacked state below switches it
        // to compact.
        Fragment settingsFragment = getSupportFragmentManager().findFragmentByTag("WidgetEditor");
        if (settingsFragment instanceof ResponsiveLayoutFragment) {
            ((ResponsiveLayoutFragment) settingsFragment).enableExpandedLayout();
        }
    }

    @Override
    protected void applyStackedState() {
        Fragment settingsFragment = getSupportFragmentManager().findFragmentByTag("WidgetEditor");
        if (settingsFragment instanceof ResponsiveLayoutFragment) {
            ((ResponsiveLayoutFragment) settingsFragment).enableCompactLayout();
        }
    }

    @Override
    public void onBackPressed() {
        // While a URL entry is on the back stack, Back goes to popOrCollapse instead of closing
        // the screen.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            popOrCollapse();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void setupWidgetEditor() {
        FragmentManager fm = getSupportFragmentManager();
        // Same flow as the base editor, except the editor goes into the secondary pane so the
        // primary pane stays free for URL input.
        if (fm.getFragments().isEmpty()) {
            if (getAppSettings() instanceof WidgetActionFactory) {
                // If the app settings object is not a WidgetActionFactory or builds no fragment,
                // the screen finishes with nothing to edit.
                Fragment settingsFragment = ((WidgetActionFactory) getAppSettings()).createFragment(this, widget, dashboardType, templateId, pageId, pageType);
                if (settingsFragment != null) {
                    fm.beginTransaction().replace(getSecondaryPaneId(), settingsFragment, "WidgetEditor").commit();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
    }
}
