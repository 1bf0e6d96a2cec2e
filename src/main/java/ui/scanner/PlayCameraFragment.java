/*
 * CameraX scanner that ScannerFactory returns when Play services are available or can be made
 * available; it adds nothing to CameraXFragment.
 */
package ui.scanner;

public class PlayCameraFragment extends CameraXFragment {

}
