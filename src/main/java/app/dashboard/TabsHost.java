/*
 * Lets a fragment tell its host activity whether group tabs should be shown.
 */
package app.dashboard;

public interface TabsHost {

    void setTabsVisible(boolean visible);

}
