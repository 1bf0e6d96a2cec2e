/*
 * Collects an email, a name, an optional address and notes to invite a new client, and sends them
 * as an InviteClientAction. sendInvite validates the name and then the email, locks the form and
 * swaps the button label. onResponse either reports the email and name to the host activity's
 * InviteCallbacks or shows an error and unlocks the form. A PercentWidthLayout helper built in
 * onCreateView is re-applied after view creation, on configuration and multi-window changes, and
 * after an activity result.
 */
package app.cynoren;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import app.dialog2.ResponsiveToolbarFragment;
import app.filters.HostnameFilter;
import app.menu.PercentWidthLayout;
import app.picker.AddressSearchDialog;
import app.resid2.ClientStrings;
import app.resid2.DimenRes;
import app.res.strings.OrgStrings;
import app.ui.ThemedActivity;
import app.ui.binding2.ButtonFormBinding;
import app.util.ResponseMessages;

import cc.zenbefen.widget.block.StringValidator;
import cc.zenbefen.widget.themed.ThemedToolbar;

import com.zenbefen.android.model.additional.Address;
import com.zenbefen.android.model.organization.OrgAddress;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.organization.InviteClientAction;
import com.google.android.material.snackbar.Snackbar;

import org.apache.commons.lang3.ArrayUtils;

public class InviteClientFragment extends ResponsiveToolbarFragment implements AddressSearchDialog.AddressSearchCallback {

    /**
     * Created in onCreateView; the lifecycle callbacks below dereference it, so they rely on the
     * view having been created.
     */
    private PercentWidthLayout percentLayoutHelper;
    /**
     * Not final: onViewStateRestored replaces the object with the saved parcel.
     */
    private OrgAddress address = new OrgAddress();

    private ButtonFormBinding binding;

    @Override
    protected int getLayoutResId() {
        return binding.scrollView.getId();
    }

    @Override
    protected ConstraintLayout getLayoutContainer() {
        return binding.getRoot();
    }

    @NonNull
    @Override
    protected ThemedToolbar getToolbar() {
        return binding.toolbar;
    }

    @Override
    public void onQueryReturned(String query) {
        address.setFullAddress(query);
        address.setCity(null);
        address.setCountry(null);
        address.setState(null);
        address.setZip(null);

        binding.firstInput.setText(query);
        binding.firstInput.validate();
    }

    @Override
    public void onAddressPicked(Address pickedAddress) {
        address.setFullAddress(pickedAddress.toFormattedString(true));
        address.setCity(pickedAddress.getCity());
        address.setCountry(pickedAddress.getCountry());
        address.setState(pickedAddress.getState());
        address.setZip(pickedAddress.getZip());

        binding.firstInput.setText(pickedAddress.toFormattedString(true));
        binding.firstInput.validate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The cast requires the host to be a ThemedActivity; any other host throws
        // ClassCastException here and in the other callers.
        percentLayoutHelper.onConfigurationChanged(getLifecycle(), getResources().getConfiguration(), ((ThemedActivity) requireActivity()).isInMultiWindow());
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Uses the new configuration passed in rather than reading resources again.
        percentLayoutHelper.onConfigurationChanged(getLifecycle(), newConfig, ((ThemedActivity) requireActivity()).isInMultiWindow());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = ButtonFormBinding.inflate(inflater, container, false);

        binding.toolbar.applyNavigationIcon();

        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = requireActivity();
                if (activity instanceof InviteCallbacks) {
                    ((InviteCallbacks) activity).onInviteNavigateUp();
                }
            }
        });

        // The second input is the email: it uses a string validator with separate empty and
        // invalid messages and is required.
        binding.secondInput.setValidator(new StringValidator());
        binding.secondInput.setEmptyError(getString(ClientStrings.emailRequired));
        binding.secondInput.setInvalidError(getString(OrgStrings.errorInvalidEmail));
        binding.secondInput.setHint(ClientStrings.emailHint);
        binding.secondInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        binding.secondInput.setRequired(true);

        // The third input is the client name: the hostname filter is appended to existing filters,
        // and the field is required.
        binding.thirdInput.getEditText().setFilters(ArrayUtils.add(binding.thirdInput.getEditText().getFilters(), new HostnameFilter()));
        binding.thirdInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        binding.thirdInput.setRequired(true);

        // The address field is not typed into; a click opens the address search
        EditText editText = binding.firstInput.getEditText();
        editText.setHint(ClientStrings.addressHint);
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        editText.setClickable(true);
        editText.setFocusable(false);
        editText.setInputType(InputType.TYPE_NULL);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddressSearch();
            }
        });

        // The address field is set up but optional.
        binding.firstInput.setup();
        binding.firstInput.setRequired(false);

        // Notes allow up to 512 symbols over 3 to 5 top-aligned lines.
        binding.fourthInput.setMaxSymbols(512);
        binding.fourthInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        binding.fourthInput.getEditText().setMinLines(3);
        binding.fourthInput.getEditText().setMaxLines(5);
        binding.fourthInput.getEditText().setGravity(Gravity.TOP | Gravity.START);
        binding.fourthInput.setup();
        binding.fourthInput.setRequired(false);

        binding.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendInvite();
            }
        });

        binding.getRoot().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsets onApplyWindowInsets(@NonNull View v, @NonNull WindowInsets insets) {
                // The top inset pads the app bar. The bottom padding is rebuilt from smallSpacing
                // each pass, so it never stacks: 8px plus a 48px inset gives 56px every time.
                binding.appBar.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
                binding.container.setPadding(binding.container.getPaddingLeft(),
                        binding.container.getPaddingTop(),
                        binding.container.getPaddingRight(),
                        getResources().getDimensionPixelOffset(DimenRes.smallSpacing) + insets.getSystemWindowInsetBottom());

                return insets;
            }
        });

        // Built after binding inflation because it needs the root and the scroll view id.
        percentLayoutHelper = new PercentWidthLayout(binding.getRoot(), binding.scrollView.getId());

        return binding.getRoot();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);

        // Passes the new multi-window flag directly instead of asking the activity.
        percentLayoutHelper.onConfigurationChanged(getLifecycle(), getResources().getConfiguration(), isInMultiWindowMode);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the address model is saved here.
        outState.putParcelable("address", address);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewCompat.requestApplyInsets(view);

        // First layout pass for the percent-width helper once the view exists.
        percentLayoutHelper.onConfigurationChanged(getLifecycle(), getResources().getConfiguration(), ((ThemedActivity) requireActivity()).isInMultiWindow());
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            OrgAddress address = savedInstanceState.getParcelable("address");
            // The saved object replaces the current one, so later address picks write into the
            // restored instance.
            this.address = address;
        }
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        // Only INVITE_CLIENT is handled. On success the host receives the email and name read from
        // the inputs at response time; these were disabled while the request was pending, so they
        // hold what was sent, before trimming.
        if (response.getActionId() == Action.INVITE_CLIENT) {
            if (response.isSuccess()) {
                FragmentActivity activity = requireActivity();
                if (activity instanceof InviteCallbacks) {
                    ((InviteCallbacks) activity).onInviteSent(binding.secondInput.getText(), binding.thirdInput.getText());
                }
            } else {
                showError(ResponseMessages.getResponseMessageForFragment(this, response));
            }
        }
    }

    private void sendInvite() {
        // The name is checked before the email, and the first error returns, so an email error
        // isn't reported while the name is invalid.
        CharSequence error = binding.thirdInput.validate();
        if (error != null) {
            return;
        }
        error = binding.secondInput.validate();
        if (error != null) {
            return;
        }
        // Name, email and address are locked and the button shows a sending label; notes stay
        // editable.
        binding.thirdInput.setEnabled(false);
        binding.secondInput.setEnabled(false);
        binding.firstInput.setEnabled(false);

        binding.actionButton.setEnabled(false);
        binding.actionButton.setText(ClientStrings.sendingInvite);

        // The address is included only when the field shows text; otherwise null is sent
        // regardless of the OrgAddress contents.
        if (TextUtils.isEmpty(binding.firstInput.getText())) {
            sendAction(new InviteClientAction(binding.secondInput.getText().trim(), binding.thirdInput.getText().trim(), binding.fourthInput.getText().trim(), null));
        } else {
            sendAction(new InviteClientAction(binding.secondInput.getText().trim(), binding.thirdInput.getText().trim(), binding.fourthInput.getText().trim(), address));
        }
    }

    private void showError(String message) {
        // A null message falls back to the default error string.
        Snackbar snackbar = Snackbar.make(binding.getRoot(), (message == null) ? getString(ClientStrings.defaultError) : message, Snackbar.LENGTH_LONG);
        cc.zenbefen.widget.ThemeUtils.styleSnackbar(snackbar);
        snackbar.show();

        // Undoes every lock from sendInvite and restores the invite label.
        binding.thirdInput.setEnabled(true);
        binding.secondInput.setEnabled(true);
        binding.firstInput.setEnabled(true);

        binding.actionButton.setEnabled(true);
        binding.actionButton.setText(ClientStrings.inviteButton);
    }

    private void showAddressSearch() {
        // Opens the search prefilled with the current text; results arrive through this fragment's
        // AddressSearchCallback methods.
        getChildFragmentManager().beginTransaction()
                .add(AddressSearchDialog.newInstance(binding.firstInput.getText()), "search")
                .commit();
    }

    /**
     * Implemented by the host activity; calls are guarded by instanceof, so a host without it
     * receives nothing.
     */
    public interface InviteCallbacks {

        void onInviteNavigateUp();

        void onInviteSent(String email, String name);

    }

}
