/*
 * Prompt screen whose next button asks the parent, if it is a SetupNavigator, to show networks;
 * ProvisioningFragment shows it on info requests and failed scans.
 */
package provisioning2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dialog2.ThemedFragment;
import app.provisioning2.LayoutIds;
import app.provisioning2.ViewIds;

public class ScanPromptFragment extends ThemedFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        final View view = inflater.inflate(LayoutIds.fragment_scan_prompt, parent, false);
        view.findViewById(ViewIds.button_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parent is looked up at click time, and other parents ignore the tap.
                if (getParentFragment() instanceof SetupNavigator) {
                    ((SetupNavigator) getParentFragment()).onNetworksRequested();
                }
            }
        });

        return view;
    }
}
