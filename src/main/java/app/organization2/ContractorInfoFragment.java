/*
 * Shows a contractor's organization name, email, address, phone number and logo. The data is
 * loaded from UserProfile or saved state into a local Contractor in onViewCreated and drawn by
 * refreshViews. Tapping the phone dials it, the email opens a mail composer with a preset subject,
 * and the address opens a map, except when the text is empty or the placeholder. The bottom button
 * asks for confirmation before sending a CancelContractorInviteAction. onResponse reloads after a
 * ContractorResponse and closes the screen through the activity when the cancel succeeds.
 */
package app.organization2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import app.binding3.ScreenWithButtonBinding;
import app.dialog2.ConfirmDialogFragment;
import app.dialog2.MessageDialogFragment;
import app.dialog2.ResponsiveToolbarFragment;
import app.res.strings.OrgStrings;
import app.util.ImageLoader;
import app.util.IntentHelper;
import app.util.ResponseMessages;
import app.util.TextFormats;
import app.core.ThemesManager;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.ThemedToolbar;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.additional.Contractor;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.organization.CancelContractorInviteAction;
import com.zenbefen.android.model.protocol.response.organization.ContractorResponse;
import com.zenbefen.android.utils.icons.IconFontDrawable;
import com.zenbefen.android.utils.icons.IconManager;
import com.squareup.picasso.Picasso;
import com.zenbefen.android.model.protocol.Action;

public class ContractorInfoFragment extends ResponsiveToolbarFragment
        implements ConfirmDialogFragment.PositiveListener {

    /**
     * Final working copy, so loads go through set. It is saved in onSaveInstanceState and restored
     * in onViewCreated.
     */
    private final Contractor contractor = new Contractor();

    private ScreenWithButtonBinding binding;

    @Override
    public void onPositive(String tag) {
        // Only the tag of this screen's delete dialog triggers the cancel; the contractor's token
        // identifies the invite.
        if ("contractor_info_delete".equals(tag)) {
            sendAction(new CancelContractorInviteAction(contractor.getToken()));
        }
    }

    @Override
    protected int getLayoutResId() {
        // Reads the id from the binding, so this may only be called after onCreateView has
        // inflated it.
        return binding.scrollView.getId();
    }

    @Override
    protected ConstraintLayout getLayoutContainer() {
        return binding.containerLayout;
    }

    @Override
    protected ThemedToolbar getToolbar() {
        return binding.toolbar;
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = ScreenWithButtonBinding.inflate(inflater, container, false);

        binding.toolbar.setNavigationOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        requireActivity().onBackPressed();
                    }
                }
        );

        binding.getRoot().setOnApplyWindowInsetsListener(new android.view.View.OnApplyWindowInsetsListener() {
            @Override
            public android.view.WindowInsets onApplyWindowInsets(android.view.View v, android.view.WindowInsets insets) {
                // The app bar is pushed down by the top inset. contentLayout's bottom padding is
                // rebuilt from its top padding plus the bottom inset, so repeated dispatches do
                // not add up.
                binding.appBar.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
                binding.contentLayout.setPadding(
                        binding.contentLayout.getPaddingLeft(),
                        binding.contentLayout.getPaddingTop(),
                        binding.contentLayout.getPaddingRight(),
                        binding.contentLayout.getPaddingTop() + insets.getSystemWindowInsetBottom()
                );

                return insets;
            }
        });

        binding.captionText.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                String number = ((TextView) v).getText().toString();
                // refreshViews shows the placeholder when no phone number is stored, so that text
                // is skipped instead of being dialed.
                if (!TextUtils.isEmpty(number)
                        && !TextUtils.equals(v.getResources().getString(OrgStrings.emptyPlaceholder), number)) {
                    IntentHelper.dial(v.getContext(), number);
                }
            }
        });

        binding.secondaryText.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                String email = ((TextView) v).getText().toString();
                // The email is shown as stored, without a placeholder, so only an empty value is
                // skipped.
                if (!TextUtils.isEmpty(email)) {
                    IntentHelper.sendEmail(v.getContext(), email, v.getContext().getString(OrgStrings.emailSubjectRes), "");
                }
            }
        });

        binding.primaryText.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                String address = ((TextView) v).getText().toString();

                // The address also falls back to the placeholder in refreshViews, so both empty
                // text and the placeholder are kept from opening a map.
                if (!TextUtils.isEmpty(address)
                        && !TextUtils.equals(v.getResources().getString(OrgStrings.emptyPlaceholder), address)) {
                    IntentHelper.openMap(v.getContext(), address);
                }
            }
        });

        binding.button.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Always asks for confirmation first; the answer returns to onPositive under this
                // tag.
                ConfirmDialogFragment.newFullDialog("contractor_info_delete",
                        getString(OrgStrings.deleteTitle),
                        getString(OrgStrings.deleteMessage),
                        OrgStrings.positiveLabelRes, OrgStrings.negativeLabelRes)
                        .show(getChildFragmentManager(), "contractor_info_delete");
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any pending image load into imageView, so it does not complete into a discarded
        // view.
        Picasso.get().cancelRequest(binding.imageView);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("contractor", contractor);
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewCompat.requestApplyInsets(view);

        Contractor savedContractor;
        // A restore uses the saved parcel, and a fresh start uses the profile; a null result
        // leaves the working copy unchanged before refreshViews fills every field.
        if (savedInstanceState == null) {
            savedContractor = UserProfile.INSTANCE.getContractor();
        } else {
            savedContractor = savedInstanceState.getParcelable("contractor");
        }
        if (savedContractor != null) {
            contractor.set(savedContractor);
        }

        refreshViews();
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        if (response instanceof ContractorResponse) {
            // Only a successful ContractorResponse that finds a profile contractor reloads and
            // redraws.
            if (response.isSuccess()) {
                Contractor profileContractor = UserProfile.INSTANCE.getContractor();
                if (profileContractor != null) {
                    contractor.set(profileContractor);
                    refreshViews();
                }
            }
        } else if (response.getActionId() == Action.CANCEL_CONTRACTOR_INVITE) {
            // A successful cancel closes the screen through the activity; a failure shows the
            // server's message in a dialog.
            if (response.isSuccess()) {
                FragmentActivity activity = getActivity();
                if (activity instanceof OrganizationScreenListener) {
                    ((OrganizationScreenListener) activity).closeScreen();
                }
            } else {
                MessageDialogFragment.newInstance(ResponseMessages.getResponseMessageForFragment(this, response))
                        .showMessage(getChildFragmentManager());
            }
        }
    }

    private void refreshViews() {
        binding.tertiaryText.setText(contractor.getOrgName());
        binding.secondaryText.setText(contractor.getEmail());

        // A missing address object and an empty full address both show the placeholder, which the
        // tap handler then ignores.
        String addText = contractor.getAddress() == null ? "" : contractor.getAddress().getFullAddress();
        if (TextUtils.isEmpty(addText)) {
            addText = getString(OrgStrings.emptyPlaceholder);
        }
        binding.primaryText.setText(addText);

        // Stored numbers are formatted for display, and the tap handler dials the formatted text.
        String phoneText = TextUtils.isEmpty(contractor.getPhoneNumber()) ? getString(OrgStrings.emptyPlaceholder)
                : TextFormats.formatPhoneNumber(contractor.getPhoneNumber());
        binding.captionText.setText(phoneText);

        String logoUrl = contractor.getLogoUrl();
        // a single-character logo is drawn as an icon font glyph
        if (logoUrl != null && logoUrl.length() != 1) {
            // Zenbefen image URIs go to the view's own handler. Other values become a server image
            // URL first.
            if (IconManager.Icon2.isZenbefenImageUri(logoUrl)) {
                binding.imageView.setZenbefenImageUri(logoUrl);
            } else {
                ImageLoader.load(binding.imageView.getContext(), UserProfile.INSTANCE.getServerImageUrl(logoUrl))
                        .noPlaceholder().noFade().into(binding.imageView);
            }
        } else {
            if (logoUrl == null) {
                // A null logo falls back to the default glyph text from resources.
                logoUrl = getResources().getString(OrgStrings.defaultLogoRes);
            }

            // The glyph uses the current theme's primary color at size 32.
            IconFontDrawable icon = IconFontDrawable.builder(requireContext())
                    .text(logoUrl)
                    .color(ThemesManager.getInstance().findCurrentTheme().getPrimaryColor())
                    .size(32.0F)
                    .build();
            binding.imageView.setImageDrawable(icon);
        }
    }

    @Override
    protected void applyExtraTheme(android.view.View layout, AppTheme appTheme) {
        super.applyExtraTheme(layout, appTheme);

        // All four contact lines share the provisioning title style.
        binding.tertiaryText.applyTextStyle(appTheme, appTheme.provisioning.getTitleTextStyle());
        binding.secondaryText.applyTextStyle(appTheme, appTheme.provisioning.getTitleTextStyle());
        binding.primaryText.applyTextStyle(appTheme, appTheme.provisioning.getTitleTextStyle());
        binding.captionText.applyTextStyle(appTheme, appTheme.provisioning.getTitleTextStyle());
    }

}
