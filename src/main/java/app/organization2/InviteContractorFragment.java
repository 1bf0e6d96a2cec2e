/*
 * Collects an email, two switches and an access period. It sends them as an InviteContractorAction
 * when the button is tapped and the email passes validation. The chosen period lives only in the
 * accessPeriod field, and its label is shown in subtitleText. The picker dialog returns its index
 * to onOptionSelected. onResponse handles only INVITE_CONTRACTOR results: a successful
 * ContractorResponse with a body goes to the activity through ContractorInviteListener, and any
 * other ContractorResponse shows the server's message.
 */
package app.organization2;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.activity.ComponentActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import app.binding3.SwitchSettingsBinding;
import app.dialog2.MessageDialogFragment;
import app.dialog2.ResponsiveToolbarFragment;
import app.picker.OptionsDialogFragment;
import app.res.strings.OrgStrings;
import app.res.strings.StringIds;
import app.util.DimenUtils;
import app.util.ResponseMessages;
import cc.zenbefen.widget.block.StringValidator;
import cc.zenbefen.widget.block.TouchAreaExpander;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.widget.themed.ThemedToolbar;
import cc.zenbefen.widget.themed.switcher.SmallSwitchButton;

import com.zenbefen.android.model.additional.AccessPeriod;
import com.zenbefen.android.model.additional.Contractor;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.organization.InviteContractorAction;
import com.zenbefen.android.model.protocol.response.organization.ContractorResponse;
import com.zenbefen.android.utils.icons.IconFontDrawable;

public class InviteContractorFragment extends ResponsiveToolbarFragment
        implements OptionsDialogFragment.OnOptionSelectedListener {

    private SwitchSettingsBinding binding;

    /**
     * Defaults to PERMANENT. onViewCreated draws its label, and the invite sends whatever period
     * was picked last.
     */
    private AccessPeriod accessPeriod = AccessPeriod.PERMANENT;

    /**
     * PERMANENT and unlisted values get the permanent text; timed periods get "1 " plus the
     * count-1 quantity string for that period.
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
    protected int getLayoutResId() {
        // Reads the id from the binding, which exists only after onCreateView.
        return binding.group.getId();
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
    public void onOptionSelected(int index) {
        // The index is used as an ordinal, so the picker's options must follow the enum's
        // declaration order. onViewCreated also calls this method with the current ordinal to draw
        // the first label.
        accessPeriod = AccessPeriod.values()[index];
        binding.subtitleText.setText(accessPeriodLabel(binding.subtitleText.getResources(), accessPeriod));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = SwitchSettingsBinding.inflate(inflater, container, false);

        binding.toolbar.setIconFontNavigationIcon();
        binding.toolbar.setNavigationOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Goes back first, then hides the keyboard that the email field may have
                        // opened.
                        ComponentActivity activity = requireActivity();
                        activity.onBackPressed();
                        DimenUtils.hideKeyboard(activity);
                    }
                }
        );

        // This switch only toggles group's visibility here; its checked state is read when the
        // invite is sent.
        binding.enabledSwitch.setOnCheckedChangeListener(
                new SmallSwitchButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(SmallSwitchButton button, boolean checked) {
                        binding.group.setVisibility(checked ? View.VISIBLE : View.GONE);
                    }
                }
        );
        // Posted, so that each switch's touch area is widened by 16dp inside contentLayout after
        // the current layout pass.
        binding.enabledSwitch.post(new TouchAreaExpander(binding.enabledSwitch, binding.contentLayout, DimenUtils.dpToPx(16.0F, requireContext())));

        binding.subtitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        binding.visibleSwitch.post(new TouchAreaExpander(binding.visibleSwitch, binding.contentLayout, DimenUtils.dpToPx(16.0F, requireContext())));

        binding.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null result from validate means the email is empty or invalid, so nothing
                // is sent.
                if (binding.inputLayout.validate() != null) {
                    return;
                }

                // Sends the entered email, then the two switch states, then the chosen period.
                sendAction(new InviteContractorAction(
                        binding.inputLayout.getText(),
                        binding.enabledSwitch.isChecked(),
                        binding.visibleSwitch.isChecked(),
                        accessPeriod
                ));
            }
        });

        // The email field is required, has separate messages for empty and invalid input, and uses
        // the email keyboard variant.
        binding.inputLayout.setValidator(new StringValidator());
        binding.inputLayout.setEmptyError(getString(OrgStrings.emptyEmailError));
        binding.inputLayout.setInvalidError(getString(OrgStrings.invalidEmailError));
        binding.inputLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        binding.inputLayout.setRequired(true);

        binding.getRoot().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // The app bar takes the top inset. contentLayout's bottom padding is top padding
                // plus the bottom inset, so repeated dispatches do not accumulate.
                binding.appBar.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
                binding.contentLayout.setPaddingRelative(
                        binding.contentLayout.getPaddingStart(),
                        binding.contentLayout.getPaddingTop(),
                        binding.contentLayout.getPaddingEnd(),
                        binding.contentLayout.getPaddingTop() + insets.getSystemWindowInsetBottom()
                );

                return insets;
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewCompat.requestApplyInsets(view);

        // Starts with enabledSwitch off, and redraws the period label through onOptionSelected so
        // that the label matches accessPeriod whenever the view is created.
        binding.enabledSwitch.setChecked(false);
        onOptionSelected(accessPeriod.ordinal());
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        // Results of other actions are left to the base class. A ContractorResponse that failed or
        // has no body shows the server's message.
        if (response.getActionId() == Action.INVITE_CONTRACTOR) {
            if (response instanceof ContractorResponse) {
                Contractor contractor = ((ContractorResponse) response).getObjectBody();
                if (response.isSuccess() && contractor != null) {
                    FragmentActivity activity = requireActivity();
                    if (activity instanceof ContractorInviteListener) {
                        ((ContractorInviteListener) activity).onContractorInvited(contractor);
                    }
                } else {
                    MessageDialogFragment.newInstance(ResponseMessages.getResponseMessageForFragment(this, response))
                            .showMessage(getChildFragmentManager());
                }
            }
        }
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.provisioning;
    }

    @Override
    protected void applyExtraTheme(View layout, AppTheme appTheme) {
        super.applyExtraTheme(layout, appTheme);

        // The status text takes the message style, the labels and the period text take the title
        // style, and the hint takes the checkbox style. subtitleText also gets a size-24 dropdown
        // glyph at its end.
        binding.statusText.applyTextStyle(appTheme, appTheme.provisioning.getMessageTextStyle());
        binding.titleText.applyTextStyle(appTheme, appTheme.provisioning.getTitleTextStyle());
        binding.detailText.applyTextStyle(appTheme, appTheme.provisioning.getTitleTextStyle());
        binding.subtitleText.applyTextStyle(appTheme, appTheme.provisioning.getTitleTextStyle());
        binding.hintText.applyTextStyle(appTheme, appTheme.provisioning.getCheckBoxTextStyle());

        IconFontDrawable icon = IconFontDrawable.builder(layout.getContext())
                .size(24.0F)
                .text(getString(OrgStrings.dropdownIconRes))
                .color(appTheme.getPrimaryColor())
                .build();
        binding.subtitleText.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
    }

}
