/*
 * Edits a five-part address group. Tapping the address line opens a search dialog, a button opens
 * a map screen, a list picks the country, and three text inputs hold the first, second and third
 * values. Each path writes into the shared metaField and then calls onMetaFieldEdited when the
 * parent fragment implements MetaFieldListener. The three TextWatchers copy typed text into
 * metaField. bind and onAddressPicked detach them while filling the inputs from code, then attach
 * them again. Every method reads binding, so none may run before onCreateView has inflated it.
 */
package app.metafield2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zenbefen.location.activity.SelectLocationOnMapActivity;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.AppSettings;
import com.zenbefen.android.model.additional.Address;

import org.apache.commons.lang3.ArrayUtils;

import app.launcher.AnimRes;
import app.launcher.ResetPasswordStrings;

import app.binding5.PickerFormBinding;

import app.model.meta.AddressMetaGroup;

import app.util.GeoUtils;

import app.filters.PersonNameFilter;

import app.picker.AddressSearchDialog;
import app.picker.StringPickerFragment;

public class AddressFieldFragment extends BaseMetaFieldFragment<AddressMetaGroup> implements AddressSearchDialog.AddressSearchCallback, StringPickerFragment.OnStringSelectedListener {

    /**
     * Assigned in onCreateView; bind, the click handlers and all callbacks dereference it.
     */
    private PickerFormBinding binding;

    /**
     * Attached to nameInput. It trims the text into the first value and tells the parent only when
     * that slot is required and non-empty, so typing "  " stores "" without a notification. It is
     * a final field so the same instance can be removed and re-added.
     */
    private final TextWatcher cityWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            metaField.setFirstValue(s.toString().trim());
            if (metaField.isFirstRequired() && metaField.getFirstValue().length() > 0) {
                if (getParentFragment() instanceof MetaFieldListener) {
                    ((MetaFieldListener) getParentFragment()).onMetaFieldEdited(metaField);
                }
            }
        }
    };
    /**
     * Same pattern as cityWatcher, but attached to emailInput and writing the second value.
     */
    private final TextWatcher stateWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            metaField.setSecondValue(s.toString().trim());
            if (metaField.isSecondRequired() && metaField.getSecondValue().length() > 0) {
                if (getParentFragment() instanceof MetaFieldListener) {
                    ((MetaFieldListener) getParentFragment()).onMetaFieldEdited(metaField);
                }
            }
        }
    };
    /**
     * Same pattern, attached to cityInput and writing the third value.
     */
    private final TextWatcher zipWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            metaField.setThirdValue(s.toString().trim());
            if (metaField.isThirdRequired() && metaField.getThirdValue().length() > 0) {
                if (getParentFragment() instanceof MetaFieldListener) {
                    ((MetaFieldListener) getParentFragment()).onMetaFieldEdited(metaField);
                }
            }
        }
    };

    /**
     * Set as the click handler of the non-focusable address EditText, so a tap opens the search
     * instead of the keyboard.
     */
    private void onAddressClick(View v) {
        showSearch();
    }

    /**
     * Click handler of cancelButton, which therefore opens the map screen.
     */
    private void onMapClick(View v) {
        openLocationMap();
    }

    private void onCountryClick(View v) {
        showCountryPicker();
    }

    /**
     * The field travels as a parcelable in the arguments bundle under "metaField", and the
     * framework restores the arguments if the fragment is recreated.
     */
    public static AddressFieldFragment newInstance(AddressMetaGroup metaField) {
        AddressFieldFragment fragment = new AddressFieldFragment();
        Bundle bundle = new Bundle(1);
        bundle.putParcelable("metaField", metaField);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void showSearch() {
        // Adds the dialog as a child fragment tagged "search", seeded with the text currently in
        // the address line.
        getChildFragmentManager().beginTransaction().add(AddressSearchDialog.newInstance(binding.addressInput.getText()), "search").commit();
    }

    private void openLocationMap() {
        // Request code 100 is the value onActivityResult checks to route the map result into
        // onAddressPicked.
        startActivityForResult(new Intent(getContext(), SelectLocationOnMapActivity.class), 100);
        requireActivity().overridePendingTransition(AnimRes.enter, AnimRes.exit);
    }

    private void showCountryPicker() {
        String[] countries = GeoUtils.getCountryNames();
        // -1 means no country is preselected
        int selectedIndex = -1;
        String country = metaField.getFourthValue();
        // The preselected row is the first case-insensitive match of the stored fourth value, so a
        // stored "canada" would select an entry "Canada". An empty value or no match leaves -1.
        if (!TextUtils.isEmpty(country)) {
            for (int index = 0; index < countries.length; index++) {
                if (countries[index].equalsIgnoreCase(country)) {
                    selectedIndex = index;
                    break;
                }
            }
        }
        // Shown as a child fragment tagged "countries"; the chosen name comes back through
        // onStringItemSelected.
        StringPickerFragment.newInstance(getString(ResetPasswordStrings.countryTitle), countries, selectedIndex).show(getChildFragmentManager(), "countries");
    }

    @Override
    ThemedButton getButton() {
        return binding.submitButton;
    }

    @Override
    ThemedTextView getTitleView() {
        return binding.hintText;
    }

    @Override
    protected boolean isSaveAllowed() {
        // All five inputs must return null from validate(). Because && stops at the first failing
        // input, later inputs are not validated in that call.
        return binding.addressInput.validate() == null
                && binding.nameInput.validate() == null
                && binding.emailInput.validate() == null
                && binding.cityInput.validate() == null
                && binding.countryPicker.validate() == null;
    }

    @Override
    public void bind(AddressMetaGroup metaField) {
        super.bind(metaField);
        // The watchers come off first for two reasons. The setText calls below then do not echo
        // into metaField or notify the parent, and a repeated bind does not register them twice.
        binding.nameInput.getEditText().removeTextChangedListener(cityWatcher);
        binding.cityInput.getEditText().removeTextChangedListener(zipWatcher);
        binding.emailInput.getEditText().removeTextChangedListener(stateWatcher);
        // Slots map to inputs as fifth to addressInput, first to nameInput, third to cityInput,
        // second to emailInput and fourth to countryPicker. A missing slot hides its input.
        if (metaField.hasFifth()) {
            binding.addressInput.setText(metaField.getFifthValue());
            binding.addressInput.setTitle(metaField.getFifthName());
            binding.addressInput.setRequired(metaField.isFifthRequired());
        } else {
            binding.addressInput.setVisibility(View.GONE);
            // Without a fifth slot, the map button is hidden as well, so neither address source
            // can be opened.
            binding.cancelButton.setVisibility(View.GONE);
        }
        if (metaField.hasFirst()) {
            binding.nameInput.setText(metaField.getFirstValue());
            binding.nameInput.setTitle(metaField.getFirstName());
            binding.nameInput.setRequired(metaField.isFirstRequired());
        } else {
            binding.nameInput.setVisibility(View.GONE);
        }
        if (metaField.hasThird()) {
            binding.cityInput.setText(metaField.getThirdValue());
            binding.cityInput.setTitle(metaField.getThirdName());
            binding.cityInput.setRequired(metaField.isThirdRequired());
        } else {
            binding.cityInput.setVisibility(View.GONE);
        }
        if (metaField.hasSecond()) {
            binding.emailInput.setText(metaField.getSecondValue());
            binding.emailInput.setTitle(metaField.getSecondName());
            binding.emailInput.setRequired(metaField.isSecondRequired());
        } else {
            binding.emailInput.setVisibility(View.GONE);
        }
        if (metaField.hasFourth()) {
            binding.countryPicker.setText(metaField.getFourthValue());
            binding.countryPicker.setTitle(metaField.getFourthName());
            binding.countryPicker.setRequired(metaField.isFourthRequired());
        } else {
            binding.countryPicker.setVisibility(View.GONE);
        }
        // Re-attached only after every value is in place, so only later user edits reach the
        // watchers.
        binding.nameInput.getEditText().addTextChangedListener(cityWatcher);
        binding.cityInput.getEditText().addTextChangedListener(zipWatcher);
        binding.emailInput.getEditText().addTextChangedListener(stateWatcher);
    }

    /**
     * A free-text query from the search dialog sets only the fifth value. The parent is told
     * whether or not the field is required.
     */
    @Override
    public void onQueryReturned(String query) {
        binding.addressInput.setText(query);
        binding.addressInput.validate();
        metaField.setFifthValue(query);
        if (getParentFragment() instanceof MetaFieldListener) {
            ((MetaFieldListener) getParentFragment()).onMetaFieldEdited(metaField);
        }
    }

    /**
     * A structured address comes from the search dialog or, through onActivityResult, from the map
     * screen. City goes to nameInput, state to emailInput and zip to cityInput. All five slots are
     * then mirrored into metaField and the parent is notified once.
     */
    @Override
    public void onAddressPicked(Address address) {
        binding.addressInput.setText(address.toFormattedString(true));
        binding.addressInput.validate();
        // The watchers are detached while the three inputs are filled, so they do not fire for
        // each field. The values are written to metaField directly below instead.
        binding.nameInput.getEditText().removeTextChangedListener(cityWatcher);
        binding.cityInput.getEditText().removeTextChangedListener(zipWatcher);
        binding.emailInput.getEditText().removeTextChangedListener(stateWatcher);
        binding.nameInput.setText(address.getCity());
        binding.nameInput.validate();
        binding.emailInput.setText(address.getState());
        binding.emailInput.validate();
        binding.cityInput.setText(address.getZip());
        binding.cityInput.validate();
        binding.nameInput.getEditText().addTextChangedListener(cityWatcher);
        binding.cityInput.getEditText().addTextChangedListener(zipWatcher);
        binding.emailInput.getEditText().addTextChangedListener(stateWatcher);
        // A null country leaves both the picker text and the stored fourth value unchanged; the
        // later setFourthValue follows the same rule.
        if (address.getCountry() != null) {
            binding.countryPicker.setText(address.getCountry());
            metaField.setFourthValue(address.getCountry());
        }
        metaField.setFifthValue(address.toFormattedString(true));
        metaField.setFirstValue(address.getCity());
        metaField.setSecondValue(address.getState());
        metaField.setThirdValue(address.getZip());
        metaField.setFourthValue(address.getCountry() != null ? address.getCountry() : metaField.getFourthValue());
        if (getParentFragment() instanceof MetaFieldListener) {
            ((MetaFieldListener) getParentFragment()).onMetaFieldEdited(metaField);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 100 that carries an "address" parcelable is used. A
        // cancel or a missing extra changes nothing.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            Address address = data.getParcelableExtra("address");
            if (address != null) {
                onAddressPicked(address);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All listeners, filters and limits are set here once. bind only fills values and
        // visibility, and it needs this binding to exist.
        binding = PickerFormBinding.inflate(inflater, container, false);
        binding.addressInput.setup();
        binding.addressInput.getEditText().setHint(ResetPasswordStrings.addressHint);
        binding.addressInput.getEditText().setInputType(InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        binding.addressInput.getEditText().setClickable(true);
        // The address EditText takes no focus, and TYPE_NULL is set last so it wins, so no
        // keyboard appears. Its text comes only from bind, the search dialog or the map.
        binding.addressInput.getEditText().setFocusable(false);
        binding.addressInput.getEditText().setInputType(InputType.TYPE_NULL);
        binding.addressInput.getEditText().setOnClickListener(this::onAddressClick);
        binding.cancelButton.setOnClickListener(this::onMapClick);
        binding.nameInput.setMaxSymbols(AppSettings.SignUpMetaField.getSymbolsLimit(3));
        binding.nameInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        // PersonNameFilter is appended to the filters the EditText already has, so earlier filters
        // stay in force. Character limits come from AppSettings.
        binding.nameInput.getEditText().setFilters(ArrayUtils.add(binding.nameInput.getEditText().getFilters(), new PersonNameFilter()));
        binding.nameInput.setup();
        binding.emailInput.setMaxSymbols(AppSettings.SignUpMetaField.getSymbolsLimit(5));
        binding.emailInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        binding.emailInput.getEditText().setFilters(ArrayUtils.add(binding.emailInput.getEditText().getFilters(), new PersonNameFilter()));
        binding.emailInput.setup();
        binding.cityInput.setMaxSymbols(AppSettings.SignUpMetaField.getSymbolsLimit(6));
        binding.cityInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        binding.cityInput.setup();
        // The country is never typed; a tap opens the country list.
        binding.countryPicker.setOnClickListener(this::onCountryClick);
        binding.countryPicker.setHint(ResetPasswordStrings.countryTitle);
        binding.countryPicker.setup();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the watchers so the discarded EditTexts stop writing into metaField.
        binding.nameInput.getEditText().removeTextChangedListener(cityWatcher);
        binding.cityInput.getEditText().removeTextChangedListener(zipWatcher);
        binding.emailInput.getEditText().removeTextChangedListener(stateWatcher);
    }

    /**
     * A country chosen from the list becomes the fourth value and is reported to the parent
     * unconditionally; position is ignored.
     */
    @Override
    public void onStringItemSelected(int position, String item) {
        binding.countryPicker.setText(item);
        metaField.setFourthValue(item);
        if (getParentFragment() instanceof MetaFieldListener) {
            ((MetaFieldListener) getParentFragment()).onMetaFieldEdited(metaField);
        }
    }
}
