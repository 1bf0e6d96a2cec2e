package app.util.zip;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;
import java.util.zip.ZipException;

/**
 * Computes a CRC32 over the zip's central directory bytes only, found through the End Of Central
 * Directory record.
 */
final class ZipCrc {

    /** Size of the End Of Central Directory record, including its signature. */
    private static final long ENDHDR = 22;

    /** End Of Central Directory signature. */
    private static final int ENDSIG = 0x06054b50;

    /**
     * Computes the crc of the zip file's central directory.
     */
    static long zipCrc(File file) {
        long result;

        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            EndOfCentralDirectory eocd = readEndOfCentralDirectory(raf);
            result = computeCrc(raf, eocd);
        } catch (Throwable t) {
            // Checked exceptions such as IOException and ZipException leave this method
            // undeclared, through sneakyThrow.
            throw sneakyThrow(t);
        }

        return result;
    }

    /**
     * Reads the central directory size and offset from the End Of Central Directory record.
     *
     * @param raf raf pointing at the zip
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    static EndOfCentralDirectory readEndOfCentralDirectory(
            RandomAccessFile raf)
            throws IOException {
        // Scan back, looking for the End Of Central Directory field.  If the zip file doesn't
        // have an overall comment (unrelated to any per-entry comments), we'll hit the EOCD
        // on the first try.
        long scanOffset = raf.length() - ENDHDR;

        if (scanOffset < 0) {
            throw new ZipException("File too short to be a zip file: " + raf.length());
        }

        // The archive comment is at most 65535 bytes, so the record can sit no further back than
        // this. The limit is clamped to 0 for small files.
        long stopOffset = scanOffset - 65536;

        if (stopOffset < 0) {
            stopOffset = 0;
        }

        // Zip fields are little-endian but readInt is big-endian, so the signature is byte-swapped
        // once here instead of on every read.
        int endSig = Integer.reverseBytes(ENDSIG);

        while (true) {
            raf.seek(scanOffset);

            if (raf.readInt() == endSig) {
                break;
            }

            // The scan moves back one byte at a time until it reaches stopOffset.
            scanOffset--;

            if (scanOffset < stopOffset) {
                throw new ZipException("End Of Central Directory signature not found");
            }
        }

        // Read the End Of Central Directory. ENDHDR includes the signature bytes,
        // which we've already read.
        // Pull out the information we need.
        raf.skipBytes(2); // diskNumber
        raf.skipBytes(2); // diskWithCentralDir
        raf.skipBytes(2); // numEntries
        raf.skipBytes(2); // totalNumEntries

        EndOfCentralDirectory result = new EndOfCentralDirectory();
        // The byte swap and mask give the unsigned 32-bit value, so 0xFFFFFFFF reads as
        // 4294967295, not -1.
        result.centralDirSize = Integer.reverseBytes(raf.readInt()) & 0xFFFFFFFFL;
        result.centralDirOffset = Integer.reverseBytes(raf.readInt()) & 0xFFFFFFFFL;
        return result;
    }

    /**
     * Computes the central directory crc.
     *
     * @param raf               raf pointing at the zip
     * @param endOfCentralDirectory the eocd
     * @return the central directory crc
     * @throws IOException if reading the file fails
     */
    static long computeCrc(RandomAccessFile raf,
                           EndOfCentralDirectory endOfCentralDirectory)
            throws IOException {
        CRC32 crc = new CRC32();
        long remaining = endOfCentralDirectory.centralDirSize;

        raf.seek(endOfCentralDirectory.centralDirOffset);

        byte[] buffer = new byte[16 * 1024];

        // Each read is capped by remaining, so no byte after the central directory is hashed. The
        // int cast holds because the minimum never exceeds 16384.
        int count = raf.read(buffer, 0, (int) Math.min(buffer.length, remaining));

        // If the file ends early, read returns -1 and the CRC covers only the bytes read. With a
        // zero size, the first read returns 0 and the remaining check exits.
        while (count != -1) {
            crc.update(buffer, 0, count);

            remaining -= count;

            if (remaining == 0) {
                break;
            }

            count = raf.read(buffer, 0, (int) Math.min(buffer.length, remaining));
        }

        return crc.getValue();
    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static class EndOfCentralDirectory {
        long centralDirSize;
        long centralDirOffset;
    }
}
