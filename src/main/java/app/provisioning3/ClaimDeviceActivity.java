/*
 * Claims a device by its scanned code. On a fresh start the scan hint is shown. openScanner swaps
 * in the scanner, handleUrl keeps the scanned text as the token and shows the claim form, and
 * getAuthToken returns that token. The token survives recreation through the saved state. A
 * CLAIM_DEVICE reply either ends the screen with the device id as its result or shows an error
 * fragment.
 */
package app.provisioning3;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cc.zenbefen.widget.block.InputLayout;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.AbstractErrorServerResponse;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.device.DeviceResponse;

import app.R;
import app.res2.ViewIds;
import app.ui.AbstractActivity;
import databinding.ActivityProductCreateBinding;
import ui.scanner.ScannerFactory;
import ui.scanner.UrlHandler;

/**
 * Claims a device by the code on it: the scan hint, the scanner, then the name; the claim reply
 * closes the screen with the device id.
 */
public class ClaimDeviceActivity extends AbstractActivity implements ProvisioningCallbacks, UrlHandler {

    /**
     * The last scanned claim token. It is null until handleUrl runs and is restored in onCreate
     * after recreation.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ActivityProductCreateBinding.inflate(getLayoutInflater()).getRoot());
        setTitle(R.string.menu_claim_device);
        setupBackNavigation();
        // Only a fresh start adds the first fragment, because on recreation the fragment manager
        // restores the one already shown.
        if (savedInstanceState == null) {
            show(ScanHintFragment.newInstance(false));
        } else {
            token = savedInstanceState.getString("token");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("token", token);
    }

    private void show(Fragment fragment) {
        // Each step replaces the container's previous fragment, and no back stack entry is added,
        // so Back does not walk through the steps.
        getSupportFragmentManager().beginTransaction().replace(ViewIds.container, fragment).commit();
    }

    @Override
    public void openScanner() {
        setTitle(R.string.scanTitle);
        show(ScannerFactory.create(this));
    }

    /** The scanned code is the device's claim token. */
    @Override
    public boolean handleUrl(String url, Fragment fragment) {
        // The scanned url is stored before the switch so a later getAuthToken returns it.
        // Returning true reports the url as handled.
        token = url;
        setTitle(R.string.menu_claim_device);
        show(new ClaimDeviceFragment());
        return true;
    }

    @Override
    public void submitName(String name) {
    }

    @Override
    public void onContinue() {
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void bindInputLayout(InputLayout input) {
    }

    @Override
    public String normalizeName(String deviceName) {
        // Only surrounding whitespace is cut, so " Lamp " becomes "Lamp".
        return deviceName.trim();
    }

    @Override
    public String getAuthToken(String normalizedName) {
        return token;
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);
        // Replies for other actions still pass through the base handler above but get no claim
        // handling here.
        if (response.getActionId() != Action.CLAIM_DEVICE) {
            return;
        }
        if (response instanceof DeviceResponse && response.isSuccess()) {
            // On success the device id goes back in the "deviceId" extra with RESULT_OK, and the
            // screen closes.
            setResult(RESULT_OK, new Intent().putExtra("deviceId", ((DeviceResponse) response).getObjectBody().getId()));
            finish();
        } else {
            // A failed reply, or one that is not a DeviceResponse, shows the error fragment. It
            // carries the server's message when the reply is an AbstractErrorServerResponse, and
            // null otherwise.
            show(ProvisioningErrorFragment.newInstance(false,
                    response instanceof AbstractErrorServerResponse ? ((AbstractErrorServerResponse) response).getErrorMessage() : null));
        }
    }
}
