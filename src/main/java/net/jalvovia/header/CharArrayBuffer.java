/*
 * Growable char array that text is appended to and then read back by index or as substrings,
 * optionally trimmed of whitespace; HeaderParser reads header text from it. length counts the
 * chars in use, which may be fewer than the array's capacity.
 */
package net.jalvovia.header;

import com.burgstaller.okhttp.digest.fromhttpclient.HTTP;

/**
 * A resizable char array.
 *
  */
public final class CharArrayBuffer {

    private char[] buffer;
    /**
     * Number of valid chars; indices from length up to buffer.length are spare capacity.
     */
    private int length;

    /**
     * Creates an instance of {@code CharArrayBuffer} with the given initial capacity.
     *
     * @param capacity the capacity
     */
    public CharArrayBuffer(final int capacity) {
        super();
        if (capacity < 0) {
            throw new IllegalArgumentException("Buffer capacity may not be negative");
        }
        this.buffer = new char[capacity];
    }


    private void ensureCapacity(final int required) {
        // Doubling alone would keep a zero-capacity buffer at zero, so the required size wins when
        // it is larger. For example, capacity 0 appending "abc" gives 3, then appending "de" gives
        // max(6, 5) = 6.
        int capacity = Math.max(this.buffer.length << 1, required);
        final char[] newbuffer = new char[capacity];
        System.arraycopy(this.buffer, 0, newbuffer, 0, this.length);
        this.buffer = newbuffer;
    }

    public void append(final String str) {
        // A null string is appended as the four characters "null".
        final String s = str != null ? str : "null";
        final int strlen = s.length();
        final int newlen = this.length + strlen;
        if (newlen > this.buffer.length) {
            ensureCapacity(newlen);
        }
        s.getChars(0, strlen, this.buffer, this.length);
        this.length = newlen;
    }

    public char charAt(final int i) {
        return this.buffer[i];
    }


    public String substring(final int beginIndex, final int endIndex) {
        // Requires 0 <= beginIndex <= endIndex <= length, otherwise throws
        // IndexOutOfBoundsException.
        if (beginIndex < 0) {
            throw new IndexOutOfBoundsException();
        }
        if (endIndex > this.length) {
            throw new IndexOutOfBoundsException();
        }
        if (beginIndex > endIndex) {
            throw new IndexOutOfBoundsException();
        }
        return new String(this.buffer, beginIndex, endIndex - beginIndex);
    }

    public String substringTrimmed(final int beginIndex, final int endIndex) {
        if (beginIndex < 0) {
            throw new IndexOutOfBoundsException();
        }
        if (endIndex > this.length) {
            throw new IndexOutOfBoundsException();
        }
        if (beginIndex > endIndex) {
            throw new IndexOutOfBoundsException();
        }
        // Example: buffer "  ab " with range 0..5 returns "ab"; an all-whitespace range returns an
        // empty string because the first loop reaches endIndex.
        int beginIndex2 = beginIndex;
        int endIndex2 = endIndex;

        // Trim leading white spaces
        while (beginIndex2 < endIndex2 && HTTP.isWhitespace(this.buffer[beginIndex2])) {
            beginIndex2++;
        }
        // Trim trailing white spaces
        while (endIndex2 > beginIndex2 && HTTP.isWhitespace(this.buffer[endIndex2 - 1])) {
            endIndex2--;
        }
        return new String(this.buffer, beginIndex2, endIndex2 - beginIndex2);
    }

    public String toString() {
        return new String(this.buffer, 0, this.length);
    }

}
