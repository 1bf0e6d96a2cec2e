/*
 * Hint screen with a next button that asks a SetupNavigator parent for the network list, and a
 * help button that goes to a ProvisioningCallbacks activity; ProvisioningHostFragment shows it on
 * info requests.
 */
package provisioning2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dialog2.ThemedFragment;
import app.provisioning2.LayoutIds;
import app.provisioning2.ViewIds;

public class SetupHintFragment extends ThemedFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        final View view = inflater.inflate(LayoutIds.fragment_setup_hint, parent, false);
        view.findViewById(ViewIds.button_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getParentFragment() instanceof SetupNavigator) {
                    ((SetupNavigator) getParentFragment()).onNetworksRequested();
                }
            }
        });

        view.findViewById(ViewIds.button_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Help goes to the activity, not the parent fragment; an activity that does not
                // implement ProvisioningCallbacks ignores the tap.
                if (getActivity() instanceof ProvisioningCallbacks) {
                    ((ProvisioningCallbacks) getActivity()).onHelpRequested();
                }
            }
        });

        return view;
    }
}
