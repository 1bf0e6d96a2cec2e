/*
 * Defines the calls provisioning screens make on their host activity, which they reach by casting
 * getActivity().
 */
package app.provisioning3;

import cc.zenbefen.widget.block.InputLayout;

public interface ProvisioningCallbacks {

    void openScanner();
    void submitName(String name);

    void onContinue();
    void close();

    void bindInputLayout(InputLayout input);

    String normalizeName(String deviceName);
    String getAuthToken(String normalizedName);
}
