package app;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.dashboard.widgets.WidgetViewFactory;
import app.launcher.IntentProvider;
import app.lifecycle.LifecycleDispatcher;
import app.menu.WidgetIntentFactory;
import app.provisioning2.BoardInfoProvider;
import app.provisioning2.ProvisioningIntentFactory;
import app.res2.WidgetCreator;
import app.res2.WidgetEditorFactory;
import app.res2.WidgetFactory;
import app.res2.WidgetListHost;
import app.resid2.IdRes;
import app.ui.AbstractActivity;
import app.util.StreamUtils;
import app.util.Version;
import app.widget.action.WidgetActionFactory;
import cc.zenbefen.appexport.zeptosense.HomeActivity;
import cc.zenbefen.appexport.zeptosense.LockActivity;
import cc.zenbefen.appexport.zeptosense.R;
import cc.zenbefen.appexport.zeptosense.StartActivity;
import cc.zenbefen.constructor.activity.PageListConstructorActivity;
import cc.zenbefen.constructor.activity.ProductCreateActivity;
import cc.zenbefen.organization.activity.OrganizationActivity;
import cc.zenbefen.profile.activity.ProfileActivity;
import cc.zenbefen.provisioning.activity.EnhancedWiFiProvisioningActivity;
import cc.zenbefen.provisioning.utils.model.BoardInfo;
import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.Account;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;

import settings.AppSettingsProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The application. The server host comes from the server_host string; the "server" and "port"
 * user preferences override host and port.
 */
public class CoreApplication extends BaseApplication implements IntentProvider, AppSettingsProvider,
        WidgetActionFactory, WidgetListHost, ProvisioningIntentFactory, BoardInfoProvider, WidgetCreator {

    private final WidgetActionFactory editorFactory = new WidgetEditorFactory();

    @Override
    protected LifecycleDispatcher createServerConnection() {
        return new LifecycleDispatcher();
    }

    @Override
    protected String getServerHost() {
        return getString(R.string.server_host);
    }

    /** The user preferences also keep the recent meta templates of each hardware (provisioning). */
    @Override
    protected app.base.UserPreferences createUserPreferences() {
        return new cc.zenbefen.provisioning.utils.MetaTemplateStore(this, getServerHost(), getServerPort());
    }

    /**
     * The launcher marks the app ready, so screens opened from it show no progress dialog.
     */
    @Override
    public void onAppStarted() {
        setReady(true);
    }

    @Override
    public WidgetViewFactory.CustomWidgetFactory createAnalyticsConfig() {
        return new WidgetViewFactory.CustomWidgetFactory() {
            @Override
            public boolean supports(com.zenbefen.android.model.enums.WidgetType type) {
                return type == com.zenbefen.android.model.enums.WidgetType.VIDEO;
            }

            @Override
            public app.dashboard.widgets.BaseWidget create(Context context, com.zenbefen.android.model.enums.WidgetType type) {
                return new videowidget.VideoWidgetAdapter();
            }
        };
    }

    @Override
    public WidgetIntentFactory createWidgetIntentFactory() {
        return new widgetintent.WidgetIntentFactory();
    }

    @Override
    public Intent createLauncherIntent(Context context) {
        return new Intent(context, LockActivity.class);
    }

    /**
     * Menu items of app.screens.MenuFragment: the organization blocks (the third, and the fourth
     * that shows the organization's name) open the organization, the action block the profile,
     * the first block the product constructor, the second (full access only) the claim of a device
     * by its code. Other items open nothing.
     */
    @Override
    public Intent createIntentFor(AbstractActivity activity, int menu) {
        if (menu == IdRes.block_third || menu == IdRes.block_fourth) {
            return new Intent(activity, OrganizationActivity.class);
        } else if (menu == IdRes.action) {
            return new Intent(activity, ProfileActivity.class);
        } else if (menu == IdRes.block_first) {
            return new Intent(activity, ProductCreateActivity.class);
        } else if (menu == IdRes.block_second) {
            return new Intent(activity, app.provisioning3.ClaimDeviceActivity.class);
        }
        return null;
    }

    /** Wi-Fi provisioning of the device that holds this token. */
    @Override
    public Intent createIntent(int deviceId, String token) {
        return new Intent(this, EnhancedWiFiProvisioningActivity.class)
                .putExtra("deviceId", deviceId).putExtra("deviceToken", token);
    }

    @Override
    public void runInActivity(FragmentActivity activity, Runnable action) {
        activity.runOnUiThread(action);
    }

    /**
     * The start screen, on a new task.
     */
    @Override
    public Intent createMainIntent() {
        return new Intent(this, StartActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /**
     * The home screen that follows sign-in, on a new task.
     */
    @Override
    public Intent getIntent() {
        return new Intent(this, HomeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /** A widget added to a dashboard. */
    @Override
    public Widget create(WidgetType type, AppTheme theme) {
        return WidgetFactory.create(this, type, theme);
    }

    @Override
    public boolean hasPermission(Context context) {
        return editorFactory.hasPermission(context);
    }

    @Override
    public boolean canShowPage(Context context, int pageId) {
        return editorFactory.canShowPage(context, pageId);
    }

    @Override
    public boolean canAddWidget(Context context, WidgetType widgetType) {
        return editorFactory.canAddWidget(context, widgetType);
    }

    @Override
    public Fragment createFragment(Context context, Widget widget, DashBoardType dashBoardType, int dashboardId, int pageId, PageType pageType) {
        return editorFactory.createFragment(context, widget, dashBoardType, dashboardId, pageId, pageType);
    }

    @Override
    public Intent createIntent(Context context, Widget widget, DashBoardType dashBoardType, int dashboardId, int pageId, PageType pageType) {
        return editorFactory.createIntent(context, widget, dashBoardType, dashboardId, pageId, pageType);
    }

    @Override
    public boolean isEditable(Context context, WidgetType widgetType) {
        return editorFactory.isEditable(context, widgetType);
    }

    /**
     * Templates and their widgets are shown to users in developer mode.
     */
    @Override
    public boolean isTemplateMode() {
        Account account = UserProfile.INSTANCE.getAccount();
        return account != null && account.isDeveloper();
    }

    /**
     * The app has the widget constructor (templates, widgets and quick start), whoever is signed in.
     */
    @Override
    public boolean hasWidgetSupport() {
        return true;
    }

    /**
     * Users can switch developer mode on and off.
     */
    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public Intent createWidgetListIntent(Context context, int pageId) {
        return PageListConstructorActivity.Companion.createIntent(context, pageId);
    }

    /**
     * The firmware version the app ships for the board's type (assets/boards.json; the image is the
     * asset named after the type), or null.
     */
    private String getShippedFirmware(BoardInfo boardInfo) {
        try (InputStream input = getAssets().open("boards.json")) {
            JSONObject boards = new JSONObject(new String(StreamUtils.readFully(input), StandardCharsets.UTF_8));
            return boardInfo.getBoard() == null ? null : boards.optString(boardInfo.getBoard(), null);
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    @Override
    public String getBoardName(BoardInfo boardInfo) {
        return boardInfo.getBoard() + " " + boardInfo.getVersion();
    }

    /** The app ships firmware for the board's type. */
    @Override
    public boolean isKnownBoard(BoardInfo boardInfo) {
        return getShippedFirmware(boardInfo) != null;
    }

    /** A known board runs the shipped firmware or a newer one, so no update is needed. */
    @Override
    public boolean isSupported(BoardInfo boardInfo) {
        String shipped = getShippedFirmware(boardInfo);
        return shipped != null && boardInfo.getVersion() != null
                && new Version(boardInfo.getVersion()).compareTo(new Version(shipped)) >= 0;
    }

    /** The name of the firmware image asset. */
    @Override
    public String getBoardType(BoardInfo boardInfo) {
        return boardInfo.getBoard();
    }
}
