/*
 * Shows either a tile template or a group template, chosen by which extra the launching intent
 * carries, and handles the callbacks raised by the hosted fragments. A delete request goes through
 * a confirm dialog whose tag carries the template id, and onPositive parses that id back before
 * sending the delete. The settings of a group template and the info buttons of datastreams open
 * further screens or sheets. Every exit through back or delete uses the close animation.
 */
package cc.zenbefen.constructor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.talnolix.TileTemplateFragment;
import app.talnolix.GroupTemplateHostFragment;
import app.talnolix.TileTemplateHostFragment;
import app.dialog2.ConfirmDialogFragment;
import res.AnimIds;
import app.res2.LayoutIds;
import app.res2.WidgetListIntents;
import app.res2.ViewIds;
import app.ui.AbstractActivity;
import app.util.NumberParser;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.ThemedToolbar;

import com.zenbefen.android.model.protocol.action.widget.weltera.DeleteTileTemplateAction;
import com.zenbefen.android.model.widget.weltera.GroupTemplate;
import com.zenbefen.android.model.widget.weltera.TileTemplate;

/**
 * Shows one tile template. Edit opens its widget grid; delete sends an action, returns result
 * code 2 and closes with the close animation.
 */
public class TileTemplateActivity extends AbstractActivity
        implements TileTemplateFragment.TileTemplateListener,
        ConfirmDialogFragment.PositiveListener, app.weltera.TileMoveListener,
        app.talnolix.GroupTemplateFragment.GroupTemplateListener {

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
    public void onBackPressed() {
        // super finishes the activity first, then the close animation is applied to that exit.
        super.onBackPressed();
        overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.tileTemplateActivity);

        // Fragments are added only on first creation. After recreation FragmentManager has already
        // restored them.
        if (getSupportFragmentManager().getFragments().isEmpty()) {
            // A "template" extra takes precedence. The group extra is checked only when no tile
            // template was passed.
            TileTemplate tileTemplate = getIntent().getParcelableExtra("template");
            if (tileTemplate != null) {
                TileTemplateHostFragment templateFragment = TileTemplateHostFragment.newInstance(tileTemplate);
                getSupportFragmentManager().beginTransaction()
                        .replace(ViewIds.templateContainer, templateFragment)
                        .commit();
            } else if (getIntent().hasExtra("group")) {
                getSupportFragmentManager().beginTransaction()
                        .replace(ViewIds.templateContainer, GroupTemplateHostFragment.newInstance(getIntent().getParcelableExtra("group")))
                        .commit();
            }
        }
    }

    @Override
    public void onTemplateDeleteRequested(int templateId) {
        // The tag embeds the id, for example "Template_42", so onPositive can tell which template
        // to delete.
        ConfirmDialogFragment deleteDialog = ConfirmDialogFragment
                .newSimpleDialog("Template_" + templateId);
        deleteDialog.show(getSupportFragmentManager(), "confirm_remove_dialog");
    }

    /**
     * "Edit" opens the template's widget grid.
     */
    @Override
    public void onTemplateEditRequested(int templateId) {
        startActivity(WidgetListIntents.createTileWidgetListIntent(getAppSettings(), this, templateId));
    }

    @Override
    public void onPositive(String which) {
        if (which.startsWith("Template_")) {
            // For "Template_42" the substring is "42", giving 42. -1 is passed as the fallback for
            // text that does not parse.
            int templateId = NumberParser.parseInt(which.substring("Template_".length()), -1);
            sendOrQueue(new DeleteTileTemplateAction(templateId));

            // Returns code 2 with no data, so the caller sees a deletion without an id.
            setResult(2);
            finish();

            overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExit);
        }
    }

    /** A mode editor's data stream "info" button: the stream's sheet. */
    @Override
    public void onItemMoved(int productId, int dataStreamId) {
        // Looks the stream up only in the local profile.
        com.zenbefen.android.model.datastream.DataStream dataStream = com.zenbefen.android.model.UserProfile.INSTANCE.getDataStreamByProduct(productId, dataStreamId);
        // A stream that is not found shows nothing and sends no request.
        if (dataStream != null) app.datastream.DataStreamSheet.newInstance(dataStream).show(getSupportFragmentManager(), "DataStreamInfo");
    }

    /** The group editor's settings button: the group template's widget grid. */
    @Override
    public void onGroupTemplateSettingsClick(int templateId) {
        // Opens the widget grid with DashBoardType.GROUP and this template's id.
        startActivity(WidgetListConstructorActivity.createTemplateIntent(this, com.zenbefen.android.model.enums.DashBoardType.GROUP, templateId));
    }

    /** A renamed group template retitles its editor's toolbar. */
    @Override
    public void onGroupTemplateNameChanged(String name) {
        ((ThemedToolbar) findViewById(ViewIds.templateContainer).findViewById(ViewIds.toolbar)).setTitle(name);
    }

    /**
     * Writes the "group" extra, which onCreate checks only when no "template" extra is present.
     */
    public static Intent createIntent(Context context, GroupTemplate group) {
        return new Intent(context, TileTemplateActivity.class).putExtra("group", group);
    }

    public static Intent createIntent(Context context, TileTemplate template) {
        Intent intent = new Intent(context, TileTemplateActivity.class);
        // onCreate reads this back under the same "template" key.
        intent.putExtra("template", template);
        return intent;
    }
}
