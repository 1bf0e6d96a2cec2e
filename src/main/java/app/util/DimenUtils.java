/*
 * Static helpers that read the current Configuration, display metrics, system services and global
 * settings. They answer layout questions such as unit conversion, tablet and wide-screen
 * breakpoints, and pane and inset shares. They also show and hide the soft keyboard, check
 * permissions and system features, and classify Wi-Fi scan results. The only state is kept inside
 * each listener built by createLayoutListener: it remembers the last keyboard state, so its
 * callback fires only when that state changes.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.R;
import app.core.ThemesManager;

/**
 * Screen size, unit conversion, keyboard, permission and Wi-Fi helpers.
 */
public final class DimenUtils {

    /**
     * Receives the new keyboard state each time the listener from createLayoutListener sees it
     * change.
     */
    public interface LayoutCallback {
        void onLayoutChanged(boolean keyboardOpened);
    }

    private DimenUtils() {
    }

    /**
     * Rounds the exact conversion to the nearest pixel. For example, 10 dp at density 2.75 is 27.5
     * px, which becomes 28.
     */
    public static int dpToPx(float dp, Context context) {
        return Math.round(dpToPxFloat(dp, context));
    }

    public static float dpToPxFloat(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Uses the scaled density, so the result follows the user's font size setting as well as the
     * screen density.
     */
    public static float spToPx(float sp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static boolean isTablet(Context context) {
        return isTablet(context.getResources().getConfiguration());
    }

    public static boolean isTablet(Configuration configuration) {
        // smallestScreenWidthDp is the shorter side of the screen, so the answer does not change
        // on rotation. Exactly 600 counts as a tablet.
        return configuration.smallestScreenWidthDp >= 600;
    }

    public static boolean isLargeScreen(Configuration configuration) {
        // Masks out the size bits and compares them against LARGE. Because the size constants rise
        // from small to xlarge, xlarge screens also qualify.
        return (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Wide enough for two panes: at least 840 dp across.
     */
    public static boolean isWideScreen(Configuration configuration) {
        // Uses the current width, so the same device can be wide in landscape and not in portrait.
        return configuration.screenWidthDp >= 840;
    }

    public static boolean isWideScreen(Context context) {
        return isWideScreen(context.getResources().getConfiguration());
    }

    /**
     * Share of the width that the primary pane takes in a two-pane layout.
     */
    public static float getPaneWidthPercent(Context context) {
        // For example, a tablet's primary pane takes 40% of the width and a phone's takes half.
        return isTablet(context) ? 0.4f : 0.5f;
    }

    /**
     * Share of the width left empty around centred content: none on phones.
     */
    public static float getInsetRatio(Context context) {
        if (!isTablet(context)) {
            return 0f;
        }
        Configuration configuration = context.getResources().getConfiguration();
        // Tablet in landscape gives 0.4 and tablet in portrait gives 0.2; phones returned 0 above.
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? 0.4f : 0.2f;
    }

    /**
     * Side insets matter only in landscape, where the navigation bar or a cutout sits at a side.
     */
    public static boolean shouldIgnoreSideInsets(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static Locale getLocale(Context context) {
        // Takes the first locale in the list, the user's top preference.
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    public static boolean isAnimationEnabled(Context context) {
        // An unset value counts as 1. Only an exact 0 disables animation, so a reduced scale such
        // as 0.5 still counts as enabled.
        return Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1f) != 0f;
    }

    /**
     * Long clicks on text may throw a framework NullPointerException on Android 8.x.
     */
    public static boolean needsNpeGuard() {
        // True only on API 26 and 27.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1;
    }

    public static int getDefaultThemeResId() {
        return R.style.AppTheme;
    }

    public static int getDialogTheme() {
        return R.style.Theme_MaterialComponents_Light_Dialog;
    }

    public static int getBottomSheetTheme() {
        return R.style.Theme_MaterialComponents_Light_BottomSheetDialog;
    }

    /**
     * Loads the current theme, so a dialog built next can be styled from it.
     */
    public static void prepare(Context context) {
        ThemesManager.getInstance().getCurrentTheme(context);
    }

    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static boolean checkSelfPermission(Context context, String permission) {
        // True only for PERMISSION_GRANTED; a denied permission gives false.
        return checkPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasLocationFeature(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION);
    }

    public static boolean isCompanionDeviceSupported(Activity activity) {
        // The SDK check comes first and short-circuits, so the companion feature is only queried
        // on API 26 and above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_COMPANION_DEVICE_SETUP);
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both end in false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean is5GHz(int frequency) {
        // Bounds are exclusive, in MHz. For example, 5180 gives true and 2412 gives false.
        return frequency > 4900 && frequency < 5900;
    }

    /**
     * A network is secured when its capabilities name WEP, WPA or EAP.
     */
    public static boolean isSecure(String capabilities) {
        // A case-sensitive substring match. For example, "[WPA2-PSK-CCMP][ESS]" counts as secured,
        // "[ESS]" does not, and null gives false.
        return capabilities != null && (capabilities.contains("WEP") || capabilities.contains("WPA") || capabilities.contains("EAP"));
    }

    /**
     * Strongest signal first.
     */
    public static void sortByStrength(List<ScanResult> scanResults) {
        // Comparing b with a sorts the list in place by descending level, so -40 dBm comes before
        // -70.
        Collections.sort(scanResults, (a, b) -> Integer.compare(b.level, a.level));
    }

    public static void showKeyboard(View view) {
        // Focus is requested first because showSoftInput acts on the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showKeyboard(View view, Window window) {
        view.requestFocus();
        // Asks for the keyboard through the window's soft input mode rather than the input method
        // manager.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public static void applySoftInputMode(View view, Window window) {
        // A focused view gets a visible keyboard plus resize. Otherwise the mode is resize only,
        // so the layout still adjusts if the keyboard opens later.
        window.setSoftInputMode(view.hasFocus() ? WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null view or a missing service makes this a no-op.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // Falls back to the decor view so a window token is available even when nothing has focus.
        hideKeyboard(activity, focus == null ? activity.getWindow().getDecorView() : focus);
    }

    /**
     * Reports whether the soft keyboard takes more than a quarter of the root view.
     */
    public static ViewTreeObserver.OnGlobalLayoutListener createLayoutListener(Activity activity, View rootView,
                                                                            LayoutCallback callback) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            // null means no layout has been seen yet, so the first layout always reports.
            private Boolean opened;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                rootView.getWindowVisibleDisplayFrame(visible);
                int height = rootView.getRootView().getHeight();
                // Keyboard height is the root height minus the visible bottom. For example, with
                // root 2000 and bottom 1200, 800 > 500 means open; with bottom 1900, 100 means
                // closed.
                boolean nowOpened = height - visible.bottom > height / 4;
                if (opened == null || opened != nowOpened) {
                    opened = nowOpened;
                    // The state is recorded even while the activity is finishing; only the
                    // callback is skipped.
                    if (!activity.isFinishing()) {
                        callback.onLayoutChanged(nowOpened);
                    }
                }
            }
        };
    }
}
