package app.filters;

/**
 * InputFilter that keeps only letters, digits, spaces, dots and hyphens.
 */

public final class HostnameFilter extends AlphanumericFilter {

    /**
     * Adds '.' and '-' to the parent's letters, digits and space characters.
     */
    @Override
    protected boolean isAllowedChar(char c) {
        return '.' == c || '-' == c || super.isAllowedChar(c);
    }

}
