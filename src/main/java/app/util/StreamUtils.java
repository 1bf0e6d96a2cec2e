/*
 * Two stream helpers: one closes a stream without raising IOException, and one reads a stream to
 * its end into a byte array.
 */
package app.util;

import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils {

    public static void closeQuietly(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    public static byte[] readFully(InputStream input) throws IOException {
        java.io.ByteArrayOutputStream outputStream = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        // Reads until -1 signals the end. The stream is left open, so closing it is still up to
        // the caller.
        while ((len = input.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }
        return outputStream.toByteArray();
    }
}
