/*
 * Single-method callback that hands an IPConfig to its implementer.
 */
package ipconfig.ui;

import cc.zenbefen.provisioning.utils.model.IPConfig;

public interface IpConfigListener {

    void onIpConfigApplied(IPConfig ipConfig);

}
