/*
 * Reports edited text together with an integer id.
 */
package app.ui.adapter;

public interface TextEditListener {
    void onTextEdited(String text, int id);
}
