/*
 * Shows a single tile's dashboard and lets users add widgets to it through a separate widget-list
 * screen. The toolbar's add-widget item is inflated only when the application implements
 * WidgetListHost and reports widget support. Tapping that item, or the empty-state button, opens
 * the widget list for the tile's template through an activity-result launcher. On return, the tile
 * is looked up again in the shared UserProfile, and either the widget list is refreshed or the
 * dashboard is requested again.
 */
package app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;

import app.CoreApplication;
import app.dashboard.BaseTileFragment;
import app.res2.WidgetListHost;
import app.resid2.AnimRes;
import app.resid2.IdRes;
import app.resid2.StringRes;

import cc.zenbefen.dashboard.DashboardStrings;
import cc.zenbefen.widget.themed.ThemedToolbar;

import com.zenbefen.android.model.Account;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.widget.weltera.Tile;
import com.zenbefen.android.utils.icons.IconFontDrawable;

public class TileDetailFragment extends BaseTileFragment {

    /**
     * Registered in a field initializer so the call happens while the fragment is constructed,
     * before it is created, as the Activity Result API requires.
     */
    private final ActivityResultLauncher<Intent> editLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            this::onEditResult);

    /**
     * The result code and data are ignored; returning from the widget list is the only signal. The
     * tile is reread by tileId: a null tile leads to refreshWidgetList, and an existing one to a
     * fresh dashboard request.
     */
    private void onEditResult(ActivityResult result) {
        Tile updatedTile = UserProfile.INSTANCE.getTile(tileId);
        if (updatedTile == null) {
            refreshWidgetList();
        } else {
            requestDashboard();
        }
    }

    public static TileDetailFragment newInstanceForTile(int tileId, boolean multiWindowSupport) {
        // The capacity of 2 matches the two keys stored, "tile_id" and "multiWindowSupport".
        Bundle args = new Bundle(2);
        args.putInt("tile_id", tileId);
        args.putBoolean("multiWindowSupport", multiWindowSupport);
        TileDetailFragment fragment = new TileDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean onMenuItemSelected(int itemId) {
        // Only the add-widget item is handled here, the same way as the empty-state button; every
        // other id goes to the base class.
        if (itemId == IdRes.addWidget) {
            onEmptyButtonClick();
            return true;
        } else {
            return super.onMenuItemSelected(itemId);
        }
    }

    @Override
    protected void onEmptyButtonClick() {
        Tile tile = UserProfile.INSTANCE.getTile(tileId);
        // Without a tile there is no template id to open the widget list with, so the click does
        // nothing.
        if (tile == null) {
            return;
        }

        CoreApplication application = (CoreApplication) requireActivity().getApplication();
        editLauncher.launch(
                ((WidgetListHost) application)
                        .createWidgetListIntent(getContext(), tile.getTemplateId()));
        // Called right after launch so the custom enter and exit animations apply to this
        // transition.
        requireActivity().overridePendingTransition(AnimRes.enterAnim, AnimRes.exitAnim);
    }

    @Override
    protected void inflateMenu(Toolbar toolbar) {
        CoreApplication application = (CoreApplication) requireActivity().getApplication();
        // If the application lacks widget support, this menu is skipped and the toolbar gets only
        // what the base class adds.
        if (application instanceof WidgetListHost
                && ((WidgetListHost) application).hasWidgetSupport()) {
            toolbar.inflateMenu(StringRes.titleString);

            MenuItem addWidget = toolbar.getMenu().findItem(IdRes.addWidget);

            // The icon is a font glyph tinted with the themed toolbar's icon colour, so the
            // toolbar passed in is cast to ThemedToolbar.
            addWidget.setIcon(
                    IconFontDrawable.builder(requireContext())
                            .text(getString(DashboardStrings.stepRight))
                            .normal()
                            .color(((ThemedToolbar) toolbar).getIconColor())
                            .build());
        }

        // The base menu is inflated after this fragment's own items.
        super.inflateMenu(toolbar);
    }

    @Override
    protected boolean shouldShowEmptyState() {
        Account account = UserProfile.INSTANCE.getAccount();
        // With no account, or one that is neither developer nor super admin, the empty state is
        // not shown.
        return account != null && (account.isDeveloper() || account.isSuperAdmin());
    }
}
