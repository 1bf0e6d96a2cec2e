/*
 * Gives per-field text by key, namely placeholder, label and display name, plus an editable flag
 * and a hook that sets up an InputLayout.
 */
package app.provisioning2;

import cc.zenbefen.widget.block.InputLayout;

public interface InputFieldDelegate {

    String getPlaceholder(String fieldKey);

    String getLabel(String fieldKey);

    boolean isEditable();

    void applyInputLayout(InputLayout inputLayout);

    String getDisplayName(String fieldKey);

}
