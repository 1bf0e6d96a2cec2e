/*
 * Reads a QR code from an image given by URI and reports the parsed code to the parent fragment.
 * newInstance stores the URI, and onStart runs a single loader with id 0. The loader decodes the
 * image in two passes, bounds first and then a downsampled bitmap, and hands the bitmap to
 * QrCodeUtil for decoding and parsing. onLoadFinished reports a null result as onCodeError(null)
 * and any other result as onCodeLoaded, provided the parent implements QrResultListener.
 */
package ui.qrscan;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import java.io.InputStream;

import app.ui.binding3.RootConstraintBinding;
import app.dialog2.ThemedFragment;
import logging.Logger2;
import app.qr.QrCodeUtil;

public class QrImageFragment extends ThemedFragment {

    /**
     * Creates a new fragment.
     *
     * @return a new fragment object
     */
    @NonNull
    public static QrImageFragment newInstance(@NonNull Uri uri) {
        QrImageFragment fragment = new QrImageFragment();

        Bundle args = new Bundle(1);
        args.putParcelable("uri", uri);

        fragment.setArguments(args);
        return fragment;
    }

    private final LoaderManager.LoaderCallbacks<QrCodeUtil.ProjectQrCode> loaderCallbacks =
            new LoaderManager.LoaderCallbacks<QrCodeUtil.ProjectQrCode>() {

                @NonNull
                @Override
                public Loader<QrCodeUtil.ProjectQrCode> onCreateLoader(int id, @Nullable Bundle args) {
                    return new QrImageLoader(requireContext(),
                            args == null ? null : (Uri) args.getParcelable("uri"));
                }

                @Override
                public void onLoadFinished(Loader<QrCodeUtil.ProjectQrCode> loader, @Nullable QrCodeUtil.ProjectQrCode code) {
                    // Every failure path in the loader ends here as null, so the error callback
                    // carries no message.
                    if (code == null) {
                        if (getParentFragment() instanceof QrResultListener) {
                            ((QrResultListener) getParentFragment()).onCodeError(null);
                        }
                        return;
                    }
                    if (getParentFragment() instanceof QrResultListener) {
                        ((QrResultListener) getParentFragment()).onCodeLoaded(code);
                    }
                }

                @Override
                public void onLoaderReset(Loader<QrCodeUtil.ProjectQrCode> loader) {

                }
            };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return RootConstraintBinding.inflate(inflater, container, false).getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // initLoader reuses an existing loader for id 0, and forceLoad makes it decode again on
        // every start, because the loader does not begin loading by itself.
        LoaderManager.getInstance(this).initLoader(0, getArguments(), loaderCallbacks).forceLoad();
    }

    private static final class QrImageLoader extends AsyncTaskLoader<QrCodeUtil.ProjectQrCode> {

        private final Uri uri;

        public QrImageLoader(@NonNull Context context,
                             @Nullable Uri uri) {
            super(context);
            this.uri = uri;
        }

        @Override
        public QrCodeUtil.ProjectQrCode loadInBackground() {
            if (uri == null) {
                return null;
            }

            ContentResolver contentResolver = getContext().getContentResolver();

            Bitmap bm;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass only fills outWidth and outHeight, so a large image is measured
            // without allocating its pixels.
            options.inJustDecodeBounds = true;
            try (InputStream in = contentResolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            } catch (Throwable e) {
                Logger2.logError("QRScan", "openInputStream", e);
                return null;
            }

            // Brings the longer side to about 1024 pixels. For a 4000x3000 image, max(3.91, 2.93)
            // rounds to 4, giving roughly 1000x750. Images up to 1535 pixels on each side round to
            // 0 or 1 and stay at full size.
            options.inSampleSize = Math.round(
                    Math.max(options.outWidth / 1024.0f, options.outHeight / 1024.0f));
            options.inJustDecodeBounds = false;

            // The stream is opened a second time because the bounds pass consumed the first one.
            try (InputStream in = contentResolver.openInputStream(uri)) {
                bm = BitmapFactory.decodeStream(in, null, options);
            } catch (Throwable e) {
                Logger2.logError("QRScan", "openScaledInputStream", e);
                return null;
            }

            String code = QrCodeUtil.decodeBitmap(bm);
            return QrCodeUtil.parse(code);
        }
    }

}
