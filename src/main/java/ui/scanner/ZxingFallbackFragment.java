/*
 * QR fallback scanner that starts the scanner view again after each value, so scanning goes on
 * after a detection.
 */
package ui.scanner;

public class ZxingFallbackFragment extends QrScannerFragment {

    public void onQrCodeDetected(boolean hasQrCode) {
        // do nothing
    }

    @Override
    public void onValueChanged(String message) {
        super.onValueChanged(message);
        scannerView.startScanning();
    }

}
