/*
 * Shows a contact form whose inputs match the enabled parts of a ContactMetaField, and writes the
 * entered values back into that field. The base class inflates the layout and calls initViews,
 * then calls bindMetaField once the view exists; bindMetaField fills each enabled input and sets
 * each disabled one to GONE. getInputValue validates only the visible inputs, and getMetaField
 * copies each enabled input's text into the shared metaField. Tapping the street address opens an
 * AddressSearchDialog, whose callbacks fill the address inputs; tapping the country picker opens a
 * StringPickerFragment, whose choice arrives in onStringItemSelected.
 */
package app.metafield.ui;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.block.PhoneNumberLayout;
import cc.zenbefen.widget.block.PickerLayout;
import cc.zenbefen.widget.block.StringValidator;

import com.zenbefen.android.model.additional.Address;
import com.zenbefen.android.model.device.metafields.ContactMetaField;

import org.apache.commons.lang3.ArrayUtils;

import app.filters.PersonNameFilter;
import ids.IdIds;
import ids.LayoutIds;
import ids.StringIds;
import app.picker.AddressSearchDialog;
import app.picker.StringPickerFragment;
import app.util.GeoUtils;

/**
 * Screen for {@link ContactMetaField} screen.
 * Lets user input contact details.
 */
public class ContactMetaFieldFragment extends DescribedMetaFieldFragment<ContactMetaField>
        implements AddressSearchDialog.AddressSearchCallback,
        StringPickerFragment.OnStringSelectedListener {

    /**
     * Each layout is looked up in initViews, then filled or hidden in bindMetaField depending on
     * whether the matching part of the meta field is enabled.
     */
    private InputLayout emailLayout;
    private InputLayout firstNameLayout;
    private InputLayout lastNameLayout;
    private InputLayout streetAddressLayout;
    private InputLayout streetAddress2Layout;
    private InputLayout cityLayout;
    private InputLayout stateLayout;
    private InputLayout zipLayout;
    private PhoneNumberLayout phoneLayout;
    private PickerLayout countryPicker;

    @NonNull
    public static ContactMetaFieldFragment createForField(int deviceId, ContactMetaField metaField) {
        ContactMetaFieldFragment screenFragment = new ContactMetaFieldFragment();
        Bundle bundle = new Bundle(2);
        bundle.putInt("deviceId", deviceId);
        bundle.putParcelable("metaField", metaField);
        screenFragment.setArguments(bundle);
        return screenFragment;
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.contactMetaField;
    }

    @Override
    protected void initViews(View view) {
        // Called first so that the icon, title and description views of DescribedMetaFieldFragment
        // are bound before the contact inputs.
        super.initViews(view);

        firstNameLayout = view.findViewById(IdIds.firstName);
        // Every input here is marked required. Visibility, set later in bindMetaField, decides
        // which of them getInputValue actually checks.
        firstNameLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        firstNameLayout.setup();
        firstNameLayout.setRequired(true);

        lastNameLayout = view.findViewById(IdIds.lastName);
        lastNameLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        lastNameLayout.setup();
        lastNameLayout.setRequired(true);

        emailLayout = view.findViewById(IdIds.email);
        emailLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailLayout.setValidator(new StringValidator());
        emailLayout.setup();
        emailLayout.setRequired(true);

        phoneLayout = view.findViewById(IdIds.phone);
        phoneLayout.setup();
        phoneLayout.setRequired(true);

        streetAddressLayout = view.findViewById(IdIds.streetAddress);
        streetAddressLayout.setup();
        streetAddressLayout.setRequired(true);
        // The street address box takes no typing. Making it non-focusable and setting its input
        // type to TYPE_NULL sends a tap to the click listener and opens no keyboard. The second
        // setInputType call replaces the first one.
        EditText editText = streetAddressLayout.getEditText();
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        editText.setClickable(true);
        editText.setFocusable(false);
        editText.setInputType(InputType.TYPE_NULL);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds the search as a child dialog, seeded with the current street text. Its
                // result comes back through onQueryReturned or onAddressPicked.
                getChildFragmentManager().beginTransaction()
                        .add(AddressSearchDialog.newInstance(streetAddressLayout.getText()), "search")
                        .commit();
            }
        });

        streetAddress2Layout = view.findViewById(IdIds.streetAddress2);
        streetAddress2Layout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        streetAddress2Layout.setup();
        streetAddress2Layout.setRequired(true);

        cityLayout = view.findViewById(IdIds.city);
        cityLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        // Adds PersonNameFilter to the input's existing filters and keeps those filters, instead
        // of replacing them.
        cityLayout.getEditText().setFilters(ArrayUtils.add(cityLayout.getEditText().getFilters(), new PersonNameFilter()));
        cityLayout.setup();
        cityLayout.setRequired(true);

        stateLayout = view.findViewById(IdIds.state);
        stateLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        stateLayout.getEditText().setFilters(ArrayUtils.add(stateLayout.getEditText().getFilters(), new PersonNameFilter()));
        stateLayout.setup();
        stateLayout.setRequired(true);

        zipLayout = view.findViewById(IdIds.zip);
        zipLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        zipLayout.setup();
        zipLayout.setRequired(true);

        countryPicker = view.findViewById(IdIds.country);
        countryPicker.setup();
        countryPicker.setRequired(true);

        countryPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCountryPicker();
            }
        });
    }

    private void showCountryPicker() {
        String[] countries = GeoUtils.getCountryNames();

        // Stays -1 when there is no match: metaField is null, its country is empty, or no list
        // entry has that name. Example: a stored "france" matches a list entry "France" at index
        // i, because the comparison ignores case.
        int selected = -1;
        if (metaField != null) {
            String metaCountry = metaField.getCountry();
            if (!TextUtils.isEmpty(metaCountry)) {
                int count = countries.length;
                for (int i = 0; i < count; i++) {
                    if (countries[i].equalsIgnoreCase(metaCountry)) {
                        selected = i;
                        break;
                    }
                }
            }
        }

        // Runs as a child fragment. The chosen value is delivered to onStringItemSelected.
        StringPickerFragment.newInstance(getString(StringIds.country), countries, selected)
                .show(getChildFragmentManager(), "countries");
    }

    // Validates every visible input and keeps the first non-null result.
    @Override
    public String getInputValue() {
        // Fields are checked in this order: email, first and last name, phone, both street lines,
        // city, state, zip, country. The earliest non-null result is the one returned.
        String inputs = null;
        // A hidden input is never validated, so a disabled part of the contact never blocks the
        // form.
        if (emailLayout.getVisibility() == View.VISIBLE) {
            inputs = emailLayout.validate();
        }

        if (firstNameLayout.getVisibility() == View.VISIBLE) {
            if (inputs == null) {
                inputs = firstNameLayout.validate();
            } else {
                // This input is still validated after an earlier input has already given a result,
                // but its own result is dropped.
                firstNameLayout.validate();
            }
        }

        if (lastNameLayout.getVisibility() == View.VISIBLE) {
            if (inputs == null) {
                inputs = lastNameLayout.validate();
            } else {
                lastNameLayout.validate();
            }
        }

        if (phoneLayout.getVisibility() == View.VISIBLE) {
            if (inputs == null) {
                inputs = phoneLayout.validate();
            } else {
                phoneLayout.validate();
            }
        }

        if (streetAddressLayout.getVisibility() == View.VISIBLE) {
            if (inputs == null) {
                inputs = streetAddressLayout.validate();
            } else {
                streetAddressLayout.validate();
            }
        }

        if (streetAddress2Layout.getVisibility() == View.VISIBLE) {
            if (inputs == null) {
                inputs = streetAddress2Layout.validate();
            } else {
                streetAddress2Layout.validate();
            }
        }

        if (cityLayout.getVisibility() == View.VISIBLE) {
            if (inputs == null) {
                inputs = cityLayout.validate();
            } else {
                cityLayout.validate();
            }
        }

        if (stateLayout.getVisibility() == View.VISIBLE) {
            if (inputs == null) {
                inputs = stateLayout.validate();
            } else {
                stateLayout.validate();
            }
        }

        if (zipLayout.getVisibility() == View.VISIBLE) {
            if (inputs == null) {
                inputs = zipLayout.validate();
            } else {
                zipLayout.validate();
            }
        }

        if (countryPicker.getVisibility() == View.VISIBLE) {
            if (inputs == null) {
                inputs = countryPicker.validate();
            } else {
                countryPicker.validate();
            }
        }

        return inputs;
    }

    @Override
    public ContactMetaField getMetaField() {
        // Only enabled parts are overwritten, so a disabled part keeps the value it arrived with.
        // Returns null when no meta field was restored.
        if (metaField != null) {
            if (metaField.isEmailEnabled()) {
                metaField.setEmail(emailLayout.getText());
            }
            if (metaField.isFirstNameEnabled()) {
                metaField.setFirstName(firstNameLayout.getText());
            }
            if (metaField.isLastNameEnabled()) {
                metaField.setLastName(lastNameLayout.getText());
            }
            if (metaField.isPhoneEnabled()) {
                metaField.setPhone(phoneLayout.getText());
            }
            if (metaField.isStreetAddressEnabled()) {
                metaField.setStreetAddress(streetAddressLayout.getText());
            }
            if (metaField.isStreetAddress2Enabled()) {
                metaField.setStreetAddress2(streetAddress2Layout.getText());
            }
            if (metaField.isCityEnabled()) {
                metaField.setCity(cityLayout.getText());
            }
            if (metaField.isStateEnabled()) {
                metaField.setState(stateLayout.getText());
            }
            if (metaField.isZipEnabled()) {
                metaField.setZip(zipLayout.getText());
            }
            if (metaField.isCountryEnabled()) {
                String country = countryPicker.getText();
                // When nothing is chosen, the picker shows the "country" placeholder string (see
                // onStringItemSelected). That placeholder is stored as null instead of as a
                // country name.
                metaField.setCountry(TextUtils.equals(country, getString(StringIds.country)) ? null : country);
            }
        }
        return metaField;
    }

    @Override
    protected void bindMetaField(ContactMetaField metaField) {
        // The base class binds the icon, name and description first.
        super.bindMetaField(metaField);

        // Each enabled part is filled from the field. Each disabled part is set to GONE, which
        // also removes it from the checks in getInputValue.
        if (metaField.isFirstNameEnabled()) {
            firstNameLayout.setText(metaField.getFirstName());
        } else {
            firstNameLayout.setVisibility(View.GONE);
        }

        if (metaField.isLastNameEnabled()) {
            lastNameLayout.setText(metaField.getLastName());
        } else {
            lastNameLayout.setVisibility(View.GONE);
        }

        if (metaField.isEmailEnabled()) {
            emailLayout.setText(metaField.getEmail());
        } else {
            emailLayout.setVisibility(View.GONE);
        }

        if (metaField.isPhoneEnabled()) {
            phoneLayout.setText(metaField.getPhone());
        } else {
            phoneLayout.setVisibility(View.GONE);
        }

        if (metaField.isStreetAddressEnabled()) {
            streetAddressLayout.setText(metaField.getStreetAddress());
            if (metaField.isStreetAddress2Enabled()) {
                streetAddressLayout.setTitle(StringIds.addressLine1);
            } else {
                streetAddressLayout.setTitle(StringIds.address);
            }
        } else {
            streetAddressLayout.setVisibility(View.GONE);
        }

        if (metaField.isStreetAddress2Enabled()) {
            streetAddress2Layout.setText(metaField.getStreetAddress2());
            if (metaField.isStreetAddressEnabled()) {
                streetAddress2Layout.setTitle(StringIds.addressLine2);
            } else {
                streetAddress2Layout.setTitle(StringIds.address);
            }
        } else {
            streetAddress2Layout.setVisibility(View.GONE);
        }

        if (metaField.isCityEnabled()) {
            cityLayout.setText(metaField.getCity());
        } else {
            cityLayout.setVisibility(View.GONE);
        }

        if (metaField.isStateEnabled()) {
            stateLayout.setText(metaField.getState());
        } else {
            stateLayout.setVisibility(View.GONE);
        }

        if (metaField.isZipEnabled()) {
            zipLayout.setText(metaField.getZip());
        } else {
            zipLayout.setVisibility(View.GONE);
        }

        if (metaField.isCountryEnabled()) {
            countryPicker.setText(metaField.getCountry());
        } else {
            countryPicker.setVisibility(View.GONE);
        }
    }

    @Override
    public void onQueryReturned(String query) {
        // Used when the search returns free text rather than a picked address. Only the street
        // line changes.
        streetAddressLayout.setText(query);
    }

    @Override
    public void onAddressPicked(Address address) {
        streetAddressLayout.setText(address.getStreetAddress());
        cityLayout.setText(address.getCity());
        stateLayout.setText(address.getState());
        zipLayout.setText(address.getZip());
        countryPicker.setText(address.getCountry());
    }

    @Override
    public void onStringItemSelected(int id, String value) {
        // A null selection shows the country placeholder, which getMetaField later turns back into
        // null. The meta field's country is updated at once, so reopening the picker preselects
        // it.
        countryPicker.setText(value == null ? getString(StringIds.country) : value);
        if (metaField != null) {
            metaField.setCountry(value);
        }
    }

}
