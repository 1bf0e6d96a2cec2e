/*
 * Immutable record of whether the decoder called name can be kept when the format changes from
 * oldFormat to newFormat. The constructor needs a non-empty name and non-null formats. equals and
 * hashCode use all five fields, so two evaluations match only when every field does.
 */
package app.decoder;

import com.google.android.exoplayer2.Format;

import com.google.android.exoplayer2.util.Assertions;

public final class DecoderReuseEvaluation {
    public final String name;
    public final Format oldFormat;
    public final Format newFormat;

    public final int discardReasons;
    public final int result;

    public DecoderReuseEvaluation(
            String name, Format oldFormat, Format newFormat, int result, int discardReasons) {
        // At most one of the two may be nonzero: result 0 with any discardReasons passes, but
        // result 3 with discardReasons 1 throws.
        Assertions.checkArgument(result == 0 || discardReasons == 0);
        this.name = Assertions.checkNotEmpty(name);
        this.oldFormat = Assertions.checkNotNull(oldFormat);
        this.newFormat = Assertions.checkNotNull(newFormat);
        this.result = result;
        this.discardReasons = discardReasons;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        DecoderReuseEvaluation other = (DecoderReuseEvaluation) obj;
        return result == other.result
                && discardReasons == other.discardReasons
                && name.equals(other.name)
                && oldFormat.equals(other.oldFormat)
                && newFormat.equals(other.newFormat);
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + this.result;
        result = 31 * result + discardReasons;
        result = 31 * result + name.hashCode();
        result = 31 * result + oldFormat.hashCode();
        result = 31 * result + newFormat.hashCode();
        return result;
    }
}
