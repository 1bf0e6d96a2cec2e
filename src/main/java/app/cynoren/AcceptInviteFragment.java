/*
 * Shows a received client invitation (display name, email, phone) and lets the user accept it with
 * a client name, optional address and notes, or cancel it. The Client comes from the newInstance
 * arguments or from saved state, while the address lives in a separate OrgAddress that the
 * address-search callbacks fill. Accept and cancel both send an action carrying the client's token
 * through sendAction. onResponse then matches the action id and either notifies the host activity
 * through AcceptCallbacks or shows a snackbar and re-enables the inputs.
 */
package app.cynoren;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import app.dialog2.ResponsiveToolbarFragment;
import app.filters.HostnameFilter;
import app.picker.AddressSearchDialog;
import app.resid2.ClientStrings;
import app.resid2.DimenRes;
import app.ui.binding2.ButtonPairFormBinding;
import app.util.IntentHelper;
import app.util.ResponseMessages;
import app.util.TextFormats;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.ThemedToolbar;

import com.zenbefen.android.model.additional.Address;
import com.zenbefen.android.model.additional.Client;
import com.zenbefen.android.model.organization.OrgAddress;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.organization.AcceptCynoRenAction;
import com.zenbefen.android.model.protocol.action.organization.CancelCynoRenAction;
import com.google.android.material.snackbar.Snackbar;

import org.apache.commons.lang3.ArrayUtils;

public class AcceptInviteFragment extends ResponsiveToolbarFragment implements AddressSearchDialog.AddressSearchCallback {

    /**
     * Replaced in onViewCreated by the parcel from the arguments or saved state; the empty default
     * is used only when neither holds one.
     */
    private Client client = new Client();
    /**
     * Final, so restored values are copied into it instead of replacing it; it is the address sent
     * with an accept.
     */
    private final OrgAddress address = new OrgAddress();

    /**
     * Set in onCreateView; every getter and callback below dereferences it, so they are valid only
     * once the view exists.
     */
    private ButtonPairFormBinding binding;

    @Override
    protected int getLayoutResId() {
        // Returns the scroll view's view id, not a layout resource id.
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
        // A free-text query has no structured parts, so city, country, state and zip are cleared
        // to keep values from an earlier pick from being sent with the new text.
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
        // The same formatted string goes into the model and the field, so both show one value.
        address.setFullAddress(pickedAddress.toFormattedString(true));
        address.setCity(pickedAddress.getCity());
        address.setCountry(pickedAddress.getCountry());
        address.setState(pickedAddress.getState());
        address.setZip(pickedAddress.getZip());

        binding.firstInput.setText(pickedAddress.toFormattedString(true));
        binding.firstInput.validate();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = ButtonPairFormBinding.inflate(inflater, container, false);

        binding.toolbar.applyNavigationIcon();

        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = requireActivity();
                // The host is notified only if it implements AcceptCallbacks; otherwise the click
                // does nothing.
                if (activity instanceof AcceptCallbacks) {
                    ((AcceptCallbacks) activity).onNavigateBack();
                }
            }
        });

        // ArrayUtils.add appends the hostname filter to the filters already set on the field
        // instead of replacing them.
        binding.secondInput.getEditText().setFilters(ArrayUtils.add(binding.secondInput.getEditText().getFilters(), new HostnameFilter()));
        binding.secondInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        binding.secondInput.setRequired(true);

        // The address field is not typed into; a click opens the address search
        EditText editText = binding.firstInput.getEditText();
        editText.setHint(ClientStrings.addressHint);
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        editText.setClickable(true);
        // Not focusable, so a tap reaches the click listener below without raising a keyboard.
        editText.setFocusable(false);
        editText.setInputType(InputType.TYPE_NULL);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddressSearch();
            }
        });

        // The address is optional; only the client name is marked required.
        binding.firstInput.setRequired(false);

        // Notes are limited to 512 symbols and shown as 3 to 5 lines with text anchored at the
        // top.
        binding.thirdInput.setMaxSymbols(512);
        binding.thirdInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        binding.thirdInput.getEditText().setMinLines(3);
        binding.thirdInput.getEditText().setMaxLines(5);
        binding.thirdInput.getEditText().setGravity(Gravity.TOP | Gravity.START);
        binding.thirdInput.setup();
        binding.thirdInput.setRequired(false);

        binding.primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptInvite();
            }
        });

        binding.secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelInvite();
            }
        });

        binding.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title text holds the invitation email; an empty value makes the click a
                // no-op.
                TextView textView = (TextView) v;
                String email = textView.getText().toString();
                if (!TextUtils.isEmpty(email)) {
                    IntentHelper.sendEmail(v.getContext(), email, getString(ClientStrings.emailSubject), "");
                }
            }
        });

        binding.valueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView textView = (TextView) v;
                // Dials the text as displayed, which is the formatted phone number set in
                // onViewCreated.
                String phoneNumber = textView.getText().toString();
                if (!TextUtils.isEmpty(phoneNumber)) {
                    IntentHelper.dial(v.getContext(), phoneNumber);
                }
            }
        });

        binding.getRoot().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsets onApplyWindowInsets(@NonNull View v, @NonNull WindowInsets insets) {
                binding.appBar.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
                // The bottom padding is recomputed from the dimension on each pass rather than
                // added to the current padding, so repeated inset passes don't stack: with
                // smallSpacing 8px and a 48px bottom inset it is always 56px.
                binding.container.setPadding(binding.container.getPaddingLeft(),
                        binding.container.getPaddingTop(),
                        binding.container.getPaddingRight(),
                        getResources().getDimensionPixelOffset(DimenRes.smallSpacing) + insets.getSystemWindowInsetBottom());
                return insets;
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved under the same keys newInstance uses, so onViewCreated reads either bundle the
        // same way.
        outState.putParcelable("invitation", client);
        outState.putParcelable("address", address);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers the insets listener set in onCreateView so the paddings are applied.
        ViewCompat.requestApplyInsets(view);

        if (savedInstanceState == null) {
            // On first creation there is no saved state, so the newInstance arguments are read
            // instead.
            savedInstanceState = getArguments();
        }
        Client invitation = null;
        OrgAddress address = null;
        if (savedInstanceState != null) {
            invitation = savedInstanceState.getParcelable("invitation");
            address = savedInstanceState.getParcelable("address");
            // Order matters: the client's own address is copied first, then a separate "address"
            // entry overrides it. The arguments carry no "address" key, so a new screen shows the
            // client's address, while a restored screen shows the edited one.
            if (invitation != null) {
                this.client = invitation;

                if (client.getAddress() != null) {
                    this.address.copy(client.getAddress());
                }
            }
            if (address != null) {
                this.address.copy(address);
            }
        }

        binding.toolbar.setTitle(client.getDisplayName());

        // With no email, its separator, label and text are all hidden.
        if (TextUtils.isEmpty(client.getEmail())) {
            binding.firstSeparator.setVisibility(View.GONE);
            binding.labelView.setVisibility(View.GONE);
            binding.titleText.setVisibility(View.GONE);
        } else {
            binding.titleText.setText(client.getEmail());
        }

        if (TextUtils.isEmpty(client.getPhoneNumber())) {
            binding.secondSeparator.setVisibility(View.GONE);
            binding.footerLabel.setVisibility(View.GONE);
            binding.valueText.setVisibility(View.GONE);
        } else {
            binding.valueText.setText(TextFormats.formatPhoneNumber(client.getPhoneNumber()));
        }

        binding.secondInput.setText(client.getClientName());

        binding.thirdInput.setText(client.getClientNotes());

        // A null full address is shown as an empty field.
        binding.firstInput.setText((this.address.getFullAddress() == null) ? "" : this.address.getFullAddress());
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        // Responses are matched by action id; any other id is left to the superclass. A failure
        // shows the response message, or the default error when that message is null.
        if (response.getActionId() == Action.UPDATE_CLIENT_INVITE) {
            if (response.isSuccess()) {
                FragmentActivity activity = requireActivity();
                if (activity instanceof AcceptCallbacks) {
                    ((AcceptCallbacks) activity).onClientAccepted();
                }
            } else {
                showError(ResponseMessages.getResponseMessageForFragment(this, response));
            }
        } else if (response.getActionId() == Action.CANCEL_CLIENT_INVITE) {
            if (response.isSuccess()) {
                FragmentActivity activity = requireActivity();
                if (activity instanceof AcceptCallbacks) {
                    ((AcceptCallbacks) activity).onClientCancelled();
                }
            } else {
                showError(ResponseMessages.getResponseMessageForFragment(this, response));
            }
        }
    }

    @Override
    protected void applyExtraTheme(@NonNull View view, @NonNull AppTheme appTheme) {
        super.applyExtraTheme(view, appTheme);

        // Email and phone texts share the provisioning title style.
        binding.titleText.applyTextStyle(appTheme, appTheme.provisioning.getTitleTextStyle());

        binding.valueText.applyTextStyle(appTheme, appTheme.provisioning.getTitleTextStyle());
    }

    private void acceptInvite() {
        // Only the client name is validated; any non-null error stops the accept before anything
        // is sent.
        CharSequence error = binding.secondInput.validate();
        if (error != null) {
            return;
        }

        // Inputs are disabled while the request is pending; showError enables them again.
        binding.secondInput.setEnabled(false);
        // Only the name and address inputs are locked; notes and buttons stay usable while the
        // request is pending.
        binding.firstInput.setEnabled(false);

        // The address is sent only when the field shows text; an empty field sends null even if
        // the OrgAddress still holds values.
        if (TextUtils.isEmpty(binding.firstInput.getText())) {
            sendAction(new AcceptCynoRenAction(client.getToken(), binding.secondInput.getText().trim(), binding.thirdInput.getText().trim(), null));
        } else {
            sendAction(new AcceptCynoRenAction(client.getToken(), binding.secondInput.getText().trim(), binding.thirdInput.getText().trim(), address));
        }
    }

    private void cancelInvite() {
        // Sends only the token and locks no inputs.
        sendAction(new CancelCynoRenAction(client.getToken()));
    }

    private void showError(String message) {
        // A null message falls back to the default error string.
        Snackbar snackbar = Snackbar.make(binding.getRoot(), (message == null) ? getString(ClientStrings.defaultError) : message, Snackbar.LENGTH_LONG);
        cc.zenbefen.widget.ThemeUtils.styleSnackbar(snackbar);
        snackbar.show();

        // Re-enables the two inputs that acceptInvite disabled.
        binding.secondInput.setEnabled(true);
        binding.firstInput.setEnabled(true);
    }

    private void showAddressSearch() {
        // Opens the search prefilled with the current field text; this fragment implements
        // AddressSearchCallback, whose methods update the address and the field.
        getChildFragmentManager().beginTransaction()
                .add(AddressSearchDialog.newInstance(binding.firstInput.getText()), "search")
                .commit();
    }

    public static AcceptInviteFragment newInstance(Client invitationInfo) {
        AcceptInviteFragment fragment = new AcceptInviteFragment();
        Bundle args = new Bundle(1);
        // Stored under "invitation", which onViewCreated reads when there is no saved state.
        args.putParcelable("invitation", invitationInfo);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Implemented by the host activity; every call is guarded by an instanceof check, so a host
     * without it gets no notifications.
     */
    public interface AcceptCallbacks {

        void onNavigateBack();

        void onClientAccepted();

        void onClientCancelled();

    }

}
