/*
 * Turns a camera bitmap or scanned text into a project QR result. decodeBitmap reads the bitmap
 * with ZXing and returns the raw text, which parse matches against three prefixes. The dashboard
 * prefix and the old clone scheme both carry a payload passed to Decompressor.decompressBase64 and
 * give mode 0, while the newer clone scheme keeps the whole decoded URI as mode 1. ProjectQrCode
 * is the Parcelable result, and its accessors read token, server and port from the stored URI only
 * in mode 1.
 */
package app.qr;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import app.util.Decompressor;
import app.util.NumberParser;

import logging.Logger2;

import com.google.zxing.common.HybridBinarizer;

/**
 * Utils for working with different
 * types of project QR codes
 */
public final class QrCodeUtil {

    /**
     * Three characters long; parse strips exactly three with substring(3), so changing this prefix
     * needs that offset changed too.
     */
    private static final String VERIFY_CODE_DASHBOARD = "bp1";
    private static final String VERIFY_SCHEME_CLONE = "zenbefen://token/clone/";
    private static final String VERIFY_SCHEME_CLONE_OLD = "zenbefen://token/public";

    /**
     * Extracts QR code information from the given
     * scanned QR code.
     *
     * @param scanResult QR code string
     * @return {@link ProjectQrCode} instance
     */
    public static ProjectQrCode parse(String scanResult) {
        // Null and unknown prefixes stop here, so the branches below never see a null string.
        if (!QrCodeUtil.isSupportedPrefix(scanResult)) {
            return null;
        }

        if (scanResult.startsWith(VERIFY_CODE_DASHBOARD)) {
            // Everything after the prefix is the payload, e.g. "bp1XYZ" gives "XYZ".
            String code = scanResult.substring(3);
            String project;
            // Throwable is caught, so runtime errors from decompression also end as null instead
            // of reaching the caller.
            try {
                project = Decompressor.decompressBase64(code);
            } catch (Throwable t) {
                t.printStackTrace();
                Logger2.logError("QRUtil", "decode VERIFY_CODE_DASHBOARD", t);
                return null;
            }
            return new ProjectQrCode(0, project, scanResult);
        } else
            // this is old scheme. for NEW scheme support - please see bellow
            if (scanResult.startsWith(VERIFY_SCHEME_CLONE_OLD)) {
                //case: old scheme with the project in the "code" query parameter

                try {
                    // The whole string is percent-decoded before URI parsing, and the decoded text
                    // replaces scanResult for the rest of this branch.
                    scanResult = URLDecoder.decode(scanResult, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Logger2.logError("QRUtil", "URLDecoder.decode VERIFY_SCHEME_CLONE_OLD", e);
                }

                Uri uri = Uri.parse(scanResult);
                // The payload sits in the code query parameter; an absent or empty one returns
                // null.
                String code = uri.getQueryParameter("code");
                if (TextUtils.isEmpty(code)) {
                    return null;
                }
                String project;
                try {
                    project = Decompressor.decompressBase64(code);
                } catch (Throwable t) {
                    Logger2.logError("QRUtil", "decode VERIFY_SCHEME_CLONE_OLD", t);
                    return null;
                }
                // scannedCode here is the decoded text, not the raw scan the branch started with.
                return new ProjectQrCode(0, project, scanResult);
            } else
                // Here we support the clone scheme followed by a token
                if (scanResult.startsWith(VERIFY_SCHEME_CLONE)) {
                    try {
                        scanResult = URLDecoder.decode(scanResult, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        Logger2.logError("QRUtil", "URLDecoder.decode VERIFY_SCHEME_CLONE", e);
                    }
                    Uri uri = Uri.parse(scanResult);

                    // For VERIFY_SCHEME_CLONE followed by abc, the host is token and the segments
                    // are clone and abc; any count other than two returns null.
                    List<String> pathSegments = uri.getPathSegments();
                    //the clone scheme with a token should have only 2 segments
                    if (pathSegments.size() != 2) {
                        return null;
                    }

                    // Mode 1 stores the decoded URI itself as the code, which getToken, getServer
                    // and getPort parse again on each call.
                    return new ProjectQrCode(1, scanResult, scanResult);
                }

        return null;
    }

    /**
     * Copies the ARGB pixels into ZXing's luminance source and asks MultiFormatReader for any
     * supported barcode; returns null when nothing decodes.
     */
    public static String decodeBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The bitmap is recycled as soon as its pixels are copied, so callers must not draw or
        // read it after this call.
        bitmap.recycle();
        // HybridBinarizer thresholds by local blocks, which copes with uneven lighting across a
        // camera frame.
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Reader reader = new MultiFormatReader();
        String resultText;
        try {
            // Not-found, checksum and format errors from ZXing all land in the catch and become
            // null.
            resultText = reader.decode(binaryBitmap).getText();
        } catch (Exception e) {
            Logger2.logError("CloneUtils", "Error decoding barcode", e);
            resultText = null;
        }
        return resultText;
    }

    /**
     * Only a prefix test: true does not mean parse will succeed, since payload decoding or the
     * segment check can still fail.
     */
    public static boolean isSupportedPrefix(String scanResult) {
        if (scanResult == null) {
            return false;
        }
        return scanResult.startsWith(VERIFY_CODE_DASHBOARD) || scanResult.startsWith(VERIFY_SCHEME_CLONE) || scanResult.startsWith(VERIFY_SCHEME_CLONE_OLD);
    }

    /**
     * QR Code POJO to store different
     * kinds of QR codes.
     */
    public static final class ProjectQrCode implements Parcelable {

        /**
         * Rebuilds instances from a Parcel through the private constructor.
         */
        public static final Parcelable.Creator<ProjectQrCode> CREATOR = new Parcelable.Creator<ProjectQrCode>() {
            @Override
            public ProjectQrCode createFromParcel(Parcel source) {
                return new ProjectQrCode(source);
            }

            @Override
            public ProjectQrCode[] newArray(int size) {
                return new ProjectQrCode[size];
            }
        };
        /**
         * 0 for a decompressed project payload, 1 for a clone URI carrying a token.
         */
        public final int mode;
        /**
         * Decompressed project text in mode 0, decoded clone URI in mode 1.
         */
        public final String code;
        /**
         * Text the result was built from, and the only field equals and hashCode compare.
         */
        public final String scannedCode;

        public ProjectQrCode(int mode, String code, String scannedCode) {
            this.mode = mode;
            this.code = code;
            this.scannedCode = scannedCode;
        }

        private ProjectQrCode(Parcel in) {
            this.mode = in.readInt();
            this.code = in.readString();
            this.scannedCode = in.readString();
        }

        /**
         * Mode 1 only; the token is the second path segment, e.g. abc. This needs at least two
         * segments, which parse checks before creating a mode 1 instance.
         */
        public String getToken() {
            if (mode == 0) {
                return null;
            }
            Uri uri = Uri.parse(code);
            return uri.getPathSegments().get(1);
        }

        /**
         * Null in mode 0, and also in mode 1 when the URI has no server query parameter.
         */
        public String getServer() {
            if (mode == 0) {
                return null;
            }
            Uri uri = Uri.parse(code);
            return uri.getQueryParameter("server");
        }

        /**
         * 443 in mode 0; in mode 1 the port query parameter goes to NumberParser with 443 as the
         * default it is given.
         */
        public int getPort() {
            if (mode == 0) {
                return 443;
            }
            Uri uri = Uri.parse(code);
            return NumberParser.parseInt(uri.getQueryParameter("port"), 443);
        }

        /**
         * The inverse of the URI accessors: the payload is returned only in mode 0, because in
         * mode 1 code holds the URI instead.
         */
        public String getCode() {
            if (mode == 1) {
                return null;
            } else {
                return code;
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ProjectQrCode that = (ProjectQrCode) o;

            // Mode and code are ignored, so two results built from the same scanned text compare
            // equal.
            return scannedCode != null ? scannedCode.equals(that.scannedCode) : that.scannedCode == null;
        }

        @Override
        public int hashCode() {
            return scannedCode != null ? scannedCode.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "ProjectQRCode{" +
                    "mode=" + mode +
                    ", code='" + code + '\'' +
                    ", scannedCode='" + scannedCode + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order mode, code, scannedCode must match the read order in the Parcel
         * constructor, or fields come back swapped.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.mode);
            dest.writeString(this.code);
            dest.writeString(this.scannedCode);
        }
    }

}
