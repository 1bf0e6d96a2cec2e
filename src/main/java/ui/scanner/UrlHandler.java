/*
 * Handler for a scanned string; returning true marks it as handled, which stops BaseScanFragment
 * from trying further registered handlers.
 */
package ui.scanner;

import androidx.fragment.app.Fragment;

public interface UrlHandler {
    boolean handleUrl(String url, Fragment fragment);
}
