/*
 * Mirrors sample encryption parameters into one reusable MediaCodec.CryptoInfo for the platform
 * codec. set writes every value both to the public fields and to the framework object, giving both
 * the same array references, so later edits to those arrays are seen by both. On API 24 and above
 * the block pattern goes through the nested PatternHolder, which keeps one Pattern and reattaches
 * it on each call; below that no holder exists and the block counts stay only in this object's
 * fields.
 */
package app.decoder;

import android.media.MediaCodec;
import android.os.Build;

import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

public final class CryptoInfoHolder {
    public byte[] iv;
    public byte[] key;
    public int mode;
    public int[] numBytesOfClearData;
    public int[] numBytesOfEncryptedData;
    public int numSubSamples;
    public int clearBlocks;
    public int encryptedBlocks;

    /**
     * Created once and reused, so every caller of getFrameworkCryptoInfo gets this instance and
     * sees each later set call.
     */
    private final MediaCodec.CryptoInfo cryptoInfo = new MediaCodec.CryptoInfo();
    // Encryption patterns are only available from API 24.
    private final CryptoInfoHolder.PatternHolder patternHolder =
            Util.SDK_INT >= Build.VERSION_CODES.N ? new CryptoInfoHolder.PatternHolder(this.cryptoInfo) : null;

    public MediaCodec.CryptoInfo getFrameworkCryptoInfo() {
        return this.cryptoInfo;
    }

    /**
     * Adds to the first subsample only, and zero returns without allocating. With no array yet, a
     * one-element array is shared with cryptoInfo, so calls of 5 then 3 leave both holding [8].
     */
    public void addClearBytes(int clearBytes) {
        if (clearBytes == 0) {
            return;
        }

        if (this.numBytesOfClearData == null) {
            this.numBytesOfClearData = new int[1];
            this.cryptoInfo.numBytesOfClearData = this.numBytesOfClearData;
        }

        this.numBytesOfClearData[0] += clearBytes;
    }

    public void set(
            int numSubSamples,
            int[] numBytesOfClearData,
            int[] numBytesOfEncryptedData,
            byte[] key,
            byte[] iv,
            int mode,
            int clearBlocks,
            int encryptedBlocks
    ) {
        this.numSubSamples = numSubSamples;
        this.numBytesOfClearData = numBytesOfClearData;
        this.numBytesOfEncryptedData = numBytesOfEncryptedData;
        this.key = key;
        this.iv = iv;
        this.mode = mode;
        this.clearBlocks = clearBlocks;
        this.encryptedBlocks = encryptedBlocks;

        cryptoInfo.numSubSamples = numSubSamples;
        cryptoInfo.numBytesOfClearData = numBytesOfClearData;
        cryptoInfo.numBytesOfEncryptedData = numBytesOfEncryptedData;
        cryptoInfo.key = key;
        cryptoInfo.iv = iv;
        cryptoInfo.mode = mode;
        // Same condition that created patternHolder, so the null check cannot fail here.
        if (Util.SDK_INT >= Build.VERSION_CODES.N) {
            Assertions.checkNotNull(patternHolder).setPatternBlocks(clearBlocks, encryptedBlocks);
        }
    }

    private static final class PatternHolder {

        private final MediaCodec.CryptoInfo cryptoInfo;
        private final MediaCodec.CryptoInfo.Pattern pattern;

        private PatternHolder(MediaCodec.CryptoInfo cryptoInfo) {
            this.cryptoInfo = cryptoInfo;
            pattern = new MediaCodec.CryptoInfo.Pattern(0, 0);
        }

        private void setPatternBlocks(int clearBlocks, int encryptedBlocks) {
            pattern.set(clearBlocks, encryptedBlocks);
            cryptoInfo.setPattern(pattern);
        }
    }
}
