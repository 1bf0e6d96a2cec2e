/*
 * Host-activity callbacks that receive ids of newly created products and devices.
 */
package app.provision;

public interface ProvisionListener {
    void onProductCreated(int productId);
    void onDeviceAdded(int deviceId);
}
