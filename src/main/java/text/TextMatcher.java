package text;

import org.apache.commons.lang3.StringUtils;

/**
 * Search over a list of names, e.g. an icon's ligatures.
 */
public final class TextMatcher {

    private TextMatcher() {
    }

    /**
     * True when one of the names contains the term, ignoring case. Null names match nothing.
     */
    public static boolean matches(String[] names, String term) {
        if (names == null) {
            return false;
        }
        for (String name : names) {
            if (StringUtils.containsIgnoreCase(name, term)) {
                return true;
            }
        }
        return false;
    }
}
