/*
 * Edits a time-zone info item through a single picker that opens TimeZoneDialog. metaField holds
 * the raw zone value, while the picker shows the label TextFormats builds from it. setMetaField
 * loads that label, and onZoneSelected stores a new value and refreshes the label. getValue
 * returns the picker's validate result.
 */
package app.ui.metafield;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.binding3.PickerScrollBinding;

import cc.zenbefen.widget.themed.ThemedToolbar;

import model.orgsettings.OrgInfoItem;

import app.picker.TimeZoneDialog;

import app.util.TextFormats;

public class MetaFieldTimezoneFragment extends MetaFieldFragment<OrgInfoItem> implements TimeZoneDialog.OnZoneSelectedListener {

    private PickerScrollBinding binding;

    public static MetaFieldTimezoneFragment newInstance(OrgInfoItem metaField) {
        MetaFieldTimezoneFragment fragment = new MetaFieldTimezoneFragment();
        Bundle args = new Bundle(1);
        args.putParcelable("metaField", metaField);
        fragment.setArguments(args);
        return fragment;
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
    public void setMetaField(OrgInfoItem metaField) {
        super.setMetaField(metaField);
        setToolbarTitle(binding.toolbar);
        binding.picker.setTitle(metaField.getName());
        binding.picker.setRequired(metaField.isRequired());
        // A null value leaves the picker empty instead of passing null to the label formatter.
        binding.picker.setText(metaField.getValue() == null ? null : TextFormats.getTimeZoneLabel(metaField.getValue()));
    }

    @Override
    public String getValue() {
        return binding.picker.validate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = PickerScrollBinding.inflate(inflater, container, false);
        setupToolbar(binding.toolbar);

        binding.picker.setup();
        binding.picker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimezonePicker();
            }
        });

        binding.appBar.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                binding.appBar.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
                return insets;
            }
        });

        return binding.getRoot();

    }

    private void showTimezonePicker() {
        // A tap before setMetaField has run does nothing.
        if (metaField == null) {
            return;
        }

        // The dialog opens only for type 1, the type that create routes here, and is preselected
        // with the stored value.
        if (metaField.getType() == 1) {
            TimeZoneDialog.newInstance(metaField.getValue()).show(getChildFragmentManager(), "timezone");
        }
    }

    @Override
    public void onZoneSelected(String value) {
        //update meta field with timezone value
        if (metaField != null) {
            // Stores the raw zone value, not the label shown below.
            metaField.setValue(value);
        }
        binding.picker.setText(TextFormats.getTimeZoneLabel(value));
        // Validation runs at once on the new text rather than waiting for getValue.
        binding.picker.validate();
    }

}
