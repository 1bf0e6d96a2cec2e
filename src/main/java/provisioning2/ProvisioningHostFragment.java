/*
 * Hosts the include-filtered provisioning flow in a child container. It shows
 * IncludeNetworksFragment with the given names and icons, or ErrorFragment first when the
 * activity's scanner still needs permissions. Children call back through SetupNavigator and
 * PermissionListener. Requesting networks, a denied permission and a granted one all lead to the
 * network list, while info requests show SetupHintFragment. Names, icons and tag are restored in
 * onViewCreated from saved state or arguments before the first child is chosen.
 */
package provisioning2;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import cc.zenbefen.widget.themed.ThemedAppBarLayout;
import cc.zenbefen.widget.themed.ThemedToolbar;

import app.dialog2.ThemedFragment;
import app.provisioning2.LayoutIds;
import app.provisioning2.ViewIds;
import app.wifi.scan.WifiScanner;
import app.wifi.scan.WifiScannerFactory;

import java.util.HashMap;
import androidx.fragment.app.FragmentActivity;

public class ProvisioningHostFragment extends ThemedFragment implements SetupNavigator, PermissionListener {

    /**
     * These fields are filled in onViewCreated and written back in onSaveInstanceState under the
     * argument keys; showNetworks passes all three on.
     */
    private String[] names;
    private HashMap<String, String> icons;
    private String fragmentTag;

    private ThemedAppBarLayout appBarLayout;

    private void onNavigateUp(View view) {
        requireActivity().onBackPressed();
    }

    /**
     * Pads the top of the app bar by the system window inset and passes the insets on unconsumed.
     */
    private WindowInsets onApplyInsets(View view, WindowInsets windowInsets) {
        appBarLayout.setPaddingRelative(0, windowInsets.getSystemWindowInsetTop(), 0, 0);
        return windowInsets;
    }

    /**
     * Icons are stored as a Serializable HashMap and read back with an unchecked cast.
     */
    public static ProvisioningHostFragment newInstance(String tag, String[] namesToInclude, HashMap<String, String> icons) {
        final ProvisioningHostFragment fragment = new ProvisioningHostFragment();
        final Bundle args = new Bundle(3);
        args.putStringArray("namesToInclude", namesToInclude);
        args.putSerializable("icons", icons);
        args.putString("tag", tag);
        fragment.setArguments(args);
        return fragment;
    }

    private void showInfo() {
        getChildFragmentManager()
                .beginTransaction()
                .replace(ViewIds.container, new SetupHintFragment())
                .commit();
    }

    /**
     * Shows ErrorFragment, whose action button calls back into requestScanPermissions or
     * onPermissionDenied.
     */
    private void showProgress() {
        getChildFragmentManager()
                .beginTransaction()
                .replace(ViewIds.container, new ErrorFragment())
                .commit();
    }


    private void showNetworks() {
        getChildFragmentManager().beginTransaction()
                .replace(ViewIds.container, IncludeNetworksFragment.newInstance(fragmentTag, names, icons))
                .commit();
    }

    /**
     * There is no IP step here, so a request always shows the list.
     */
    @Override
    public void onNetworksRequested() {
        showNetworks();
    }

    /**
     * Returns true only for an existing scanner that lacks permissions and lists at least one to
     * request; an activity that is not a provider, or a null scanner, gives false.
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

    /**
     * A cancel leaves the current child in place.
     */
    @Override
    public void onCancel() {

    }

    /**
     * A denial still shows the network list.
     */
    @Override
    public void onPermissionDenied() {
        showNetworks();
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

        // 101 and 102 are the codes requestScanPermissions sends, and 0 is PERMISSION_GRANTED. Either
        // of the first two grants is enough, so {-1, 0} still shows the list. An empty result
        // leaves the current screen in place.
        if ((requestCode == 101 || requestCode == 102)
                && grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED ||
                (grantResults.length == 2 && grantResults[1] == PackageManager.PERMISSION_GRANTED))) {
            showNetworks();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArray("namesToInclude", names);
        outState.putSerializable("icons", icons);
        outState.putString("tag", fragmentTag);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers an insets pass so onApplyInsets runs for this view.
        ViewCompat.requestApplyInsets(view);

        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            fragmentTag = savedInstanceState.getString("tag");
            names = savedInstanceState.getStringArray("namesToInclude");
            icons = (HashMap<String, String>) savedInstanceState.getSerializable("icons");
        }

        // The child is chosen again on each view creation, so recreation replaces the restored
        // child with a fresh one.
        if (hasPendingPermissions()) {
            showProgress();
        } else {
            showNetworks();
        }
    }

    @Override
    public void requestScanPermissions() {
        final FragmentActivity activity = getActivity();
        // Without a scanner provider the call does nothing and leaves the current screen.
        if (!(activity instanceof WifiScannerFactory.ScannerProvider)) {
            return;
        }

        final WifiScannerFactory.ScannerProvider provider = (WifiScannerFactory.ScannerProvider) activity;
        final WifiScanner scanner = provider.createScanner();
        if (scanner != null && !scanner.hasPermissions()) {
            final String[] perms = scanner.getRequiredPermissions();
            if (perms.length > 0) {
                // Two permissions map to code 101 and any other count to 102; both are the codes
                // onRequestPermissionsResult checks.
                requestPermissions(perms, perms.length == 2 ? 101 : 102);
            }
            // Returns without showing the list while permissions are missing, including when none
            // are listed to request.
            return;
        }

        // A null scanner, or one that already holds its permissions, goes straight to the list.
        showNetworks();
    }
}
