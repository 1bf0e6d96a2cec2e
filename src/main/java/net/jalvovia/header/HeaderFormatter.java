package net.jalvovia.header;

/**
 * Basic implementation for formatting header elements.
 *
 */

public class HeaderFormatter {

    /**
     * A default instance of this class.
     */
    public final static HeaderFormatter INSTANCE = new HeaderFormatter();


    /**
     * Appends the value, escaping quotes and backslashes.
     * Parameters are always quoted; other values only when they contain a separator.
     */
    protected void formatValue(StringBuilder buffer, String value,
                                   boolean isParameter) {
        // Parameters are always quoted. For other values, the scan stops at the first separator
        // found.
        boolean quoteIt = isParameter;

        if (!isParameter) {
            for (int i = 0; (i < value.length()) && !quoteIt; i++) {
                quoteIt = isSeparator(value.charAt(i));
            }
        }

        if (quoteIt)
            buffer.append('"');

        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            // Both escapable characters are also separators, so any escaped value ends up quoted.
            // For example, a"b becomes "a\"b".
            if (isEscapable(ch))
                buffer.append('\\');
            buffer.append(ch);
        }

        if (quoteIt)
            buffer.append('"');
    }

    /**
     * Appends "=value" only when the value is non-null. Returns the same buffer.
     */
    public StringBuilder formatNameValue(StringBuilder buffer, HeaderElement nvp, boolean isParameter) {
        buffer.append(nvp.getName());
        final String value = nvp.getValue();
        if (value != null) {
            buffer.append('=');
            formatValue(buffer, value, isParameter);
        }
        return buffer;
    }

    /**
     * Determines whether a character is a separator.
     * Default implementation. Derived classes may override this.
     *
     * @param ch        the character to inspect
     *
     * @return  {@code true} if the character is a separator,
     *          {@code false} otherwise
     */
    protected boolean isSeparator(char ch) {
        return " ;,:@()<>\\\"/[]?={}\t".indexOf(ch) >= 0;
    }


    /**
     * Determines whether a character needs to be escaped.
     * Default implementation. Derived classes may override this.
     *
     * @param ch        the character to inspect
     *
     * @return  {@code true} if the character is escapable,
     *          {@code false} otherwise
     */
    protected boolean isEscapable(char ch) {
        return "\"\\".indexOf(ch) >= 0;

    }

}
