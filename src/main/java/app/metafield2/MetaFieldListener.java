/*
 * Parent-side callback for edits and resets of sign-up form fields.
 */
package app.metafield2;

import app.model.meta.SignUpFormField;

public interface MetaFieldListener {

    void onMetaFieldReset(SignUpFormField metaField);

    void onMetaFieldEdited(SignUpFormField metaField);

}
