/*
 * Callbacks a host activity implements for the URL screen's add, replace and delete actions.
 */
package ui.urlinput;

public interface UrlInputListener {
    void onUrlAdded(String url);

    void onUrlReplaced(int index, String url);

    void onUrlDeleted(int index);

}
