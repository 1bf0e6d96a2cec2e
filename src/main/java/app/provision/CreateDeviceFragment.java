/*
 * Screen where the user picks a board type and a connection type and then asks the server to
 * create a device with them. Both pickers share one StringPickerFragment callback, so pickingBoard
 * records which list was opened and onStringItemSelected maps the returned position back to a
 * board or a connection. The action button sends a CreateFTEDeviceAction. The id from a successful
 * response is stored, and a ProvisionListener activity is told about it once a WelteRaResponse
 * arrives; a response without a device is shown in a message dialog.
 */
package app.provision;

import cc.zenbefen.widget.ThemeUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ProvisioningStyle;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.device.BoardType;
import com.zenbefen.android.model.device.ConnectionType;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.CreateFTEDeviceAction;
import com.zenbefen.android.model.protocol.response.device.DeviceResponse;
import com.zenbefen.android.model.protocol.response.widget.WelteRaResponse;

import java.util.Arrays;

import app.picker.StringPickerFragment;

import app.res2.StringRes;

import org.apache.commons.lang3.ArrayUtils;

import app.ui.binding3.PickerFormBinding;

import app.util.ResponseMessages;

import com.zenbefen.android.utils.icons.IconManager;

import app.dialog2.MessageDialogFragment;
import app.dialog2.ServerAwareFragment;
import com.zenbefen.android.model.protocol.Action;

public class CreateDeviceFragment extends ServerAwareFragment
        implements StringPickerFragment.OnStringSelectedListener {

    /**
     * This order fixes picker positions: position i maps to CONNECTION_TYPES[i], and the appended
     * no-connection label lands at index 4, past the end of the array.
     */
    private static final ConnectionType[] CONNECTION_TYPES = new ConnectionType[]{
            ConnectionType.WI_FI,
            ConnectionType.GSM,
            ConnectionType.ETHERNET,
            ConnectionType.USB
    };

    private PickerFormBinding binding;

    /**
     * These defaults match the labels set in onCreateView, so sending without touching either
     * picker requests BoardType.ESP32 with ConnectionType.WI_FI.
     */
    private BoardType boardType = BoardType.ESP32;
    private ConnectionType connectionType = ConnectionType.WI_FI;
    /**
     * Set just before each picker is shown; a selection is interpreted against whichever picker
     * was opened last.
     */
    private boolean pickingBoard = true;
    /**
     * Zero until a create response carries a device; while it is zero, WelteRaResponse messages
     * are ignored.
     */
    private int deviceId;

    public CreateDeviceFragment() {
    }

    private static String boardLabel(BoardType board) {
        return board.label;
    }

    private void showBoardPicker(View v) {
        // Labels follow BoardType.values() order, so onStringItemSelected can index values()
        // directly with the returned position.
        String[] labels = Arrays.stream(BoardType.values()).
                map(CreateDeviceFragment::boardLabel).
                toArray(size -> new String[size]);
        pickingBoard = true;
        StringPickerFragment.newInstanceWithNoneSupport(
                getString(StringRes.boardTypeTitle),
                labels,
                boardType.label,
                false).show(getChildFragmentManager(), "boards");
    }


    private String connectionTitle(ConnectionType type) {
        return getString(type.getTitleResId());
    }

    private void showConnectionPicker(View v) {
        // The none label follows the four connection titles; choosing it returns position 4, which
        // onStringItemSelected turns into a null connectionType.
        String[] labels = ArrayUtils.add(
                Arrays.stream(CONNECTION_TYPES).
                        map(this::connectionTitle).toArray(size -> new String[size]),
                getString(StringRes.noConnectionType)
        );
        pickingBoard = false;
        StringPickerFragment.newInstanceWithNoneSupport(
                getString(StringRes.connectionTypeTitle),
                labels,
                binding.secondPicker.getText(),
                false).show(getChildFragmentManager(), "connectionTypes");
    }

    private void createDevice(View v) {
        // connectionType is null when the none entry was chosen, and it is passed to the action
        // unchanged.
        sendAction(new CreateFTEDeviceAction(boardType, connectionType));
    }

    private static WindowInsets applyBottomInset(View v, WindowInsets insets) {
        // Pads the fragment root itself, not a child, by the bottom system inset.
        v.setPaddingRelative(0, 0, 0, insets.getSystemWindowInsetBottom());
        return insets;
    }

    public static CreateDeviceFragment newInstance(boolean addBackButton) {
        CreateDeviceFragment fragment = new CreateDeviceFragment();
        Bundle args = new Bundle(1);
        args.putBoolean("main", addBackButton);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = PickerFormBinding.inflate(inflater, container, false);

        // The icon manager's iconValue replaces the layout's icon only when its iconMode equals 2.
        if (IconManager.getInstance().iconMode == 2) {
            binding.iconView.setIcon(IconManager.getInstance().iconValue);
        }

        binding.firstPicker.setText(boardType.label);
        binding.firstPicker.setOnClickListener(v -> showBoardPicker(v));

        // Set from the WI_FI title resource, the same value connectionType starts with.
        binding.secondPicker.setText(ConnectionType.WI_FI.getTitleResId());
        binding.secondPicker.setOnClickListener(v -> showConnectionPicker(v));

        binding.actionButton.setOnClickListener(v -> createDevice(v));
        binding.getRoot().setOnApplyWindowInsetsListener((v, insets) -> applyBottomInset(v, insets));
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewCompat.requestApplyInsets(view);
    }

    @Override
    public void onStringItemSelected(int position, String title) {
        if (pickingBoard) {
            BoardType[] boardTypes = BoardType.values();
            // Out-of-range positions are ignored for boards, leaving the previous choice and its
            // label.
            if (position >= 0 && position < boardTypes.length) {
                boardType = boardTypes[position];
                binding.firstPicker.setText(boardType.label);
            }
        } else {
            if (position >= 0 && position < CONNECTION_TYPES.length) {
                connectionType = CONNECTION_TYPES[position];
                binding.secondPicker.setText(connectionType.getTitleResId());
            } else {
                connectionType = null;
                binding.secondPicker.setText(StringRes.noConnectionType);
            }
        }
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        // 106: device creation
        if (response.getActionId() == Action.CREATE_FTE_DEVICE
                && response instanceof DeviceResponse) {
            Device device = ((DeviceResponse) response).getObjectBody();
            // A DeviceResponse without a body counts as failure, and its server message is shown
            // in a dialog.
            if (device == null) {
                MessageDialogFragment.newInstance(ResponseMessages.getResponseMessageForFragment(this, response))
                        .showMessage(getChildFragmentManager());
            } else {
                // Only the id is kept here; the listener is not called until a WelteRaResponse
                // arrives.
                deviceId = device.getId();
            }
        } else if (response instanceof WelteRaResponse && deviceId != 0) {
            if (getActivity() instanceof ProvisionListener) {
                ((ProvisionListener) getActivity()).onDeviceAdded(deviceId);
            }
        }
    }

    @Override
    protected void applyExtraTheme(View view, @NonNull AppTheme appTheme) {
        ProvisioningStyle style = appTheme.provisioning;
        // Only the heading text view is styled here, using the provisioning title text style.
        ThemeUtils.applyTextStyle(binding.textView, appTheme, appTheme.getTextStyle(style.getTitleTextStyle()));
    }

}
