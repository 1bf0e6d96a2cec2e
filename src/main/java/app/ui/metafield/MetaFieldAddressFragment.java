/*
 * Edits an address-type info item through five inputs: a read-only full-address field filled from
 * a search dialog or a map activity, editable city, state and zip fields, and a country picker.
 * setMetaField is called by the base class after onCreateView has built the binding. It shows or
 * hides each input according to the item's flags and copies the item's values in. Typed text flows
 * back into metaField through three TextWatchers, while the dialogs and the map result write
 * through onQueryReturned, onAddressPicked and onStringItemSelected. getValue runs the inputs'
 * validate calls in a fixed order for the host to check.
 */
package app.ui.metafield;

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
import android.view.WindowInsets;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.binding3.PickerFormBinding;

import cc.zenbefen.location.activity.SelectLocationOnMapActivity;
import cc.zenbefen.widget.themed.ThemedToolbar;

import com.zenbefen.android.model.AppSettings;
import com.zenbefen.android.model.additional.Address;

import app.filters.PersonNameFilter;

import org.apache.commons.lang3.ArrayUtils;

import model.orgsettings.AddressItem;

import app.picker.AddressSearchDialog;
import app.picker.StringPickerFragment;

import res.ActivityTransitions;
import app.res.strings.OrgStrings;

import app.util.GeoUtils;

public class MetaFieldAddressFragment extends MetaFieldFragment<AddressItem> implements AddressSearchDialog.AddressSearchCallback, StringPickerFragment.OnStringSelectedListener {

    /**
     * Created in onCreateView; every other method here reads it, so none of them may run before
     * the view exists.
     */
    private PickerFormBinding binding;

    /**
     * Each watcher copies the trimmed text of its input into metaField on every edit. setMetaField
     * detaches it while loading values so the load itself is not written back, and onDestroyView
     * detaches it when the view goes away.
     */
    private final TextWatcher stateWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            metaField.setState(s.toString().trim());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }
    };

    private final TextWatcher cityWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            metaField.setCity(s.toString().trim());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }
    };

    private final TextWatcher zipWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            metaField.setZip(s.toString().trim());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }
    };

    /**
     * The item travels in the arguments under the key the base class reads in onViewCreated, so it
     * survives recreation before setMetaField ever runs.
     */
    public static MetaFieldAddressFragment newInstance(AddressItem metaField) {
        MetaFieldAddressFragment fragment = new MetaFieldAddressFragment();
        Bundle args = new Bundle(1);
        args.putParcelable("metaField", metaField);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens the search dialog as a child fragment seeded with the current full-address text; its
     * answer arrives in onQueryReturned or onAddressPicked.
     */
    private void showSearchDialog() {
        getChildFragmentManager().beginTransaction()
                .add(AddressSearchDialog.newInstance(binding.thirdInput.getText()), "search")
                .commit();
    }

    private void openMapPicker() {
        Intent intent = new Intent(getContext(), SelectLocationOnMapActivity.class);
        // Request code 100 must match the check in onActivityResult, otherwise the picked address
        // is ignored.
        startActivityForResult(intent, 100);
        requireActivity().overridePendingTransition(ActivityTransitions.enter, ActivityTransitions.exit);
    }

    @Override
    protected int getLayoutResId() {
        return binding.scrollView.getId();
    }

    @Override
    protected ConstraintLayout getLayoutContainer() {
        return binding.getRoot();
    }

    @Override
    protected ThemedToolbar getToolbar() {
        return binding.toolbar;
    }

    @Override
    public String getValue() {
        // Returns the first non-null validate result in the order full address, city, state, zip,
        // country, so null comes back only when every input returned null. Once an earlier input
        // yields a value, the later inputs are not validated.
        String value = binding.thirdInput.validate();

        if (value == null) {
            value = binding.firstInput.validate();
        }

        if (value == null) {
            value = binding.secondInput.validate();
        }

        if (value == null) {
            value = binding.fourthInput.validate();
        }

        if (value == null) {
            value = binding.picker.validate();
        }

        return value;
    }

    @Override
    public void onQueryReturned(String query) {
        binding.thirdInput.setText(query);
        binding.thirdInput.validate();

        // The free-text query is stored as it came; city, state, zip and country in metaField are
        // left untouched.
        metaField.setFullAddress(query);
    }

    @Override
    public void setMetaField(AddressItem metaField) {
        super.setMetaField(metaField);
        setToolbarTitle(binding.toolbar);
        // When the address field is off, the map button is hidden with it, since both only feed
        // the full address.
        if (metaField.hasAddressField()) {
            binding.thirdInput.setText(metaField.getFullAddress());
            binding.thirdInput.setRequired(metaField.isAddressFieldRequired());
        } else {
            binding.thirdInput.setVisibility(View.GONE);
            binding.button.setVisibility(View.GONE);
        }

        if (metaField.hasCityField()) {
            // Detaching before setText keeps the load from firing the watcher, and re-adding
            // afterwards keeps exactly one copy attached even when setMetaField runs again for the
            // same view.
            binding.firstInput.getEditText().removeTextChangedListener(cityWatcher);
            binding.firstInput.setText(metaField.getCity());
            binding.firstInput.setRequired(metaField.isCityFieldRequired());
            binding.firstInput.getEditText().addTextChangedListener(cityWatcher);
        } else {
            // A hidden field gets no watcher, so typing never changes its value in metaField.
            binding.firstInput.setVisibility(View.GONE);
            binding.firstInput.getEditText().removeTextChangedListener(cityWatcher);
        }

        if (metaField.hasZipField()) {
            binding.fourthInput.getEditText().removeTextChangedListener(zipWatcher);
            binding.fourthInput.setText(metaField.getZip());
            binding.fourthInput.setRequired(metaField.isZipFieldRequired());
            binding.fourthInput.getEditText().addTextChangedListener(zipWatcher);
        } else {
            binding.fourthInput.setVisibility(View.GONE);
            binding.fourthInput.getEditText().removeTextChangedListener(zipWatcher);
        }
        if (metaField.hasStateField()) {
            binding.secondInput.getEditText().removeTextChangedListener(stateWatcher);
            binding.secondInput.setText(metaField.getState());
            binding.secondInput.setRequired(metaField.isStateFieldRequired());
            binding.secondInput.getEditText().addTextChangedListener(stateWatcher);
        } else {
            binding.secondInput.setVisibility(View.GONE);
            binding.secondInput.getEditText().removeTextChangedListener(stateWatcher);
        }
        // The country picker has no watcher; its value reaches metaField only through
        // onStringItemSelected or onAddressPicked.
        if (metaField.hasCountryField()) {
            binding.picker.setText(metaField.getCountry());
            binding.picker.setRequired(metaField.isCountryFieldRequired());
        } else {
            binding.picker.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAddressPicked(Address address) {
        // Setting the city, state and zip text fires whichever watchers are attached, and they
        // write trimmed copies. The assignments below then overwrite metaField with the address's
        // own values.
        binding.thirdInput.setText(address.toFormattedString(true));
        binding.thirdInput.validate();
        binding.firstInput.setText(address.getCity());
        binding.secondInput.setText(address.getState());
        binding.fourthInput.setText(address.getZip());
        if (address.getCountry() != null) {
            binding.picker.setText(address.getCountry());
            metaField.setCountry(address.getCountry());
        }

        metaField.setFullAddress(address.toFormattedString(true));
        metaField.setCity(address.getCity());
        metaField.setState(address.getState());
        metaField.setZip(address.getZip());
        // A null country keeps the country metaField already had, which also matches the picker
        // text, since that is left unchanged in this case.
        metaField.setCountry(address.getCountry() != null ? address.getCountry() : metaField.getCountry());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the map activity's result is handled. A cancelled result, a missing intent or a
        // missing address extra leaves the form as it was.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Address address = data.getParcelableExtra("address");
                if (address != null) {
                    onAddressPicked(address);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = PickerFormBinding.inflate(inflater, container, false);
        setupToolbar(binding.toolbar);

        binding.thirdInput.setup();
        EditText editText = binding.thirdInput.getEditText();
        editText.setHint(OrgStrings.addressHint);
        // The later TYPE_NULL call replaces this input type, and with focus disabled no keyboard
        // appears; a tap opens the search dialog instead.
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        editText.setClickable(true);
        editText.setFocusable(false);
        editText.setInputType(InputType.TYPE_NULL);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchDialog();
            }
        });

        binding.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMapPicker();
            }
        });

        // Each input gets its symbol limit from AppSettings by the index passed here.
        binding.firstInput.setMaxSymbols(AppSettings.SignUpMetaField.getSymbolsLimit(3));
        binding.firstInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        // PersonNameFilter is appended to the filters already on the EditText rather than
        // replacing them, so earlier filters keep applying. The zip input below gets no such
        // filter.
        binding.firstInput.getEditText().setFilters(ArrayUtils.add(
                binding.firstInput.getEditText().getFilters(),
                new PersonNameFilter()
                ));
        binding.firstInput.setup();

        binding.secondInput.setMaxSymbols(AppSettings.SignUpMetaField.getSymbolsLimit(5));
        binding.secondInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        binding.secondInput.getEditText().setFilters(ArrayUtils.add(
                binding.secondInput.getEditText().getFilters(),
                new PersonNameFilter()
        ));
        binding.secondInput.setup();

        binding.fourthInput.setMaxSymbols(AppSettings.SignUpMetaField.getSymbolsLimit(6));
        binding.fourthInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        binding.fourthInput.setup();

        binding.picker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountryPicker();
            }
        });
        binding.picker.setHint(OrgStrings.countryTitle);
        binding.picker.setup();

        // Pads the app bar by the top system inset so the toolbar sits below the status bar. The
        // insets are returned unconsumed for other views.
        binding.appBar.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                binding.appBar.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
                return insets;
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment is retained and keeps metaField across views, so the watchers are removed
        // from the old EditTexts to stop them writing into it.
        binding.secondInput.getEditText().removeTextChangedListener(stateWatcher);
        binding.firstInput.getEditText().removeTextChangedListener(cityWatcher);
        binding.fourthInput.getEditText().removeTextChangedListener(zipWatcher);
    }

    private void showCountryPicker() {
        String[] countryNames = GeoUtils.getCountryNames();

        // -1 means no preselection; it is used when no country is stored or no name matches.
        // Matching ignores case, so a stored value that differs from a listed name only in letter
        // case still selects that entry.
        int selectedIndex = -1;
        String value = metaField.getCountry();
        if (!TextUtils.isEmpty(value)) {
            for (int i = 0, length = countryNames.length; i < length; i++) {
                if (countryNames[i].equalsIgnoreCase(value)) {
                    selectedIndex = i;
                    break;
                }
            }
        }

        StringPickerFragment.newInstance(getString(OrgStrings.countryTitle), countryNames, selectedIndex)
                .show(getChildFragmentManager(), "countries");
    }

    @Override
    public void onStringItemSelected(int requestCode, String value) {
        // requestCode is not checked, because the country list is the only string picker this
        // fragment shows.
        binding.picker.setText(value);
        metaField.setCountry(value);
    }

}
