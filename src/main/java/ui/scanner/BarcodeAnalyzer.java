/*
 * Decodes barcodes from CameraX analysis frames with an ML Kit scanner and passes each decoded raw
 * value to a ResultListener. Every frame's ImageProxy is closed on each path: at once when it has
 * no image, otherwise in the success or failure callback after scanning ends.
 */
package ui.scanner;

import android.media.Image;

import androidx.camera.core.ImageAnalysis;

import java.util.List;

import com.google.mlkit.vision.barcode.Barcode;

import androidx.camera.core.ImageProxy;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.common.InputImage;

public class BarcodeAnalyzer implements ImageAnalysis.Analyzer {

    private ResultListener listener;

    /**
     * The scanner is limited to the two format codes passed, so other barcode kinds are not
     * reported.
     */
    private final BarcodeScanner scanner = BarcodeScanning.getClient(new BarcodeScannerOptions.Builder()
            .setBarcodeFormats(256, 4096)
            .build());

    @Override
    public void analyze(final ImageProxy imageProxy) {
        Image mediaImage = imageProxy.getImage();
        // The proxy has to be closed even with no image, because CameraX delivers no further
        // frames to the analyzer until the current one is closed.
        if (mediaImage == null) {
            imageProxy.close();
            return;
        }
        InputImage image = InputImage.fromMediaImage(mediaImage, imageProxy.getImageInfo().getRotationDegrees());
        // Scanning runs asynchronously, so analyze returns before the callbacks run, and the proxy
        // stays open until one of them closes it.
        scanner.process(image).addOnSuccessListener(barcodes -> handleBarcodes(imageProxy, barcodes))
                .addOnFailureListener(e -> onAnalysisFailure(imageProxy, e));
    }

    void setListener(ResultListener listener) {
        this.listener = listener;
    }

    private void handleBarcodes(ImageProxy imageProxy, List<Barcode> barcodes) {
        // Several barcodes in one frame each produce their own onResult call, in the order ML Kit
        // lists them. Values with no raw form are dropped, and nothing is sent while no listener
        // is set.
        for (Object barcode : barcodes) {
            if (listener != null) {
                String message = ((Barcode)barcode).getRawValue();
                if (message != null) {
                    listener.onResult(message);
                }
            }
        }
        imageProxy.close();
    }

    private static void onAnalysisFailure(ImageProxy imageProxy, Exception e) {
        imageProxy.close();
    }
}
