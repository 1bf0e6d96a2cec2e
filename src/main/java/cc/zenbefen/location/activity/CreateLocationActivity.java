/*
 * Collects a location name and a map-picked address, builds an OrgLocation from them and sends a
 * create action. The screen closes only when a matching successful response carries the created
 * location. The address comes back from SelectLocationOnMapActivity through onActivityResult,
 * which stores it and shows its formatted text in the picker.
 */
package cc.zenbefen.location.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenbefen.android.model.additional.Address;
import com.zenbefen.android.model.organization.OrgAddress;
import com.zenbefen.android.model.organization.OrgLocation;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.organization.CreateOrgLocationAction;
import com.zenbefen.android.model.protocol.response.organization.CreateOrgLocationResponse;

import app.R;
import app.res.ids.AnimRes;
import app.ui.AbstractActivity;
import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.block.PickerLayout;
import cc.zenbefen.widget.themed.ThemedButton;

/**
 * Creates an organization location from a name and an address picked on the map. The created
 * location is returned as the "location" extra with RESULT_OK; Back cancels.
 */
public class CreateLocationActivity extends AbstractActivity {

    /**
     * Request code that ties the map result in onActivityResult to the address picker.
     */
    private static final int REQUEST_ADDRESS = 100;

    private InputLayout nameInput;
    private PickerLayout addressPicker;
    private Address address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_location);
        setTitle(R.string.title_create_location);
        setupBackNavigation();

        nameInput = findViewById(R.id.input_location_name);
        nameInput.setup();
        nameInput.setTitle(R.string.label_location_name);
        nameInput.setRequired(true);

        addressPicker = findViewById(R.id.location_address);
        addressPicker.setup();
        addressPicker.setTitle(R.string.label_location_address);
        addressPicker.setHint(R.string.hint_location_address);
        addressPicker.setRequired(true);
        // The picker opens the map screen rather than taking typed text.
        addressPicker.setOnClickListener(this::onAddressClicked);

        ThemedButton createButton = findViewById(R.id.button_create);
        createButton.setText(R.string.action_create_location);
        createButton.setOnClickListener(this::onCreateClicked);
    }

    private void onAddressClicked(View view) {
        startActivityForResult(new Intent(this, SelectLocationOnMapActivity.class), REQUEST_ADDRESS);
    }

    private void onCreateClicked(View view) {
        // Both checks run so that each field shows its own error.
        boolean nameMissing = nameInput.validate() != null;
        if (addressPicker.validate() != null || nameMissing) {
            return;
        }
        // The address fields are read here, so a picked address must already be stored in address.
        OrgLocation location = new OrgLocation();
        location.setName(nameInput.getText());
        OrgAddress orgAddress = new OrgAddress();
        // The full address is the formatted string with argument true, the same text the picker
        // shows.
        orgAddress.setFullAddress(address.toFormattedString(true));
        orgAddress.setCity(address.getCity());
        orgAddress.setState(address.getState());
        orgAddress.setCountry(address.getCountry());
        orgAddress.setZip(address.getZip());
        location.setAddress(orgAddress);
        location.setCoordinates(address.getLatitude(), address.getLongitude());
        // sendOrQueue is handed the action; the outcome arrives in onResponse.
        sendOrQueue(new CreateOrgLocationAction(location));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no data, keeps the earlier address and picker text.
        if (requestCode == REQUEST_ADDRESS && resultCode == RESULT_OK && data != null) {
            Address picked = data.getParcelableExtra("address");
            if (picked != null) {
                // Stored and shown together so the created location matches what the user sees.
                address = picked;
                addressPicker.setText(picked.toFormattedString(true));
            }
        }
    }

    @Override
    public void onResponse(ServerResponse serverResponse) {
        super.onResponse(serverResponse);
        // Only a successful create-location response of the expected type closes the screen; other
        // responses go to the base class only.
        if (serverResponse.getActionId() == Action.CREATE_ORGANIZATION_LOCATION && serverResponse.isSuccess()
                && serverResponse instanceof CreateOrgLocationResponse) {
            OrgLocation location = ((CreateOrgLocationResponse) serverResponse).getObjectBody();
            // A success with no body leaves the screen open.
            if (location != null) {
                // The caller reads the created location from the location extra.
                setResult(RESULT_OK, new Intent().putExtra("location", location));
                finish();
                // The pop animations run as the screen closes.
                overridePendingTransition(AnimRes.POP_ENTER, AnimRes.POP_EXIT);
            }
        }
    }
}
