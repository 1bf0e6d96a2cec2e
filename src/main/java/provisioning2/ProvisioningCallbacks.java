package provisioning2;

/**
 * Implemented by the activity; SetupHintFragment reaches onHelpRequested through
 * getActivity().
 */
public interface ProvisioningCallbacks {

    void onHelpRequested();

    void onCredentialsSubmitted(String prefix, String ssid, boolean hidden, String pass);
}
