/*
 * Picks the scanner screen: the CameraX and ML Kit fragment when Play services are available or
 * their problem is one the user can resolve, and the ZXing fallback otherwise.
 */
package ui.scanner;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public final class ScannerFactory {

    public static BaseScanFragment create(Context context) {
        BaseScanFragment fragment;
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        // A user-resolvable error still selects the Play services path, not the fallback.
        if (resultCode == ConnectionResult.SUCCESS || GoogleApiAvailability.getInstance().isUserResolvableError(resultCode)) {
            fragment = new PlayCameraFragment();
        } else {
            fragment = new ZxingFallbackFragment();
        }
        return fragment;
    }

}
