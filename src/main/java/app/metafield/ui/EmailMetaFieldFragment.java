/*
 * Shows an email meta field through the shared text-field fragment, with its own layout. After
 * super.onViewCreated returns, it attaches a StringValidator to the input layout.
 */
package app.metafield.ui;

import android.os.Bundle;
import android.view.View;

import app.metafield.R;
import cc.zenbefen.widget.block.StringValidator;

import com.zenbefen.android.model.device.metafields.EmailMetaField;

public class EmailMetaFieldFragment extends TextMetaFieldFragment<EmailMetaField> {

    public static EmailMetaFieldFragment newInstance(int deviceId, EmailMetaField metaField) {
        EmailMetaFieldFragment f = new EmailMetaFieldFragment();

        Bundle args = new Bundle(2);
        args.putInt("deviceId", deviceId);
        args.putParcelable("metaField", metaField);

        f.setArguments(args);

        return f;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.meta_email;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getInputLayout().setValidator(new StringValidator());
    }
}
