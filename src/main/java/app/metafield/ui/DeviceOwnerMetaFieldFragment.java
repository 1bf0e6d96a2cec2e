/*
 * Text meta field screen for a device owner, with its own layout, an owner hint and a
 * StringValidator on the input. The hint and validator are set in onViewCreated after super has
 * run, which by then has bound the meta field. The input layout already exists at that point,
 * because initViews runs during onCreateView.
 */
package app.metafield.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cc.zenbefen.widget.block.StringValidator;

import com.zenbefen.android.model.device.metafields.DeviceOwnerMetaField;

import ids.LayoutIds;
import ids.StringIds;

public class DeviceOwnerMetaFieldFragment extends TextMetaFieldFragment<DeviceOwnerMetaField> {

    @NonNull
    public static DeviceOwnerMetaFieldFragment createForField(int deviceId, DeviceOwnerMetaField metaField) {
        DeviceOwnerMetaFieldFragment screenFragment = new DeviceOwnerMetaFieldFragment();
        Bundle bundle = new Bundle(2);
        bundle.putInt("deviceId", deviceId);
        bundle.putParcelable("metaField", metaField);
        screenFragment.setArguments(bundle);
        return screenFragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getEditText().setHint(StringIds.ownerHint);
        getInputLayout().setValidator(new StringValidator());
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.deviceOwnerMetaField;
    }

}
