/*
 * Receives the id of a tapped row whose field is not disabled.
 */
package app.metafields;

public interface OnMetaFieldClickListener {
    void onFieldClick(int fieldId);
}
