/*
 * Shows and edits the access that the contractor held in UserProfile has: whether access is
 * allowed, whether device control is allowed, and how long access lasts. A local Contractor copy
 * is loaded in onViewCreated, changed by the two switches and the period picker, and redrawn by
 * refreshViews. onPause sends it as an UpdateContractorInviteAction only if it differs from the
 * profile's copy. The action button opens a confirm dialog, and a positive answer sends a
 * CancelContractorInviteAction. onResponse reloads the copy after a successful ContractorResponse
 * and closes the screen through the activity once a cancel succeeds.
 */
package app.organization2;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import app.picker.OptionsDialogFragment;

import app.binding3.DeviceDetailsBinding;
import app.dialog2.ConfirmDialogFragment;
import app.dialog2.MessageDialogFragment;
import app.dialog2.ServerAwareFragment;
import app.res.strings.IdIds;
import app.res.strings.OrgStrings;
import app.res.strings.StringIds;
import app.util.DimenUtils;
import app.util.RelativeDateFormatter;
import app.util.ResponseMessages;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.widget.block.TouchAreaExpander;
import cc.zenbefen.widget.themed.switcher.SmallSwitchButton;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.UserStatus;
import com.zenbefen.android.model.additional.AccessPeriod;
import com.zenbefen.android.model.additional.Contractor;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.organization.CancelContractorInviteAction;
import com.zenbefen.android.model.protocol.action.organization.UpdateContractorInviteAction;
import com.zenbefen.android.model.protocol.response.organization.ContractorResponse;
import com.zenbefen.android.utils.icons.IconFontDrawable;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;

public class ContractorAccessFragment extends ServerAwareFragment
        implements OptionsDialogFragment.OnOptionSelectedListener, ConfirmDialogFragment.PositiveListener {

    /**
     * Working copy that the UI edits. It is final, so every load goes through set instead of
     * replacing the object, and onPause compares it with the profile's copy to decide whether to
     * send an update.
     */
    private final Contractor contractor = new Contractor();

    /**
     * Set in onCreateView. Every handler, refreshViews and applyExtraTheme dereference it, so none
     * of them may run before the view is inflated.
     */
    private DeviceDetailsBinding binding;

    @Override
    public void onPositive(String tag) {
        // The delete dialog and the cancel-invite dialog both use the tag ContractorDelete, so
        // either confirmation lands here and cancels the invite by the contractor's token.
        if ("ContractorDelete".equals(tag)) {
            sendAction(new CancelContractorInviteAction(contractor.getToken()));
        }
    }

    /**
     * Builds a picker label. PERMANENT, and any value without its own case, falls to the default
     * permanent text. Each timed period gets "1 " plus the count-1 quantity string for it, so HOUR
     * yields "1 " followed by the singular form of subtitleRes.
     */
    private static String accessPeriodLabel(Resources res, AccessPeriod period) {
        String label;

        switch (period) {
            default: {
                label = res.getString(OrgStrings.permanentLabel);
                break;
            }
            case HOUR: {
                label = "1 " + res.getQuantityString(StringIds.subtitleRes, 1);
                break;
            }
            case DAY: {
                label = "1 " + res.getQuantityString(StringIds.appNameRes, 1);
                break;
            }
            case WEEK: {
                label = "1 " + res.getQuantityString(StringIds.errorRes, 1);
                break;
            }
            case MONTH: {
                label = "1 " + res.getQuantityString(StringIds.hintRes, 1);
                break;
            }
        }
        return label;
    }

    @Override
    public void onOptionSelected(int index) {
        // The index comes from the picker, whose options are listed PERMANENT, HOUR, DAY, WEEK,
        // MONTH, and it is used directly as an ordinal. That list must stay in the enum's
        // declaration order, or the wrong period is stored.
        AccessPeriod period = AccessPeriod.values()[index];
        contractor.setAccessPeriod(period);
        // Expiry is taken from the current clock at the moment of picking; for PERMANENT,
        // expiryTimeMillis returns 0.
        contractor.setExpireAt(expiryTimeMillis(AccessPeriod.values()[index]));

        // For a timed period the label shows the new expiry relative to now; for example, picking
        // DAY shows a time one day ahead in the device's zone. The change reaches the server only
        // in onPause.
        if (period == AccessPeriod.PERMANENT) {
            binding.dateText.setText(OrgStrings.permanentLabel);
        } else {
            long expiryTime = expiryTimeMillis(period);
            ZonedDateTime expiryTimeDate = Instant.ofEpochMilli(expiryTime).atZone(ZoneId.systemDefault());
            String expires = RelativeDateFormatter.INSTANCE.formatRelativeDateText(requireContext(), OrgStrings.relativeDateFormatRes, OrgStrings.relativeTimeFormatRes,
                    expiryTimeDate, ZoneId.systemDefault());
            binding.dateText.setText(expires);
        }
    }

    @Override
    public View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DeviceDetailsBinding.inflate(inflater, container, false);
        // Tapping the active-contractor block asks the hosting activity to reload its tiles.
        // Nothing happens if the activity does not implement OrganizationScreenListener.
        binding.block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentActivity activity = getActivity();
                if (activity instanceof OrganizationScreenListener) {
                    ((OrganizationScreenListener) activity).reloadTiles();
                }
            }
        });
        binding.block.setIconVisibility(false);

        // The first switch stores allowAccess and also shows or hides group, so the dependent
        // controls are visible only while access is allowed.
        binding.webhookUrlToggle.setOnCheckedChangeListener(new SmallSwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmallSwitchButton button, boolean checked) {
                binding.group.setVisibility(checked ? View.VISIBLE : View.GONE);
                contractor.setAllowAccess(checked);
            }
        });

        // Posted, so the 16dp touch-area widening inside metaContainer runs after the current
        // layout pass rather than while the views are unmeasured.
        binding.webhookUrlToggle.post(new TouchAreaExpander(binding.webhookUrlToggle, binding.metaContainer, DimenUtils.dpToPx(16.0F, requireContext())));

        // Opens the period picker on the child fragment manager. Its answer comes back through
        // onOptionSelected, because this fragment implements that listener.
        binding.dateText.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                Resources res = v.getResources();
                OptionsDialogFragment.DialogOption[] options = new OptionsDialogFragment.DialogOption[] {
                        OptionsDialogFragment.DialogOption.withTitle(accessPeriodLabel(res, AccessPeriod.PERMANENT)),
                        OptionsDialogFragment.DialogOption.withTitle(accessPeriodLabel(res, AccessPeriod.HOUR)),
                        OptionsDialogFragment.DialogOption.withTitle(accessPeriodLabel(res, AccessPeriod.DAY)),
                        OptionsDialogFragment.DialogOption.withTitle(accessPeriodLabel(res, AccessPeriod.WEEK)),
                        OptionsDialogFragment.DialogOption.withTitle(accessPeriodLabel(res, AccessPeriod.MONTH))
                };

                OptionsDialogFragment
                        .newInstanceWithTitle(OrgStrings.accessPeriodTitle, options)
                        .show(getChildFragmentManager(), "access_period");
            }
        });

        binding.webhookUrlToggle2.post(new TouchAreaExpander(binding.webhookUrlToggle2, binding.metaContainer, DimenUtils.dpToPx(16.0F, requireContext())));
        binding.webhookUrlToggle2.setOnCheckedChangeListener(new SmallSwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmallSwitchButton button, boolean checked) {
                contractor.setAllowDeviceControl(checked);
            }
        });
        // Active contractors get a delete confirmation with a message; pending ones get a
        // cancel-invite confirmation with an empty message. Both use the same tag, so onPositive
        // treats them alike.
        binding.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (contractor.isActive()) {
                    ConfirmDialogFragment.newFullDialog("ContractorDelete",
                            getString(OrgStrings.deleteTitle),
                            getString(OrgStrings.deleteMessage),
                            OrgStrings.positiveLabelRes, OrgStrings.negativeLabelRes)
                            .show(getChildFragmentManager(), "ContractorDelete");
                } else {
                    ConfirmDialogFragment.newFullDialog("ContractorDelete",
                                    getString(OrgStrings.cancelInviteTitle),
                                    "",
                                    OrgStrings.cancelPositiveLabel, OrgStrings.cancelNegativeLabel)
                            .show(getChildFragmentManager(), "ContractorDelete");
                }
            }
        });

        // Bottom padding is rebuilt from the top padding plus the bottom system inset, not from
        // the current bottom padding, so repeated inset dispatches do not stack. With 16px top
        // padding and a 48px inset, the bottom becomes 64px every time.
        binding.getRoot().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public android.view.WindowInsets onApplyWindowInsets(View v, android.view.WindowInsets insets) {
                binding.metaContainer.setPaddingRelative(
                        binding.metaContainer.getPaddingStart(),
                        binding.metaContainer.getPaddingTop(),
                        binding.metaContainer.getPaddingEnd(),
                        binding.metaContainer.getPaddingTop() + insets.getSystemWindowInsetBottom()
                );

                return insets;
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Redraws from the working copy when the fragment becomes visible again after being
        // hidden.
        if (!hidden) {
            refreshViews();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Sends the working copy only when it is not equal to the profile's contractor, so leaving
        // the screen without changes sends nothing.
        Contractor profileContractor = UserProfile.INSTANCE.getContractor();
        if (!contractor.equals(profileContractor)) {
            sendAction(new UpdateContractorInviteAction(contractor));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps unsent edits across recreation; onViewCreated reads this key back in place of the
        // profile copy.
        outState.putParcelable("contractor", contractor);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requests insets so that the listener set in onCreateView runs and pads metaContainer.
        ViewCompat.requestApplyInsets(view);

        Contractor savedContractor;
        // A fresh start loads the profile's contractor and a restore loads the saved parcel. If
        // neither yields a contractor, the working copy keeps its current values.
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

        // A successful ContractorResponse reloads the working copy from the profile and redraws; a
        // failed one is not handled here.
        if (response instanceof ContractorResponse) {
            if (response.isSuccess()) {
                Contractor profileContractor = UserProfile.INSTANCE.getContractor();
                if (profileContractor != null) {
                    contractor.set(profileContractor);
                    refreshViews();
                }
            }
        } else if (response.getActionId() == Action.CANCEL_CONTRACTOR_INVITE) {
            // A cancel result closes the screen through the activity on success and shows the
            // server's message on failure.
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

    /**
     * Active contractors show their organization block and a remove-access button. Pending ones
     * show the email, a Pending status chip and a cancel-invite button. Both switch states and the
     * expiry text are redrawn in either case.
     */
    private void refreshViews() {
        if (contractor.isActive()) {
            binding.block.setTitle(contractor.getOrgName());
            binding.contentContainer.setVisibility(View.GONE);
            binding.block.setVisibility(View.VISIBLE);

            binding.actionButton.setText(OrgStrings.removeAccessLabel);
        } else {
            binding.statusText.setText(contractor.getEmail());
            binding.contentContainer.setVisibility(View.VISIBLE);
            binding.block.setVisibility(View.GONE);

            binding.actionButton.setText(OrgStrings.cancelInviteLabel);

            binding.labelTags.setIconColor(UserStatus.Pending.getColorStyle());
            binding.labelTags.setBackgroundColor(UserStatus.Pending.getColorStyle());
            binding.labelTags.setText(UserStatus.Pending.getLabelResId());
            binding.labelTags.setIcon(ContextCompat.getDrawable(binding.labelTags.getContext(), IdIds.idResId));
        }

        binding.webhookUrlToggle.setChecked(contractor.isAllowAccess());
        binding.webhookUrlToggle2.setChecked(contractor.isAllowDeviceControl());

        if (contractor.getAccessPeriod() == AccessPeriod.PERMANENT) {
            binding.dateText.setText(OrgStrings.permanentLabel);
        } else {
            ZonedDateTime expiryTimeDate = contractor.getExpiresAtTime();
           // Timed access shows the expired label once now is past the stored expiry. Otherwise it
           // shows a relative date in the device's zone; for example, an expiry two hours ahead.
           if (ZonedDateTime.now().isAfter(expiryTimeDate)) {
                binding.dateText.setText(OrgStrings.expiredLabel);
            } else {
               String expiresAtText = RelativeDateFormatter.INSTANCE.formatRelativeDateText(requireContext(), OrgStrings.relativeDateFormatRes, OrgStrings.relativeTimeFormatRes,
                        expiryTimeDate, ZoneId.systemDefault());
                binding.dateText.setText(expiresAtText);
            }
        }
    }

    /**
     * Returns the absolute expiry in epoch milliseconds for a period picked now. HOUR adds
     * 3,600,000, DAY 86,400,000, WEEK 604,800,000, and MONTH a fixed 30 days, 2,592,000,000.
     * PERMANENT and any other value return 0.
     */
    private static long expiryTimeMillis(AccessPeriod period) {
        long delta = 0L;
        switch (period) {
            case HOUR: {
                delta = System.currentTimeMillis() + DateUtils.HOUR_IN_MILLIS;
                break;
            }
            case DAY: {
                delta = System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS;
                break;
            }
            case WEEK: {
                delta = System.currentTimeMillis() + DateUtils.WEEK_IN_MILLIS;
                break;
            }
            case MONTH: {
                delta = System.currentTimeMillis() + (DateUtils.DAY_IN_MILLIS * 30L);
                break;
            }
        }
        return delta;
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.provisioning;
    }

    @Override
    protected void applyExtraTheme(android.view.View layout, AppTheme appTheme) {
        super.applyExtraTheme(layout, appTheme);

        // Titles and switch captions take the provisioning text styles. dateText gets a size-24
        // dropdown glyph in the primary color at its end.
        binding.statusText.applyTextStyle(appTheme, appTheme.provisioning.getTitleTextStyle());
        binding.valueType.applyTextStyle(appTheme, appTheme.provisioning.getCheckBoxTextStyle());

        binding.webhookUrl.applyTextStyle(appTheme, appTheme.provisioning.getTitleTextStyle());
        binding.dateText.applyTextStyle(appTheme, appTheme.provisioning.getTitleTextStyle());
        binding.typeText.applyTextStyle(appTheme, appTheme.provisioning.getTitleTextStyle());
        binding.descriptionText.applyTextStyle(appTheme, appTheme.provisioning.getCheckBoxTextStyle());

        IconFontDrawable icon = IconFontDrawable.builder(layout.getContext())
                .size(24.0F)
                .text(getString(OrgStrings.dropdownIconRes))
                .color(appTheme.getPrimaryColor())
                                 .build();
        binding.dateText.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
    }

}
