/*
 * Hosts a widget editor in a single layout and turns how the editor ends into a server action and
 * an activity result. onCreate takes the widget and its dashboard location from saved state or
 * intent extras and then calls the subclass's setupWidgetEditor. The editor fragment tagged
 * "WidgetEditor" is the source of the edited widget on close, back and pause. saveWidget sends an
 * edit only when the widget differs from the stored copy, onWidgetChanged sends a delete with
 * result code 2, and resultSet links these to onPause so a finished close is not saved twice.
 * onItemMoved shows a datastream, fetching the product's datastreams once when they are missing.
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
import app.ui.AbstractActivity;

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
 * Single-pane counterpart of DualPaneWidgetEditActivity, with the same save, delete and datastream
 * lookup rules. Here resultSet is private, so subclasses cannot mark a save themselves.
 */
abstract class TemplateWidgetEditActivity extends AbstractActivity implements WidgetSettingsListener {

    /**
     * Returned in the result bundle, and the key saveWidget uses to find the stored widget.
     */
    protected int widgetId;
    /**
     * Replaced in onCreate, and replaced with null if the extra is missing.
     */
    protected WidgetType widgetType = WidgetType.NOT_SUPPORTED;
    protected Widget widget;

    /**
     * Must be present in the bundle. A null value here makes the switches in saveWidget and
     * onWidgetChanged throw NullPointerException.
     */
    protected DashBoardType dashboardType = DashBoardType.TILE;
    protected int templateId = -1;
    /**
     * onCreate's getInt without a default turns a missing extra into 0, replacing this -1.
     */
    protected int pageId = -1;
    /**
     * A null pageType makes every PAGE branch a no-op.
     */
    protected PageType pageType;

    /**
     * Private, so only saveWidget and onWidgetChanged set it true.
     */
    private boolean resultSet;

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
        setContentView(LayoutIds.widgetEditActivity);

        // Saved state is preferred, so after recreation the values come from onSaveInstanceState,
        // which writes the same keys.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        if (bundle == null) {
            // Nothing to edit, so the activity closes before setupWidgetEditor is called.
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

        // Runs after every field above is filled in, because subclasses use them to build the
        // editor.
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
                // The current edits live in the editor fragment, while the widget field only holds
                // what onCreate read.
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

        // Each key here is read back in onCreate. Changing one on only one side loses that value
        // on recreation.
        outState.putParcelable("widget", widget);
        outState.putInt("widgetId", widgetId);
        outState.putSerializable("widgetType", widgetType);
        outState.putInt("templateId", templateId);
        outState.putInt("pageId", pageId);
        outState.putSerializable("dashboardType", dashboardType);
        outState.putSerializable("pageType", pageType);
    }

    protected Bundle getWidgetBundle() {
        // Only the id and the type go back to the caller.
        Bundle bundle = new Bundle(2);
        bundle.putInt("widgetId", widgetId);
        bundle.putSerializable("widgetType", widgetType);
        return bundle;
    }

    @Override
    public void onWidgetChanged(Widget widget) {
        // A delete is sent for the widget's id. For PAGE with a null pageType nothing is sent, yet
        // the result is still 2.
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
        // Keeps the onPause triggered by finish from sending an edit after the delete.
        resultSet = true;

        Intent intent = new Intent();
        intent.putExtras(getWidgetBundle());
        // Code 2 differs from RESULT_OK and RESULT_CANCELED, which marks the result as a deletion.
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

        // Placed after finish so the close animation replaces the default one.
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
        // When there is no WelteRa, or no stored widget under widgetId, the widget is treated as
        // changed and the edit is sent.
        WelteRa tiles = UserProfile.INSTANCE.getWelteRaWithWidgets();
        if (tiles == null) {
            changed = true;
        } else {
            Widget tileWidget = tiles.getWidget(widgetId);
            // Compared by widgetId from the bundle rather than by the edited widget's own id.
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

        // This is set whether or not an action was sent, which stops onPause from saving again
        // after close or back.
        resultSet = true;
    }

    /**
     * Both stay -1 except while a GetProductDataStreamsAction is outstanding for a lookup.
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
            // Fetches only for a product with no datastreams. A product that has datastreams but
            // not this one gets the message straight away.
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
        super.onResponse(response);

        // Any datastreams response resumes the pending lookup, and the false argument limits it to
        // one server request per lookup.
        if (response instanceof ProductDataStreamsResponse
                && pendingProductId != -1
                && pendingDataStreamId != -1) {
            showDataStreamInfo(pendingProductId, pendingDataStreamId, false);
        }
    }
}
