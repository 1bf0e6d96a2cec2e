/*
 * Shows a table meta field as a single picker: tapping it opens a string picker built from the
 * field's texts, and the chosen position is written back into the field as its selected row. The
 * first value of the selected row becomes the picker text. If the field has a selected image, it
 * is loaded from the server into imageView, which replaces the icon view only once loading
 * succeeds. selectedIndex mirrors the field's selected row between binding and the dialog, and
 * pending image loads are cancelled in onPause.
 */
package app.metafield.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.metafield.res.Ids;
import app.metafield.res.Layouts;
import app.metafield.res.Strings;
import app.picker.StringPickerFragment;
import app.util.ImageLoader;

import cc.zenbefen.widget.ZenbefenImageView;
import cc.zenbefen.widget.block.PickerLayout;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.metafields.TableMetaField;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class TablePickerFragment extends DescribedMetaFieldFragment<TableMetaField>
        implements StringPickerFragment.OnStringSelectedListener {

    private PickerLayout pickerLayout;
    private ZenbefenImageView imageView;

    /**
     * -1 means no row is selected; bindMetaField copies the field's index here and
     * onStringItemSelected overwrites it.
     */
    private int selectedIndex = -1;

    /**
     * Swaps the icon for the loaded image only on success; on error both views keep their current
     * visibility.
     */
    private final Callback imageCallback = new Callback() {
        @Override
        public void onSuccess() {
            getIconView().setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onError(Exception e) {
        }
    };

    public TablePickerFragment() {
    }

    private void onPickerClick(View view) {
        showOptionsDialog();
    }

    /**
     * With no image name the icon is shown and imageView hidden; otherwise the icon stays visible
     * until imageCallback reports success.
     */
    private void updateImage(TableMetaField field) {
        String image = field.getSelectedImage();
        if (!TextUtils.isEmpty(image)) {
            ImageLoader.load(imageView.getContext(), UserProfile.INSTANCE.getServerImageUrl(image))
                    .into(imageView, imageCallback);
        } else {
            getIconView().setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        }
    }


    public static TablePickerFragment newInstance(int dashId, TableMetaField field) {
        TablePickerFragment fragment = new TablePickerFragment();

        Bundle args = new Bundle(2);
        args.putInt("deviceId", dashId);
        args.putParcelable("metaField", field);
        fragment.setArguments(args);

        return fragment;
    }

    private void showOptionsDialog() {
        if (metaField == null) {
            return;
        }
        String[] labels = metaField.getTexts();
        String title = metaField.getName();
        if (title == null) {
            title = "";
        }

        // The current label is passed only when selectedIndex lies inside the labels array, so -1
        // or an index past the texts gives null; the last argument is true only for optional
        // fields.
        StringPickerFragment stringPickerFragment = StringPickerFragment
                .newInstanceWithNoneSupport(title, labels, selectedIndex < 0 || selectedIndex >= labels.length ? null : labels[selectedIndex], !metaField.isMandatory());
        stringPickerFragment.show(getChildFragmentManager(), "options");
    }

    @Override
    protected int getLayoutResId() {
        return Layouts.metafield_table;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        imageView = view.findViewById(Ids.image);

        pickerLayout = view.findViewById(Ids.picker);
        pickerLayout.setup();
        pickerLayout.setOnClickListener(this::onPickerClick);
    }

    @Override
    public String getInputValue() {
        return pickerLayout.getText();
    }

    @Override
    protected void bindMetaField(TableMetaField metaField) {
        super.bindMetaField(metaField);

        TableMetaField.TableRow[] rows = metaField.getRows();

        selectedIndex = metaField.getSelectedRowIndex();

        String title = metaField.getName();
        pickerLayout.setHint(getString(Strings.select_field_format, title));
        pickerLayout.setEmptyError(getString(Strings.select_field_format, title));
        pickerLayout.setRequired(metaField.isMandatory());

        // With a selected index of 2 in a three-row table the picker shows rows[2].getValues()[0];
        // an index of -1 or 3 clears the text and hides the image.
        if (selectedIndex >= 0 && selectedIndex < rows.length) {
            TableMetaField.TableRow row = rows[selectedIndex];
            pickerLayout.setText(row.getValues()[0]);
            updateImage(metaField);
        } else {
            pickerLayout.setText(null);
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops Picasso from delivering into imageView, and so from running imageCallback, while
        // the fragment is paused.
        Picasso.get().cancelRequest(imageView);
    }

    @Override
    public void onStringItemSelected(int position, String item) {
        selectedIndex = position;
        pickerLayout.setText(item);
        if (metaField != null) {
            metaField.setSelectedRowIndex(position);
            updateImage(metaField);
        }
    }

}
