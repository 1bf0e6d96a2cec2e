/*
 * Shows and edits a pending client invite: the client's email, phone, name, notes and an optional
 * address, with buttons to resend or cancel it. onViewCreated fills the shared client and address
 * fields from saved state or arguments. Address picks from a child search dialog overwrite the
 * address field, and showAddress switches between the empty input and a tappable address line.
 * Resend goes through a confirmation dialog whose positive callback sends the action. Each pause
 * sends an update of name, notes and address until a successful cancel or resend response clears
 * shouldUpdate.
 */
package app.cynoren;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.picker.AddressSearchDialog;
import app.resid2.ClientStrings;
import app.resid2.DimenRes;
import app.resid2.DrawableRes;
import app.ui.binding2.TaggedFormBinding;
import app.filters.HostnameFilter;
import app.dialog2.ConfirmDialogFragment;
import app.dialog2.ResponsiveToolbarFragment;
import app.util.IntentHelper;
import app.util.ResponseMessages;
import app.util.TextFormats;

import cc.zenbefen.themes.AlertLevel;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.widget.ClickableSpanMovementMethod;
import cc.zenbefen.widget.ThemeUtils;
import cc.zenbefen.widget.themed.ThemedToolbar;

import com.zenbefen.android.model.additional.Address;
import com.zenbefen.android.model.additional.Client;
import com.zenbefen.android.model.organization.OrgAddress;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.organization.CancelCynoRenAction;
import com.zenbefen.android.model.protocol.action.organization.ResendCynoRenAction;
import com.zenbefen.android.model.protocol.action.organization.UpdateCynoRenAction;
import com.google.android.material.snackbar.Snackbar;
import org.apache.commons.lang3.ArrayUtils;

public class CynoRenFragment extends ResponsiveToolbarFragment implements AddressSearchDialog.AddressSearchCallback, ConfirmDialogFragment.PositiveListener {

    /**
     * Bundle key for the client, used both in the arguments and in saved state.
     */
    private static final String USER = "user";
    /**
     * Bundle key for the address; it is written only to saved state, never to the arguments.
     */
    private static final String ADDRESS = "address";
    /**
     * Tag of the resend confirmation dialog; onPositive acts only for this tag.
     */
    private static final String BUNDLE_TAG = "DISCARD_INVITE";

    private Client client = new Client();
    /**
     * Working copy of the invite address; it is mutated in place and never replaced, so the
     * address listeners and the senders all see the same object.
     */
    private final OrgAddress address = new OrgAddress();

    private TaggedFormBinding binding;

    /**
     * Cleared after a successful cancel or resend so later pauses stop sending update actions.
     */
    private boolean shouldUpdate = true;

    public static CynoRenFragment newInstance(Client user) {
        CynoRenFragment fragment = new CynoRenFragment();

        Bundle bundle = new Bundle(1);
        bundle.putParcelable(USER, user);
        fragment.setArguments(bundle);

        return fragment;
    }

    private void openAddressSearch() {
        // The dialog is pre-filled from the client's own address, not from the picked address
        // field; an empty string is passed when the client has none.
        String address = client.getAddress() == null ? "" : client.getAddress().getFullAddress();

        getChildFragmentManager().beginTransaction()
                .add(AddressSearchDialog.newInstance(address), "search")
                .commit();
    }

    /**
     * Shows discard dialog
     */
    private void showDiscardDialog() {
        // While the name input shows an error, the resend dialog is not offered.
        if (binding.secondInput.getError() != null) {
            return;
        }

        DialogFragment dialog = ConfirmDialogFragment.newSimpleDialog(BUNDLE_TAG);
        // The dialog cannot be dismissed by back or an outside touch, so it closes only through
        // its buttons.
        dialog.setCancelable(false);
        dialog.show(getChildFragmentManager(), BUNDLE_TAG);
    }

    @Override
    public void onPositive(String tag) {
        // Other child dialogs may call this with their own tags; only the resend confirmation
        // sends anything.
        if (BUNDLE_TAG.equals(tag)) {
            // The address goes with the resend only while the address line is shown and has text;
            // otherwise null is sent in its place.
            if (binding.firstContainer.getVisibility() == View.VISIBLE &&
                    !TextUtils.isEmpty(binding.titleText.getText())) {
                sendAction(new ResendCynoRenAction(client.getEmail(), binding.secondInput.getText().trim(), binding.thirdInput.getText().trim(), address));
            } else {
                sendAction(new ResendCynoRenAction(client.getEmail(), binding.secondInput.getText().trim(), binding.thirdInput.getText().trim(), null));
            }
        }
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
    public void onQueryReturned(String fullAddress) {
        // A free-text query has no structured parts, so city, country, state and zip are cleared
        // to drop values left by an earlier pick.
        address.setFullAddress(fullAddress);
        address.setCity(null);
        address.setCountry(null);
        address.setState(null);
        address.setZip(null);

        showAddress(fullAddress);
    }

    @Override
    public void onAddressPicked(Address address) {
        // The same formatted string is stored and shown, so the displayed line matches what is
        // later sent.
        this.address.setFullAddress(address.toFormattedString(true));
        this.address.setCity(address.getCity());
        this.address.setCountry(address.getCountry());
        this.address.setState(address.getState());
        this.address.setZip(address.getZip());

        showAddress(address.toFormattedString(true));
    }

    private void showMessage(String message) {
        // A null message, for example when no server text is found, falls back to the generic
        // error string.
        if (message == null) message = getString(ClientStrings.defaultErrorMessage);

        final Snackbar snackbar = Snackbar.make(binding.getRoot(), message, Snackbar.LENGTH_LONG);
        ThemeUtils.styleSnackbar(snackbar);
        snackbar.show();
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is created here, so every method that touches binding must run after
        // onCreateView.
        binding = TaggedFormBinding.inflate(inflater, container, false);

        binding.toolbar.setIconFontNavigationIcon();
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = requireActivity();
                // Navigation back is left to the host; if the activity does not implement
                // InviteListener the tap does nothing.
                if (activity instanceof InviteListener) {
                    ((InviteListener) activity).onNavigateBack();
                }
            }
        });

        // ArrayUtils.add returns a new array with the hostname filter appended, so filters already
        // on the field stay active.
        binding.secondInput.getEditText().setFilters(ArrayUtils.add(binding.secondInput.getEditText().getFilters(), new HostnameFilter()));
        binding.secondInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        binding.secondInput.setRequired(true);

        EditText addressEditText = binding.firstInput.getEditText();
        addressEditText.setHint(ClientStrings.addressHint);
        addressEditText.setInputType(InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        addressEditText.setClickable(true);
        addressEditText.setFocusable(false);
        // This TYPE_NULL replaces the postal-address type set above; with focus disabled the field
        // takes no typing, and a tap opens the address search instead.
        addressEditText.setInputType(InputType.TYPE_NULL);
        addressEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAddressSearch();
            }
        });
        binding.firstInput.setRequired(false);

        binding.titleText.setLinksClickable(true);
        // Needed so the ClickableSpan that showAddress puts on this text receives taps.
        binding.titleText.setMovementMethod(ClickableSpanMovementMethod.create());

        binding.firstContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddressSearch();
            }
        });

        // Notes are capped at 512 symbols and shown as a 3 to 5 line box that starts at the top
        // left.
        binding.thirdInput.setMaxSymbols(512);
        binding.thirdInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        binding.thirdInput.getEditText().setMinLines(3);
        binding.thirdInput.getEditText().setMaxLines(5);
        binding.thirdInput.getEditText().setGravity(Gravity.START | Gravity.TOP);
        binding.thirdInput.applyMultiLine();
        binding.thirdInput.setRequired(false);

        binding.primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDiscardDialog();
            }
        });

        binding.secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelInvite();
            }
        });

        binding.tagLabel.setIcon(ContextCompat.getDrawable(binding.tagLabel.getContext(), DrawableRes.iconDrawable));

        binding.valueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = ((TextView) view).getText().toString();
                // Opens an email compose to the shown address with a fixed subject and an empty
                // body.
                IntentHelper.sendEmail(view.getContext(), text, getString(ClientStrings.emailTitle), "");
            }
        });

        binding.subtitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = ((TextView) view).getText().toString();
                // The phone row is hidden when there is no number; this check also avoids dialing
                // an empty string.
                if (!TextUtils.isEmpty(text)) {
                    IntentHelper.dial(view.getContext(), text);
                }
            }
        });

        binding.getRoot().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // The top system inset pads the app bar so the toolbar clears the status bar.
                binding.appBar.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);

                View container = binding.secondContainer;
                // Bottom padding is the small spacing plus the bottom inset; for example 8 px
                // spacing and a 48 px navigation bar give 56 px, keeping the buttons above the
                // bar.
                container.setPadding(container.getPaddingLeft(), container.getPaddingTop(), container.getPaddingRight(),
                        getResources().getDimensionPixelOffset(DimenRes.smallSpacing) +
                                insets.getSystemWindowInsetBottom());

                return insets;
            }
        });

        return binding.getRoot();
    }

    private void cancelInvite() {
        // Cancel is keyed by the client token, while resend is keyed by the client email.
        sendAction(new CancelCynoRenAction(client.getToken()));
    }

    @Override
    public void onPause() {
        super.onPause();

        // Runs on every pause, including when the screen is just backgrounded, so edits are pushed
        // without a save button; the address rule matches onPositive.
        if (shouldUpdate) {
            if (binding.firstContainer.getVisibility() == View.VISIBLE &&
                    !TextUtils.isEmpty(binding.titleText.getText())) {
                sendAction(new UpdateCynoRenAction(client.getToken(), binding.secondInput.getText().trim(), binding.thirdInput.getText().trim(), address));
            } else {
                sendAction(new UpdateCynoRenAction(client.getToken(), binding.secondInput.getText().trim(), binding.thirdInput.getText().trim(), null));
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Both values are restored in onViewCreated, where the saved address overrides the
        // client's address.
        outState.putParcelable(USER, client);
        outState.putParcelable(ADDRESS, address);
    }

    private void showAddress(String address) {
        // With no address, only the tappable input is shown; with one, the label, separator and
        // clickable line replace the input.
        if (TextUtils.isEmpty(address)) {
            binding.firstSeparator.setVisibility(View.GONE);
            binding.titleLabel.setVisibility(View.GONE);
            binding.firstContainer.setVisibility(View.GONE);

            binding.firstInput.setVisibility(View.VISIBLE);
        } else {
            binding.firstSeparator.setVisibility(View.VISIBLE);
            binding.titleLabel.setVisibility(View.VISIBLE);
            binding.firstContainer.setVisibility(View.VISIBLE);

            binding.firstInput.setVisibility(View.GONE);

            SpannableStringBuilder content = new SpannableStringBuilder(address);

            // The span covers the whole string, from 0 to address.length(), so a tap anywhere on
            // the line opens the map.
            content.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The text is read at tap time from the view, so it always matches the line
                    // currently shown.
                    String address = binding.titleText.getText().toString();
                    IntentHelper.openMap(widget.getContext(), address);
                }
            }, 0, address.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            binding.titleText.setText(content);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewCompat.requestApplyInsets(view);

        // Saved state wins over arguments; on first creation only the arguments are read, and they
        // hold a client but no address.
        Bundle bundle = savedInstanceState == null ? getArguments() : savedInstanceState;

        if (bundle != null) {
            Client user = bundle.getParcelable(USER);
            OrgAddress address = bundle.getParcelable(ADDRESS);

            if (user != null) {
                this.client = user;
                // The client's address is copied first so that a saved address, copied next,
                // overrides it after recreation.
                if (client.getAddress() != null) {
                    this.address.copy(client.getAddress());
                }
            }
            if (address != null) {
                this.address.copy(address);
            }
        }

        // Toolbar title, email, phone, name and notes all come from the restored client; the
        // contact rows and their separators are hidden when empty.
        binding.toolbar.setTitle(client.getDisplayName());

        if (TextUtils.isEmpty(client.getEmail())) {
            binding.secondSeparator.setVisibility(View.GONE);
            binding.valueText.setVisibility(View.GONE);
            binding.descriptionLabel.setVisibility(View.GONE);
        } else {
            binding.valueText.setText(client.getEmail());
        }

        if (TextUtils.isEmpty(client.getPhoneNumber())) {
            binding.thirdSeparator.setVisibility(View.GONE);
            binding.footerLabel.setVisibility(View.GONE);
            binding.subtitleText.setVisibility(View.GONE);
        } else {
            binding.subtitleText.setText(TextFormats.formatPhoneNumber(client.getPhoneNumber()));
        }

        binding.secondInput.setText(client.getClientName());
        binding.thirdInput.setText(client.getClientNotes());

        // Uses the working address, so a picked or restored address is shown instead of the
        // client's original one.
        showAddress(this.address.getFullAddress());
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        // On success of the cancel the host is told the invite is done. A failure shows the
        // server's message.
        if (response.getActionId() == Action.CANCEL_CLIENT_INVITE) {
            if (response.isSuccess()) {
                // Stops the next onPause from sending an update for an invite that no longer
                // exists.
                shouldUpdate = false;

                FragmentActivity activity = requireActivity();
                if (activity instanceof InviteListener) {
                    ((InviteListener) activity).onInviteDone();
                }
            } else {
                showMessage(ResponseMessages.getResponseMessageForFragment(this, response));
            }
        } else if (response.getActionId() == Action.RESEND_CLIENT_INVITE) {
            if (response.isSuccess()) {
                // The resend already carried the current name, notes and address, so the pause
                // update is skipped from now on.
                shouldUpdate = false;

                showMessage(getString(ClientStrings.inviteResentMessage));
            } else {
                showMessage(ResponseMessages.getResponseMessageForFragment(this, response));
            }
        }
    }

    @Override
    protected void applyExtraTheme(View root, AppTheme theme) {
        super.applyExtraTheme(root, theme);

        TextStyle textStyle = theme.getTextStyle(theme.provisioning.getTitleTextStyle());

        binding.valueText.applyTextStyle(theme, textStyle);
        binding.subtitleText.applyTextStyle(theme, textStyle);
        binding.titleText.applyTextStyle(theme, textStyle);
        // Link text takes the same colours as the plain text, so the tappable address does not
        // stand out in a link colour.
        binding.titleText.setLinkTextColor(binding.titleText.getTextColors());

        // SRC_IN paints the image's visible pixels in the title text colour.
        binding.imageView.setColorFilter(theme.parseColor(textStyle), PorterDuff.Mode.SRC_IN);

        binding.tagLabel.setText(ClientStrings.inviteStatusTag);
        binding.tagLabel.setIconColor(AlertLevel.WARNING);
        binding.tagLabel.setIcon(ContextCompat.getDrawable(binding.tagLabel.getContext(), DrawableRes.iconDrawable));
    }

    /**
     * Implemented by the host activity; when it is not, the done and back events are dropped.
     */
    public interface InviteListener {

        void onInviteDone();

        void onNavigateBack();

    }

}
