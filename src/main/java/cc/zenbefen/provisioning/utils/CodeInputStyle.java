/*
 * Input-field settings for entering a code: always editable, with a fixed title and hint, and the
 * entered key shown unchanged as its label.
 */
package cc.zenbefen.provisioning.utils;

import app.provisioning2.InputFieldDelegate;

import cc.zenbefen.widget.block.InputLayout;

public final class CodeInputStyle implements InputFieldDelegate {

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public String getDisplayName(String keyEntered) {
        // The same name is returned whatever key is entered.
        return "Zenbefen";
    }

    @Override
    public void applyInputLayout(InputLayout inputField) {
        inputField.setTitle("Code");
        inputField.setHint("Enter...");
    }

    @Override
    public String getLabel(String keyEntered) {
        return keyEntered;
    }

    @Override
    public String getPlaceholder(String cachedName) {
        return cachedName;
    }

}
