/*
 * Shows a list meta field as a picker whose text is the chosen option. bindMetaField copies the
 * field's selected option into the picker. A tap opens a StringPickerFragment over the field's
 * options, and onStringItemSelected writes the choice back to both the field and the picker.
 * getInputValue reports the picker text, so the option shown is the value given.
 */
package app.metafield.ui;

import android.os.Bundle;
import android.view.View;

import app.metafield.R;
import app.picker.StringPickerFragment;
import cc.zenbefen.widget.block.PickerLayout;

import com.zenbefen.android.model.device.metafields.ListMetaField;

import org.apache.commons.lang3.ArrayUtils;

public class ListMetaFieldFragment extends DescribedMetaFieldFragment<ListMetaField>
        implements StringPickerFragment.OnStringSelectedListener {

    private PickerLayout picker;

    private String selectedOption = null;

    public ListMetaFieldFragment() {
    }

    private void onPickerClicked(View view) {
        showOptionsDialog();
    }

    public static ListMetaFieldFragment newInstance(int deviceId, ListMetaField metaField) {
        ListMetaFieldFragment f = new ListMetaFieldFragment();

        Bundle args = new Bundle(2);
        args.putInt("deviceId", deviceId);
        args.putParcelable("metaField", metaField);

        f.setArguments(args);

        return f;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.meta_list;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        picker = view.findViewById(R.id.list);
        picker.setup();
        picker.setOnClickListener(this::onPickerClicked);
    }

    /**
     * Returns the option text shown, not an index into the options.
     */
    @Override
    public String getInputValue() {
        return picker.getText();
    }

    @Override
    protected void bindMetaField(ListMetaField metaField) {
        super.bindMetaField(metaField);

        this.selectedOption = metaField.getSelectedOption();

        String name = metaField.getName();
        picker.setEmptyError(getString(R.string.error_field_should_be_set, name));
        picker.setHint(getString(R.string.error_field_should_be_set, name));
        picker.setText(selectedOption);
        picker.setRequired(metaField.isMandatory());
    }

    @Override
    public void onStringItemSelected(int which, String optionName) {
        // The field is updated only when one is bound, but the picker text changes either way.
        this.selectedOption = optionName;
        if (metaField != null) {
            metaField.setSelectedOption(optionName);
        }
        picker.setText(optionName);
    }

    private void showOptionsDialog() {
        if (metaField == null) {
            return;
        }

        String[] options = metaField.getOptions();
        // A null or empty option array opens no dialog.
        if (ArrayUtils.isEmpty(options)) {
            return;
        }
        // Falls back to the first option when nothing is selected yet
        int index = ArrayUtils.indexOf(options, metaField.getSelectedOption());
        // For example, options {"A", "B"} with stored option "C" give index -1, so "A" is marked
        // in the dialog.
        int selectedIndex = index < 0 ? 0 : index;
        String name = metaField.getName() == null ? "" : metaField.getName();

        // A "none" entry is offered only for fields that are not mandatory.
        boolean allowNone = !metaField.isMandatory();
        StringPickerFragment pickerFragment = StringPickerFragment.newInstanceWithNoneSupport(name, options, options[selectedIndex], allowNone);
        pickerFragment.show(getChildFragmentManager(), "options");
    }
}
