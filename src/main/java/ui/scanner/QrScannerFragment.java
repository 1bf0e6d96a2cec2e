/*
 * ZXing-based scanner screen limited to QR codes: inflates a scanner view, registers itself as its
 * listener and ties scanning to resume and pause. Autofocus changes go straight to the view, and
 * snackbars are shown in the layout's coordinator.
 */
package ui.scanner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import barcode.R;

import cc.zenbefen.barcode.widget.ZXingQRCameraView;

import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.BarcodeFormat;

import java.util.Collections;

abstract class QrScannerFragment extends BaseScanFragment {

    private CoordinatorLayout coordinator;

    ZXingQRCameraView scannerView;

    @Override
    protected void applyAutoFocus(boolean on) {
        // A call before the view exists is ignored instead of failing.
        if (scannerView != null) {
            scannerView.setAutoFocus(on);
        }
    }

    @Override
    protected void showSnackbar(int stringResId, int length) {
        Snackbar.make(coordinator, stringResId, length).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zxing_scanner, container, false);
        scannerView = view.findViewById(R.id.qr_camera_view);
        coordinator = view.findViewById(R.id.coordinator);
        // The view reports values back to this fragment, which passes them to onValueChanged in
        // the base class.
        scannerView.setQrCameraViewListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        scannerView.setQrCameraViewListener(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        scannerView.stopScanning();
    }

    @Override
    public void onResume() {
        super.onResume();
        scannerView.startScanning();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Applied after super.onViewCreated, which loads autoFocus from saved state or
        // preferences; applying it earlier would use the field's default.
        scannerView.setAutoFocus(autoFocus);
        scannerView.setFormats(Collections.singletonList(BarcodeFormat.QR_CODE));
    }
}
