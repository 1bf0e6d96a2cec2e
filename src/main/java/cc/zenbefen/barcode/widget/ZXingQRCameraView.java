/*
 * Camera preview that scans only QR codes and reports each decoded text to a ValueCallback, drawn
 * under a custom square viewfinder. setup restricts formats and installs the result handler from
 * either constructor. startScanning and stopScanning open and close the camera, and
 * setQrCameraViewListener sets the callback that receives both decoded text and resets.
 * Preview-frame and flash errors are logged instead of thrown, and a failed frame triggers onReset
 * on the listener. FramingView sizes a centered square from the view's dimensions and masks
 * everything around it.
 */
package cc.zenbefen.barcode.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import barcode.ScannerColors;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import me.dm7.barcodescanner.core.DisplayUtils;
import me.dm7.barcodescanner.core.IViewFinder;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import java.util.Collections;
import java.util.List;

import logging.Logger2;

import app.logs.callbacks.ValueCallback;

public class ZXingQRCameraView extends ZXingScannerView {

    /**
     * Receives decoded text and reset notifications; when null, results and resets are dropped.
     */
    private ValueCallback listener;

    public ZXingQRCameraView(Context context) {
        super(context);
        setup();
    }

    public ZXingQRCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    private void setup() {
        List<BarcodeFormat> formats = Collections.singletonList(BarcodeFormat.QR_CODE);
        setFormats(formats);

        setResultHandler(new ZXingScannerView.ResultHandler() {
            @Override
            public void handleResult(Result result) {
                if (listener != null) {
                    listener.onValueChanged(result.getText());
                }
            }
        });
    }

    @Override
    protected IViewFinder createViewFinderView(Context context) {
        return new FramingView(context);
    }

    public void startScanning() {
        // Autofocus and flash are set after the camera starts; flash is forced off, and setFlash
        // swallows any error from that.
        startCamera();
        setAutoFocus(true);
        setFlash(false);
    }

    public void stopScanning() {
        stopCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        try {
            super.onPreviewFrame(data, camera);
        } catch (Exception e) {
            Logger2.logError(getClass().getSimpleName(), "onPreviewFrame", e);
            if (listener != null) {
                listener.onReset();
            }
        }
    }

    @Override
    public void setFlash(boolean flag) {
        try {
            super.setFlash(flag);
        } catch (RuntimeException re) {
            Logger2.logError(getClass().getSimpleName(), "setFlash", re);
        }
    }

    public void setQrCameraViewListener(ValueCallback listener) {
        this.listener = listener;
    }

    // Viewfinder that masks everything outside a square frame and draws the frame's corners.
    private static class FramingView extends View implements IViewFinder {

        private Rect framingRect;

        private Paint cornerPaint;
        private Paint borderPaint;
        private Paint maskPaint;

        private int cornerLength;

        public FramingView(Context context) {
            super(context);
            initPaints();
        }

        /**
         * The interface's styling setters are ignored; the look is fixed by the paints built in
         * initPaints.
         */
        @Override
        public void setLaserEnabled(boolean laserEnabled) {

        }

        @Override
        public void setLaserColor(int laserColor) {

        }

        @Override
        public void setMaskColor(int maskColor) {
        }

        @Override
        public void setBorderAlpha(float alpha) {
        }

        @Override
        public void setBorderCornerRadius(int borderCornerRadius) {
        }

        @Override
        public void setViewFinderOffset(int offset) {
        }

        @Override
        public void setBorderStrokeWidth(int borderStrokeWidth) {
        }

        @Override
        public void setBorderLineLength(int borderLineLength) {
        }

        @Override
        public void setBorderColor(int borderColor) {

        }

        @Override
        public void setBorderCornerRounded(boolean isBorderCornerRounded) {

        }

        @Override
        public void setSquareViewFinder(boolean isSquareViewFinder) {

        }

        private void initPaints() {
            setBackgroundColor(Color.TRANSPARENT);

            cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            cornerPaint.setColor(ContextCompat.getColor(getContext(), ScannerColors.cornerColor));
            cornerPaint.setStrokeWidth(6f);

            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setColor(ContextCompat.getColor(getContext(), ScannerColors.borderColor));
            // The 12 px stroke is centered on the frame edges, so it reaches 6 px on either side;
            // that 6 px is the gap the mask leaves around the frame.
            borderPaint.setStrokeWidth(12f);
            borderPaint.setStyle(Paint.Style.STROKE);

            maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            maskPaint.setColor(ContextCompat.getColor(getContext(), ScannerColors.maskColor));
            maskPaint.setStyle(Paint.Style.FILL);
        }

        @Override
        public void setupViewFinder() {
            updateFramingRect();
            invalidate();
        }

        /**
         * Fills the canvas outside the frame grown by 6 px on each side: a top band, left and
         * right strips spanning that grown height, and a bottom band, so the mask stops where the
         * border stroke ends.
         */
        public void drawMask(Canvas canvas) {
            int width = canvas.getWidth();
            int height = canvas.getHeight();

            // Draw masks in four rectangles:
            canvas.drawRect(0, 0, width, framingRect.top - 6, maskPaint);
            canvas.drawRect(0, framingRect.top - 6, framingRect.left - 6, framingRect.bottom + 6, maskPaint);
            canvas.drawRect(framingRect.right + 6, framingRect.top - 6, width, framingRect.bottom + 6, maskPaint);
            canvas.drawRect(0, framingRect.bottom + 6, width, height, maskPaint);
        }

        private void drawCorners(Canvas canvas) {
            // Each corner gets two lines of length cornerLength along the frame edges, each
            // starting 6 px past the corner so the two 12 px strokes overlap into a square corner
            // without a notch.
            canvas.drawLine(framingRect.left, framingRect.top - 6,
                    framingRect.left, framingRect.top + cornerLength, borderPaint);
            canvas.drawLine(framingRect.left - 6, framingRect.top,
                    framingRect.left + cornerLength, framingRect.top, borderPaint);

            canvas.drawLine(framingRect.left, framingRect.bottom + 6,
                    framingRect.left, framingRect.bottom - cornerLength, borderPaint);
            canvas.drawLine(framingRect.left - 6, framingRect.bottom,
                    framingRect.left + cornerLength, framingRect.bottom, borderPaint);

            canvas.drawLine(framingRect.right, framingRect.top - 6,
                    framingRect.right, framingRect.top + cornerLength, borderPaint);
            canvas.drawLine(framingRect.right + 6, framingRect.top,
                    framingRect.right - cornerLength, framingRect.top, borderPaint);

            canvas.drawLine(framingRect.right, framingRect.bottom + 6,
                    framingRect.right, framingRect.bottom - cornerLength, borderPaint);
            canvas.drawLine(framingRect.right + 6, framingRect.bottom,
                    framingRect.right - cornerLength, framingRect.bottom, borderPaint);
        }

        public synchronized void updateFramingRect() {
            int width = (int) (DisplayUtils.getScreenOrientation(getContext()) != Configuration.ORIENTATION_PORTRAIT ? getHeight() * 0.8f : getWidth() * 0.8f);
            cornerLength = width / 8;
            int left = (getWidth() - width) / 2;
            int top = (getHeight() - width) / 2;
            framingRect = new Rect(left, top, left + width, top + width);
        }

        @Override
        public Rect getFramingRect() {
            return framingRect;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // framingRect stays null until a size change or setupViewFinder computes it, so
            // nothing is drawn before then.
            if (framingRect == null) {
                return;
            }

            drawMask(canvas);
            drawCorners(canvas);
        }

        @Override
        protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
            // Recomputes the square on every resize so the frame stays centered.
            updateFramingRect();
        }
    }
}
