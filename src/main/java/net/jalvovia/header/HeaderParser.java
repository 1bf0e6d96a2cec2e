package net.jalvovia.header;

import com.burgstaller.okhttp.digest.fromhttpclient.Args;
import com.burgstaller.okhttp.digest.fromhttpclient.HTTP;
import com.burgstaller.okhttp.digest.fromhttpclient.ParserCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Basic implementation for parsing header elements.
 * Instances of this class hold no state.
 *
 */
public class HeaderParser {

    /**
     * A default instance of this class.
     */
    public final static HeaderParser INSTANCE = new HeaderParser();

    /**
     * Parses elements with given parser.
     *
     * @param buffer     the buffer holding the data to parse.
     * @param cursor     the cursor containing the current position and
     *                   the bounds within the buffer for parsing.
     *
     * @return  array holding the parsed elements.
     *          never {@code null}
     */
    public NameValuePair[] parseHeaders(CharArrayBuffer buffer, ParserCursor cursor) {

        // Entries with an empty name and a null value, such as those produced by ",," or a
        // trailing ",", are dropped.
        Args.notNull(buffer, "Char array buffer");
        Args.notNull(cursor, "Parser cursor");
        List<NameValuePair> headers = new ArrayList<NameValuePair>();
        while (!cursor.atEnd()) {
            NameValuePair h = parseHeader(buffer, cursor);
            if (h.getName().length() != 0 || h.getValue() != null) {
                headers.add(h);
            }
        }
        return headers.toArray(
                new NameValuePair[headers.size()]);
    }


    /**
     * Parses a header value.
     *
     * @param buffer     the buffer holding the data to parse.
     * @param cursor     the cursor containing the current position and
     *                   the bounds within the buffer for parsing.
     *
     * @return  the parsed header value.
     *          never {@code null}
     */
    public NameValuePair parseHeader(CharArrayBuffer buffer, ParserCursor cursor) {

        Args.notNull(buffer, "Char array buffer");
        Args.notNull(cursor, "Parser cursor");

        final HeaderElement element = parseElement(buffer, cursor);
        HeaderElement[] params = null;
        if (!cursor.atEnd()) {
            // When not at the end, the cursor sits just past the delimiter that ended the element.
            // A ',' starts the next header, and a ';' means parameters follow. For example, "a=1;
            // q=2, b" gives a=1 with param q=2, then header b.
            char ch = buffer.charAt(cursor.getPos() - 1);
            if (ch != ',') {
                params = parseParameters(buffer, cursor);
            }
        }
        return createHeader(element.getName(), element.getValue(), params);
    }


    public HeaderElement parseElement(CharArrayBuffer buffer, ParserCursor cursor) {

        return parseNameValue(buffer, cursor, DELIMITERS);
    }


    /**
     * Parses a name-value-pair, with a given name-value separator.
     *
     * @param buffer     the buffer holding the data to parse.
     * @param cursor     the cursor containing the current position and
     *                   the bounds within the buffer for parsing.
     * @param delimiteres  the set of characters that delimit parsing
     * @return  the name-value-pair
     */
    public HeaderElement parseNameValue(CharArrayBuffer buffer,
                                   ParserCursor cursor, char[] delimiteres) {

        Args.notNull(buffer, "Char array buffer");
        Args.notNull(cursor, "Parser cursor");
        // The name ends at '=', at a delimiter, or at the upper bound. A value is read only after
        // '='. For example, " k = v ;" gives name "k" and value "v".
        int pos = cursor.getPos();
        int indexFrom = cursor.getPos();
        int indexTo = cursor.getUpperBound();
        String name = null;
        String value = null;
        // Find name
        boolean terminated = false;
        while (pos < indexTo) {
            char ch = buffer.charAt(pos);
            if (ch == '=') {
                break;
            }
            if (containsChar(ch, delimiteres)) {
                terminated = true;
                break;
            }
            pos++;
        }
        // Reaching the bound means the rest is all name, with a null value.
        if (pos == indexTo) {
            terminated = true;
            name = buffer.substringTrimmed(indexFrom, indexTo);
        } else {
            name = buffer.substringTrimmed(indexFrom, pos);
            // Steps past the '=' or the delimiter that stopped the name scan.
            pos++;
        }

        if (terminated) {
            cursor.updatePos(pos);
            return createElement(name, value);
        }
        // Find value
        int valueStart = pos;
        boolean qouted = false;
        boolean escaped = false;
        while (pos < indexTo) {
            char ch = buffer.charAt(pos);
            // Delimiters inside quotes are kept. Inside quotes, a backslash escapes the next
            // character, so \" does not toggle quoting.
            if (ch == '"' && !escaped) {
                qouted = !qouted;
            }
            if (!qouted && !escaped && containsChar(ch, delimiteres)) {
                terminated = true;
                break;
            }
            if (escaped) {
                escaped = false;
            } else {
                escaped = qouted && ch =='\\';
            }
            pos++;
        }

        // Trim leading white spaces
        while (valueStart < pos && (HTTP.isWhitespace(buffer.charAt(valueStart)))) {
            valueStart++;
        }
        // Trim trailing white spaces
        int valueEnd = pos;
        while (valueEnd > valueStart && (HTTP.isWhitespace(buffer.charAt(valueEnd - 1)))) {
            valueEnd--;
        }

        // The outer quotes are stripped only when both ends are quotes and at least 2 characters
        // remain. Escape backslashes stay in the value.
        if (valueEnd - valueStart >= 2
                && buffer.charAt(valueStart) == '"'
                && buffer.charAt(valueEnd - 1) == '"') {
            valueStart++;
            valueEnd--;
        }
        value = buffer.substring(valueStart, valueEnd);
        // Skip the delimiter that ended the value
        if (terminated) {
            pos++;
        }

        cursor.updatePos(pos);
        return createElement(name, value);
    }

    /**
     * A null set matches nothing.
     */
    private static boolean containsChar(final char ch, final char[] chs) {
        if (chs != null) {
            for (final char ch2 : chs) {
                if (ch == ch2) {
                    return true;
                }
            }
        }
        return false;
    }

    public HeaderElement[] parseParameters(CharArrayBuffer buffer, ParserCursor cursor) {

        Args.notNull(buffer, "Char array buffer");
        Args.notNull(cursor, "Parser cursor");
        int pos = cursor.getPos();
        final int indexTo = cursor.getUpperBound();
        // Skips leading whitespace. If only whitespace remains, an empty array is returned.
        while (pos < indexTo) {
            final char ch = buffer.charAt(pos);
            if (!HTTP.isWhitespace(ch)) {
                break;
            } else {
                pos++;
            }
        }
        cursor.updatePos(pos);

        if (cursor.atEnd()) {
            return new HeaderElement[] {};
        }

        List<HeaderElement> params =
            new ArrayList<HeaderElement>();
        while (!cursor.atEnd()) {
            HeaderElement param = parseElement(buffer, cursor);
            params.add(param);
            // The character before the cursor is the delimiter just consumed. A ',' ends this
            // header's parameters, while ';' continues.
            char ch = buffer.charAt(cursor.getPos() - 1); 
            if (ch == ',') {
                break;
            }
        }
        return params.toArray(
            new HeaderElement[params.size()]);
    }

    /**
     * Creates a header from the parsed name, value and parameters.
     *
     * @param name   the parsed name, never {@code null}
     * @param value  the parsed value, or {@code null}
     * @param params the parsed parameters, or {@code null}
     *
     * @return the header.
     */
    protected NameValuePair createHeader(final String name, final String value, HeaderElement[] params) {
        return new BasicHeader(name, value, params);
    }

    protected HeaderElement createElement(final String name, final String value) {
        return new BasicHeaderElement(name, value);
    }

	/**
	 * ';' separates parameters, and ',' separates headers.
	 */
	private static final char[] DELIMITERS = new char[] { ';', ',' };

}
