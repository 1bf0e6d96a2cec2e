/*
 * Hosts the provisioning flow in a child container and swaps the child screen depending on whether
 * a hardware IP address is known and whether scan permissions are missing. Without an IP it goes
 * straight to the exclude-filtered network list. With an IP it shows WifiPointsFragment; when that
 * scan finishes, the IP is cleared and the list is shown with a snackbar, while a failed scan
 * shows ScanPromptFragment. Children call back through SetupNavigator, PermissionListener and
 * ScanListener, and names, IP and tag are restored in onViewCreated before any child is chosen.
 */
package provisioning2;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import cc.zenbefen.widget.ThemeUtils;
import cc.zenbefen.widget.themed.ThemedAppBarLayout;
import cc.zenbefen.widget.themed.ThemedToolbar;

import com.google.android.material.snackbar.Snackbar;

import app.dialog2.ThemedFragment;
import app.provisioning2.LayoutIds;
import app.provisioning2.StringIds;
import app.provisioning2.ViewIds;
import app.wifi.scan.WifiScanner;
import app.wifi.scan.WifiScannerFactory;
import androidx.fragment.app.FragmentActivity;

public class ProvisioningFragment extends ThemedFragment implements SetupNavigator, PermissionListener,
        WifiPointsFragment.ScanListener {

    /**
     * These three fields are filled in onViewCreated and saved in onSaveInstanceState; the show
     * methods read them when they build child fragments.
     */
    private String fragmentTag;
    private String[] names;
    private String ipAddress;

    private ThemedAppBarLayout appBarLayout;


    private void onNavigateUp(View view) {
        requireActivity().onBackPressed();
    }


    /**
     * Pads the app bar by the top system inset so the toolbar clears the status bar, and returns
     * the insets unconsumed.
     */
    private WindowInsets onApplyInsets(View view, WindowInsets windowInsets) {
        appBarLayout.setPaddingRelative(0, windowInsets.getSystemWindowInsetTop(), 0, 0);
        return windowInsets;
    }

    /**
     * The exclude names are stored under the key "names", which onViewCreated and
     * onSaveInstanceState also use.
     */
    public static ProvisioningFragment newInstance(String tag, String[] namesToExclude, String ipAddress) {
        final ProvisioningFragment fragment = new ProvisioningFragment();
        final Bundle args = new Bundle(3);
        args.putStringArray("names", namesToExclude);
        args.putString("tag", tag);
        args.putString("hw_ip_address", ipAddress);
        fragment.setArguments(args);
        return fragment;
    }

    private void showInfo() {
        getChildFragmentManager()
                .beginTransaction()
                .replace(ViewIds.container, new ScanPromptFragment())
                .commit();
    }

    private void showProgress() {
        getChildFragmentManager()
                .beginTransaction()
                .replace(ViewIds.container, WifiPointsFragment.newInstance(fragmentTag, names, ipAddress))
                .commit();
    }

    private void showError() {
        getChildFragmentManager()
                .beginTransaction()
                .replace(ViewIds.container, new ErrorFragment())
                .commit();
    }


    private void showNetworks() {
        getChildFragmentManager().beginTransaction()
                .replace(ViewIds.container, ExcludeNetworksFragment.newInstance(fragmentTag, names))
                .commit();
    }

    /**
     * A null or empty IP leads to the network list; any other value starts WifiPointsFragment with
     * it.
     */
    @Override
    public void onNetworksRequested() {
        if (TextUtils.isEmpty(ipAddress)) {
            showNetworks();
        } else {
            showProgress();
        }
    }

    /**
     * True only when the activity provides a scanner that exists, lacks its permissions and names
     * at least one permission to request; every other case counts as nothing pending.
     */
    protected boolean hasPendingPermissions() {
        final FragmentActivity activity = getActivity();
        if (!(activity instanceof WifiScannerFactory.ScannerProvider)) {
            return false;
        }

        final WifiScannerFactory.ScannerProvider provider = (WifiScannerFactory.ScannerProvider) activity;
        final WifiScanner scanner = provider.createScanner();
        return scanner != null && !scanner.hasPermissions() && scanner.getRequiredPermissions().length > 0;
    }

    @Override
    public void onInfoRequested() {
        showInfo();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onScanFailed() {
        showInfo();
    }

    @Override
    public void onScanFinished() {
        // The IP is cleared so later calls to onNetworksRequested, and the saved state, lead to
        // the plain network list instead of a new scan.
        ipAddress = null;
        showNetworks();

        Snackbar bar = Snackbar.make(requireView(), StringIds.hardware_not_reachable, Snackbar.LENGTH_LONG);
        ThemeUtils.styleSnackbar(bar);
        bar.show();
    }

    @Override
    public void onPermissionDenied() {
        onNetworksRequested();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        final View view = inflater.inflate(LayoutIds.fragment_provisioning, parent, false);
        appBarLayout = view.findViewById(ViewIds.app_bar);
        ThemedToolbar actionBar = appBarLayout.findViewById(ViewIds.toolbar);
        actionBar.setIconFontNavigationIcon();
        actionBar.setNavigationOnClickListener(this::onNavigateUp);
        view.setOnApplyWindowInsetsListener(this::onApplyInsets);

        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A grant of either of the first two permissions is enough, and the flow then resumes
        // through onNetworksRequested, which still takes ipAddress into account.
        if ((requestCode == 101 || requestCode == 102)
                && grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED ||
                (grantResults.length == 2 && grantResults[1] == PackageManager.PERMISSION_GRANTED))) {
            onNetworksRequested();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tag", fragmentTag);
        outState.putStringArray("names", names);
        outState.putString("hw_ip_address", ipAddress);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requests an insets pass so onApplyInsets pads the app bar for the new view.
        ViewCompat.requestApplyInsets(view);

        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            names = savedInstanceState.getStringArray("names");
            ipAddress = savedInstanceState.getString("hw_ip_address");
            fragmentTag = savedInstanceState.getString("tag");
        }

        // This runs on every view creation, so a recreated view gets a fresh child: no IP shows
        // the list, missing permissions show ErrorFragment, and otherwise the IP path starts
        // WifiPointsFragment.
        if (TextUtils.isEmpty(ipAddress)) {
            showNetworks();
        } else if (hasPendingPermissions()) {
            showError();
        } else {
            onNetworksRequested();
        }
    }

    @Override
    public void requestScanPermissions() {
        final FragmentActivity activity = getActivity();
        if (!(activity instanceof WifiScannerFactory.ScannerProvider)) {
            return;
        }

        final WifiScannerFactory.ScannerProvider provider = (WifiScannerFactory.ScannerProvider) activity;
        final WifiScanner scanner = provider.createScanner();

        if (scanner != null && !scanner.hasPermissions()) {
            String[] perms = scanner.getRequiredPermissions();
            if (perms.length > 0) {
                // Two permissions use request code 101 and any other count uses 102;
                // onRequestPermissionsResult accepts both.
                requestPermissions(perms, perms.length == 2 ? 101 : 102);
            }
            // If the scanner needs permissions but lists none, nothing is requested and the screen
            // stays as it is.
            return;
        }

        // The scanner is null or already holds its permissions, so the flow goes on directly.
        onNetworksRequested();
    }
}
