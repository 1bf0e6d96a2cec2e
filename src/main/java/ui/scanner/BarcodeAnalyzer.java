package ui.scanner;

import android.media.Image;

import androidx.camera.core.ImageAnalysis;

import java.util.List;

import sd.a_2;

import u.v_2;

/**
 * Passes each non-null barcode value to the listener, and closes every frame.
 */
public class BarcodeAnalyzer implements ImageAnalysis.Analyzer {

    private ResultListener listener;

    @Override
    public void analyze(final v_2 imageProxy) {
        Image mediaImage = imageProxy.m0();
        // A frame without an image is closed at once so the next frame can be delivered.
        if (mediaImage == null) {
            imageProxy.close();
            return;
        }
        ud.a_2 image = ud.a_2.a(mediaImage, imageProxy.Y().c());
        sd.c_2 options = new sd.c_2.a_2()
                .b(256, 4096)
                .a();
        sd.d_2.a(options).I0(image).addOnSuccessListener(barcodes -> handleBarcodes(imageProxy, barcodes))
                .addOnFailureListener(e -> onAnalysisFailure(imageProxy, e));
    }

    void setListener(ResultListener listener) {
        this.listener = listener;
    }

    private void handleBarcodes(v_2 imageProxy, List<a_2> barcodes) {
        for (Object barcode : barcodes) {
            if (listener != null) {
                String message = ((a_2)barcode).b();
                if (message != null) {
                    listener.onResult(message);
                }
            }
        }
        // The frame is closed only after all results are delivered; the failure path closes it as
        // well.
        imageProxy.close();
    }

    private static void onAnalysisFailure(v_2 imageProxy, Exception e) {
        imageProxy.close();
    }
}
