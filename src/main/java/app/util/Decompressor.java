/*
 * Turns a Base64 string of compressed bytes back into text. decompressBase64 decodes the Base64,
 * tries zlib inflation first, falls back to gzip, and throws only when both attempts fail. inflate
 * and gunzip share the same read loop and differ only in the stream wrapper.
 */
package app.util;

import android.util.Base64;

import java.io.IOException;
import java.util.zip.InflaterInputStream;

public final class Decompressor {

    public static String decompressBase64(String compressed) throws IOException {
        byte[] data = Base64.decode(compressed, Base64.DEFAULT);
        byte[] rawData = null;

        try {
            // Gzip input has no zlib header, so inflate throws here and the gzip attempt below
            // gets its turn.
            rawData = inflate(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (rawData == null) {
            try {
                rawData = gunzip(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (rawData == null) {
            // Reached only when neither format could be read. Malformed Base64 fails earlier, in
            // decode, with an exception this method does not catch.
            throw new IOException("wrong data");
        }

        // Decodes the bytes with the platform default charset.
        return new String(rawData);
    }

    public static byte[] inflate(byte[] data) throws IOException {
        java.io.ByteArrayOutputStream output = new java.io.ByteArrayOutputStream();
        try (java.io.InputStream in = new InflaterInputStream(new java.io.ByteArrayInputStream(data))) {
            int bufSize = 4096;
            byte[] buf = new byte[bufSize];
            for (int n; (n = in.read(buf)) > 0; ) {
                output.write(buf, 0, n);
            }

            return output.toByteArray();
        }
    }


    private static byte[] gunzip(byte[] data) throws IOException {
        java.io.ByteArrayOutputStream output = new java.io.ByteArrayOutputStream();
        try (java.io.InputStream in = new java.util.zip.GZIPInputStream(
                new java.io.ByteArrayInputStream(data))) {
            int bufSize = 4096;
            byte[] buf = new byte[bufSize];
            for (int n; (n = in.read(buf)) > 0; ) {
                output.write(buf, 0, n);
            }

            return output.toByteArray();
        }
    }
}
