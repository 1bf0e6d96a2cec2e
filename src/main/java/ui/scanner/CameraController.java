/*
 * Runs a CameraX back-camera session for a PreviewView: a preview plus an analysis stage whose
 * BarcodeAnalyzer forwards each value to the current result listener. startCamera checks the
 * camera permission, waits for the camera provider and binds both stages to a lifecycle owner.
 * Autofocus is a repeated center metering action scheduled on the preview view, and it is
 * cancelled by unbinding. Rotation updates take effect on the next bind, and release must come
 * last because it shuts down the analysis executor.
 */
package ui.scanner;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import logging.Logger2;

import androidx.camera.core.Camera;
import androidx.camera.core.SurfaceOrientedMeteringPointFactory;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.MeteringPoint;

import app.util.OrientationConstants;

@TargetApi(21)
class CameraController {

    private ResultListener resultListener;

    private final PreviewView previewView;
    /**
     * Single thread that runs every analysis frame, created with the controller and shut down in
     * release.
     */
    private final ExecutorService executor;

    private ProcessCameraProvider cameraProvider;
    private Camera camera;
    private boolean autoFocusing = false;
    /**
     * Read only when building the use cases, so a change applies the next time the camera is
     * bound.
     */
    private int displayRotation = 0;

    // 0 selects 4:3, 1 selects 16:9
    private static int pickAspectRatio(int width, int height) {
        // Uses long side over short side, so orientation does not matter; a tie picks 4:3.
        // Example: 1080x1920 gives 1.78, which is 0.44 from 4:3 and 0 from 16:9, so 16:9. A
        // 1000x1000 screen gives 1.0, so 4:3.
        float previewRatio = (float) Math.max(width, height)
                / Math.min(width, height);
        if (Math.abs(previewRatio - 4.0f / 3.0f)
                <= Math.abs(previewRatio - 16.0f / 9.0f)) {
            return 0;
        }
        return 1;
    }

    private ImageAnalysis buildAnalysis(Context context) {
        ImageAnalysis.Builder analysisBuilder =
                new ImageAnalysis.Builder();
        analysisBuilder.setBackpressureStrategy(0);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        analysisBuilder.setTargetRotation(displayRotation);
        analysisBuilder.setTargetAspectRatio(pickAspectRatio(metrics.widthPixels, metrics.heightPixels));
        // A new analyzer is built for each bind and wired to barcodeListener, not to
        // resultListener directly.
        BarcodeAnalyzer resultScanner = new BarcodeAnalyzer();
        resultScanner.setListener(barcodeListener);
        ImageAnalysis analysis = analysisBuilder.build();
        analysis.setAnalyzer(executor, resultScanner);
        return analysis;
    }

    /**
     * Reads resultListener each time a value arrives, so after setResultListener(null) values are
     * dropped even while the camera is still bound.
     */
    private final ResultListener barcodeListener = new ResultListener() {
        @Override
        public boolean onResult(String message) {
            if (resultListener != null) resultListener.onResult(message);
            return false;
        }
    };

    @SuppressLint("RestrictedApi")
    CameraController(PreviewView previewView) {
        this.previewView = previewView;
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Runs on the main executor once the provider future completes; if getting the provider fails,
     * it logs and returns without binding.
     */
    private void bindCamera(final ListenableFuture<ProcessCameraProvider> cameraProviderFuture, Context context, LifecycleOwner lifecycleOwner, CameraSelector cameraSelector) {
        try {
            cameraProvider = cameraProviderFuture.get();
        } catch (ExecutionException | InterruptedException | CancellationException e) {
            Logger2.logError("CameraManager", "cameraProvider", e);
            return;
        }
        Preview.Builder previewBuilder =
                new Preview.Builder();
        previewBuilder.setTargetName("AcmePreview");
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        previewBuilder.setTargetRotation(displayRotation);
        previewBuilder.setTargetAspectRatio(pickAspectRatio(metrics.widthPixels, metrics.heightPixels));
        Preview preview = previewBuilder.build();
        // Any use cases still bound from an earlier start are released before the new pair is
        // bound.
        cameraProvider.unbindAll();
        try {
            camera = cameraProvider.bindToLifecycle(
                    lifecycleOwner,
                    cameraSelector,
                    preview,
                    buildAnalysis(context)
            );
            // The surface provider is attached only after a successful bind; a failed bind is
            // logged and leaves camera unchanged.
            preview.setSurfaceProvider(previewView.getSurfaceProvider());
        } catch (IllegalArgumentException | IllegalStateException e) {
            Logger2.logError("CameraManager", "bindToLifecycle", e);
        }
        if (camera != null && autoFocusing) {
            // Focusing starts one second after binding, and only if autofocus was turned on before
            // the bind finished.
            previewView.postDelayed(focusRunnable, 1000L);
        }
    }

    @SuppressLint("RestrictedApi")
    private void bindCameraProvider(Context context, LifecycleOwner lifecycleOwner) {
        // Clears the old camera and any pending focus before the asynchronous provider lookup.
        unbindCamera();
        CameraSelector cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(1).build();
        final ListenableFuture<ProcessCameraProvider> cameraProviderFuture =
                ProcessCameraProvider.getInstance(context);
        cameraProviderFuture.addListener(() -> bindCamera(cameraProviderFuture, context, lifecycleOwner, cameraSelector), ContextCompat.getMainExecutor(context));
    }

    private final Runnable focusRunnable = this::triggerAutoFocus;

    private void triggerAutoFocus() {
        startFocusMetering(true);
    }

    void startFocusMetering(boolean on) {
        // The flag is recorded even when no camera is bound, so a later bind still starts
        // focusing.
        autoFocusing = on;
        if (!on) {
            // Turning off removes a pending delayed start and cancels metering already running.
            previewView.removeCallbacks(focusRunnable);
            if (camera != null) {
                camera.getCameraControl().cancelFocusAndMetering();
            }
            return;
        }
        if (camera == null) {
            return;
        }
        SurfaceOrientedMeteringPointFactory meteringPointFactory =
                new SurfaceOrientedMeteringPointFactory(previewView.getWidth(), previewView.getHeight());
        // Focus on the centre of the preview.
        MeteringPoint centerPoint = meteringPointFactory
                .createPoint(previewView.getWidth() / 2f, previewView.getHeight() / 2f);
        // The action cancels itself after five seconds; nothing shown here starts it again.
        FocusMeteringAction action = new FocusMeteringAction.Builder(
                centerPoint, 1).setAutoCancelDuration(5L, TimeUnit.SECONDS).build();
        camera.getCameraControl().startFocusAndMetering(action);
    }

    @SuppressLint("RestrictedApi")
    void unbindCamera() {
        if (cameraProvider != null) {
            cameraProvider.unbindAll();
        }
        camera = null;
        // Removes any delayed focus start so it cannot run against a camera that is no longer
        // bound.
        previewView.removeCallbacks(focusRunnable);
    }

    void setResultListener(ResultListener onResultListener) {
        this.resultListener = onResultListener;
    }

    void updateRotation(OrientationConstants.Orientation newOrientation) {
        displayRotation = newOrientation.getRotation();
    }

    void startCamera(Context context, LifecycleOwner lifecycleOwner) {
        // Without the camera permission nothing is bound and no error is reported.
        if (ContextCompat.checkSelfPermission(context, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
            bindCameraProvider(context, lifecycleOwner);
        }
    }

    void release() {
        unbindCamera();
        // A shut-down executor takes no new tasks, so the controller cannot serve a new analysis
        // stage after this.
        executor.shutdown();
    }

}
