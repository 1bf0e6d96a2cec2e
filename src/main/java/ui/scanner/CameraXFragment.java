/*
 * CameraX-based scanner screen that connects a CameraController to the shared scanning flow of
 * BaseScanFragment. The controller and orientation listener are created in onViewCreated, the
 * camera is bound on resume and unbound on pause, and both are released when the view is
 * destroyed. Each decoded value goes through onValueChanged, and orientation changes update the
 * rotation used for the next bind.
 */
package ui.scanner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.camera.view.PreviewView;

import barcode.R;

import app.util.OrientationConstants;

public class CameraXFragment extends BaseScanFragment {

    private CameraController cameraController;
    private OrientationConstants orientationListener;

    @Override
    protected void showSnackbar(int message, int length) {
        // do nothing
    }

    @Override
    protected void applyAutoFocus(boolean on) {
        // Relies on the controller made in onViewCreated, so this must not run before the view
        // exists.
        cameraController.startFocusMetering(on);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_camerax_scanner, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        orientationListener.setListener(null);
        cameraController.setResultListener(null);
        // The listeners are cleared before release so no late value or rotation reaches a fragment
        // without a view.
        cameraController.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        orientationListener.disable();
        cameraController.unbindCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binding is redone on every resume, because onPause unbinds.
        cameraController.startCamera(getContext(), this);
        orientationListener.enable();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        PreviewView previewView = view.findViewById(R.id.preview_view);
        cameraController = new CameraController(previewView);
        cameraController.setResultListener(this::forwardMessage);

        orientationListener = new OrientationConstants(getContext(), 3);
        orientationListener.setListener(this::onRotationChanged);
    }

    private boolean forwardMessage(String message) {
        onValueChanged(message);
        // The returned value is not used by the controller's listener.
        return false;
    }

    private void onRotationChanged(OrientationConstants.Orientation newOrientation) {
        cameraController.updateRotation(newOrientation);
    }
}
