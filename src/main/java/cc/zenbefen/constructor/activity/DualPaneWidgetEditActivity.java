/*
 * Hosts a widget editor in a two-pane layout and turns the editor's outcome into a server action
 * and an activity result. onCreate reads the widget and where it sits on the dashboard, then calls
 * setupWidgetEditor in a subclass, which adds the editor fragment tagged "WidgetEditor". Close,
 * back and pause read the edited widget back from that fragment and pass it to saveWidget, which
 * sends an edit action picked by dashboardType, while onWidgetChanged sends a delete and returns
 * result code 2. The resultSet flag is shared by these paths and stops onPause from saving once a
 * close, back or delete has already handled the widget. A separate path shows a datastream for
 * onItemMoved, asking the server for the product's datastreams once and retrying when onResponse
 * sees the reply.
 */
package cc.zenbefen.constructor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.datastream.DataStreamSheet;
import app.dialog2.MessageDialogFragment;
import app.widget.base.BaseWidgetSettingsFragment;
import app.widget.base.WidgetSettingsListener;
import res.AnimIds;
import app.res2.LayoutIds;
import app.ui.DualPaneActivity;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.ThemedToolbar;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.organization.Product;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.organization.GetProductDataStreamsAction;
import com.zenbefen.android.model.protocol.action.widget.DeleteGroupWidgetAction;
import com.zenbefen.android.model.protocol.action.widget.DeleteWidgetAction;
import com.zenbefen.android.model.protocol.action.widget.EditGroupWidgetAction;
import com.zenbefen.android.model.protocol.action.widget.EditWidgetAction;
import com.zenbefen.android.model.protocol.response.organization.ProductDataStreamsResponse;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.weltera.WelteRa;

/**
 * Subclasses supply setupWidgetEditor and the pane layout. The protected fields carry the widget
 * and its dashboard location to whatever editor fragment they build.
 */
abstract class DualPaneWidgetEditActivity extends DualPaneActivity implements WidgetSettingsListener {

    /**
     * Sent back in the result bundle, and used by saveWidget as the key to find the stored copy of
     * the widget.
     */
    protected int widgetId;
    /**
     * This default lasts only if onCreate returns early, because Bundle.getSerializable returns
     * null for a missing key.
     */
    protected WidgetType widgetType = WidgetType.NOT_SUPPORTED;
    protected Widget widget;

    /**
     * Overwritten in onCreate, so the extra must be present: a switch on a null enum throws
     * NullPointerException.
     */
    protected DashBoardType dashboardType = DashBoardType.TILE;
    protected int templateId = -1;
    /**
     * onCreate reads this with getInt's default of 0, so a missing extra leaves 0 here, not -1.
     */
    protected int pageId = -1;
    /**
     * When null, the PAGE branches of saveWidget and onWidgetChanged send nothing.
     */
    protected PageType pageType;

    /**
     * Becomes true once a save or delete has been done for this close, so onPause does not send a
     * second action.
     */
    protected boolean resultSet;

    @Override
    protected boolean isEdgeToEdge() {
        return true;
    }

    @Override
    protected boolean isLightStatusBar(AppTheme appTheme) {
        return true;
    }

    @Override
    protected void applySystemBarStyle(AppTheme appTheme) {
        super.applySystemBarStyle(appTheme);
        // Set after super so that the brand colour replaces any status bar colour the base style
        // applied.
        getWindow().setStatusBarColor(ThemedToolbar.brandColor);
    }

    @Override
    protected void applyHeaderStyle(AppTheme appTheme) {
        super.applyHeaderStyle(appTheme);
        setIconTint(appTheme.getLightColor());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.widgetEditPanesActivity);

        // Saved state comes first, so a recreated activity restores the values written by
        // onSaveInstanceState and not the original launch extras. Both use the same keys.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        if (bundle == null) {
            // With no extras and no saved state there is nothing to edit, so the activity closes
            // before setupWidgetEditor runs.
            finish();
            return;
        }

        dashboardType = (DashBoardType) bundle.getSerializable("dashboardType");
        templateId = bundle.getInt("templateId", -1);
        pageId = bundle.getInt("pageId");
        pageType = (PageType) bundle.getSerializable("pageType");

        widgetId = bundle.getInt("widgetId");
        widgetType = (WidgetType) bundle.getSerializable("widgetType");
        widget = bundle.getParcelable("widget");

        // Called last because subclasses read the fields filled in above.
        setupWidgetEditor();
    }

    protected abstract void setupWidgetEditor();

    @Override
    protected void onPause() {
        super.onPause();
        if (!resultSet) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag("WidgetEditor");
            if (fragment instanceof BaseWidgetSettingsFragment) {
                // The editor fragment is asked for the widget because the widget field is only set
                // in onCreate and does not hold the user's edits.
                Widget widget = ((BaseWidgetSettingsFragment) fragment).getWidget();
                if (widget != null) {
                    saveWidget(widget);
                    resultSet = false;
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys mirror the reads in onCreate. Dropping one here would make the restored
        // activity fall back to a getInt default or to null.
        outState.putParcelable("widget", widget);
        outState.putInt("widgetId", widgetId);
        outState.putSerializable("widgetType", widgetType);
        outState.putInt("templateId", templateId);
        outState.putInt("pageId", pageId);
        outState.putSerializable("dashboardType", dashboardType);
        outState.putSerializable("pageType", pageType);
    }

    protected Bundle getWidgetBundle() {
        // The result carries only the id and the type, which is why the capacity is 2.
        Bundle bundle = new Bundle(2);
        bundle.putInt("widgetId", widgetId);
        bundle.putSerializable("widgetType", widgetType);
        return bundle;
    }

    @Override
    public void onWidgetChanged(Widget widget) {
        // Sends a delete for the widget's own id. PAGE with no pageType sends nothing but still
        // finishes with code 2.
        switch (dashboardType) {
            case TILE:
                sendOrQueue(DeleteWidgetAction.newDeleteTileTemplateWidgetAction(templateId, widget.getId()));
                break;
            case PAGE:
                if (pageType != null) {
                    sendOrQueue(DeleteWidgetAction.newDeletePageWidgetAction(templateId, pageId, pageType, widget.getId()));
                }
                break;
            case GROUP:
                sendOrQueue(new DeleteGroupWidgetAction(templateId, widget.getId()));
                break;
        }
        // Set before finish so that the onPause that follows does not send an edit for the widget
        // just deleted.
        resultSet = true;

        Intent intent = new Intent();
        intent.putExtras(getWidgetBundle());
        // Code 2 is distinct from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell a
        // delete from a close.
        setResult(2, intent);
        finish();
    }

    @Override
    public void onWidgetClosed(Widget widget) {
        saveWidget(widget);

        Intent intent = new Intent();
        intent.putExtras(getWidgetBundle());
        setResult(Activity.RESULT_OK, intent);
        finish();

        // Called after finish so the close animation replaces the default exit transition.
        overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExit);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("WidgetEditor");
        if (fragment instanceof BaseWidgetSettingsFragment) {
            Widget widget = ((BaseWidgetSettingsFragment) fragment).getWidget();
            if (widget != null) {
                saveWidget(widget);
            }
        }

        Intent intent = new Intent();
        intent.putExtras(getWidgetBundle());
        setResult(Activity.RESULT_OK, intent);
        finish();

        overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExit);
    }

    // Sends an edit only when the widget differs from the stored one
    private void saveWidget(Widget widget) {
        boolean changed;
        // A null WelteRa, or no stored widget under widgetId, counts as changed. In that case the
        // edit is always sent.
        WelteRa tiles = UserProfile.INSTANCE.getWelteRaWithWidgets();
        if (tiles == null) {
            changed = true;
        } else {
            Widget tileWidget = tiles.getWidget(widgetId);
            // The lookup uses widgetId from the bundle, not widget.getId(), so the two must agree
            // for an unchanged widget to be skipped.
            changed = tileWidget == null || !tileWidget.equals(widget);
        }

        if (changed) {
            switch (dashboardType) {
                case TILE:
                    sendOrQueue(EditWidgetAction.newEditTileTemplateWidgetAction(templateId, widget));
                    break;
                case PAGE:
                    if (pageType != null) {
                        sendOrQueue(EditWidgetAction.newEditPageWidgetAction(templateId, pageId, pageType, widget));
                    }
                    break;
                case GROUP:
                    sendOrQueue(new EditGroupWidgetAction(templateId, widget));
                    break;
            }
        }

        // This is set even when nothing was sent, so onPause skips any further save after close or back.
        resultSet = true;
    }

    /**
     * -1 in either field means no datastream lookup is waiting for a server reply.
     */
    private int pendingProductId = -1;
    private int pendingDataStreamId = -1;

    // Loads the product's datastreams once if they are missing, then retries from onResponse
    private void showDataStreamInfo(int productId, int dataStreamId, boolean allowRetry) {
        UserProfile profile = UserProfile.INSTANCE;

        DataStream dataStream = profile.getDataStreamByProduct(productId, dataStreamId);
        if (dataStream != null) {
            pendingProductId = -1;
            pendingDataStreamId = -1;

            DataStreamSheet
                    .newInstance(dataStream)
                    .show(getSupportFragmentManager(), "DataStreamInfo");
        } else {
            Product product = profile.getProduct(productId);
            // A request is sent only when the product has no datastreams at all. If the product
            // has datastreams but not this id, the message is shown at once.
            if (allowRetry && (product == null || product.getDataStreams() == null || product.getDataStreams().length == 0)) {
                pendingProductId = productId;
                pendingDataStreamId = dataStreamId;
                sendOrQueue(new GetProductDataStreamsAction(productId));
            } else {
                pendingProductId = -1;
                pendingDataStreamId = -1;

                MessageDialogFragment
                        .newInstance("Datastream not found")
                        .showMessage(getSupportFragmentManager());
            }
        }
    }

    @Override
    public void onItemMoved(int productId, int dataStreamId) {
        showDataStreamInfo(productId, dataStreamId, true);
    }

    @Override
    public void onResponse(ServerResponse response) {
        // super runs first so the base handles the response before any retry here reads the
        // profile.
        super.onResponse(response);

        // Any ProductDataStreamsResponse triggers the retry while a lookup is pending. The retry
        // passes false, so a second miss shows the message instead of sending another request.
        if (response instanceof ProductDataStreamsResponse
                && pendingProductId != -1
                && pendingDataStreamId != -1) {
            showDataStreamInfo(pendingProductId, pendingDataStreamId, false);
        }
    }
}
