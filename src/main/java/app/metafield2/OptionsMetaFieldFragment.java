/*
 * Edits a single-choice field. A tap on the picker opens a StringPickerFragment over the field's
 * options, and the chosen string is stored in metaField, shown in the picker and validated. The
 * parent fragment is notified only for a required field given a non-empty choice.
 */
package app.metafield2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedTextView;

import org.apache.commons.lang3.ArrayUtils;

import app.binding5.PickerScreenBinding;

import app.model.meta.OptionMetaField;

import app.picker.StringPickerFragment;

public class OptionsMetaFieldFragment extends BaseMetaFieldFragment<OptionMetaField> implements StringPickerFragment.OnStringSelectedListener {

    private PickerScreenBinding binding;

    private void onOptionsClick(View v) {
        showOptionsDialog();
    }

    public static OptionsMetaFieldFragment newInstance(OptionMetaField metaField) {
        OptionsMetaFieldFragment fragment = new OptionsMetaFieldFragment();
        Bundle extras = new Bundle(1);
        extras.putParcelable("metaField", metaField);
        fragment.setArguments(extras);
        return fragment;
    }

    private void showOptionsDialog() {
        // Does nothing when no field is bound or the field has no options.
        if (metaField == null) {
            return;
        }
        String[] options = metaField.getOptions();
        if (ArrayUtils.isEmpty(options)) {
            return;
        }
        // Preselects the stored value and falls back to the first option. With options
        // {"S","M","L"}, the value "M" passes "M", while a value outside the list passes "S".
        int selectedIndex = 0;
        int valueIndex = ArrayUtils.indexOf(options, metaField.getValue());
        if (valueIndex >= 0) {
            selectedIndex = valueIndex;
        }
        // A null name becomes an empty title.
        StringPickerFragment.newInstanceWithNoneSupport(metaField.getName() == null ? "" : metaField.getName(), options, options[selectedIndex], false).show(getChildFragmentManager(), "options");
    }

    @Override
    ThemedButton getButton() {
        return binding.button;
    }

    @Override
    ThemedTextView getTitleView() {
        return binding.title;
    }

    @Override
    protected boolean isSaveAllowed() {
        return binding.picker.validate() == null;
    }

    @Override
    public void bind(OptionMetaField metaField) {
        super.bind(metaField);
        binding.picker.setRequired(metaField.isRequired());
        binding.picker.setTitle(metaField.getName());
        binding.picker.setText(metaField.getValue());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = PickerScreenBinding.inflate(inflater, container, false);
        binding.picker.setup();
        binding.picker.setOnClickListener(this::onOptionsClick);
        return binding.getRoot();
    }

    @Override
    public void onStringItemSelected(int position, String item) {
        // Only the stored value and the notification depend on metaField being bound. The picker
        // text and its validation are updated either way.
        if (metaField != null) {
            metaField.setValue(item);
            if (metaField.isRequired() && !TextUtils.isEmpty(item) && getParentFragment() instanceof MetaFieldListener) {
                ((MetaFieldListener) getParentFragment()).onMetaFieldEdited(metaField);
            }
        }
        binding.picker.setText(item);
        binding.picker.validate();
    }
}
