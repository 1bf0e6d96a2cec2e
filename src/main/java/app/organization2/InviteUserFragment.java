/*
 * Shows a form for inviting a user into the selected organization, with a username field, a
 * message field, a three-way role switch and a list of the chosen role's permissions. The chosen
 * role lives in selectedRole, which is read by the switch, the permissions adapter, instance-state
 * saving and the invite action. Most methods read the binding, so onCreateView must run before
 * them. Tapping the button checks both fields and sends an InviteUserAction. onResponse then
 * closes the screen on success, or restores the button and shows the server message on failure.
 */
package app.organization2;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.binding3.SegmentedFormBinding;
import app.dialog2.ResponsiveToolbarFragment;
import app.res.strings.OrgStrings;
import app.roles.ui.PermissionsAdapter;
import app.util.DimenUtils;
import app.util.ResponseMessages;
import app.widget.action.WidgetVisibilityCheck;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.ThemeUtils;
import cc.zenbefen.widget.block.StringValidator;
import cc.zenbefen.widget.themed.ThemedToolbar;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.organization.Organization;
import com.zenbefen.android.model.permissions.Role;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.organization.InviteUserAction;
import com.zenbefen.android.model.protocol.response.organization.UserResponse;
import com.zenbefen.android.model.protocol.response.user.LoginResponse;
import com.zenbefen.android.model.protocol.response.user.UserRoleResponse;
import com.google.android.material.snackbar.Snackbar;

public class InviteUserFragment extends ResponsiveToolbarFragment {

    private SegmentedFormBinding binding;
    private PermissionsAdapter roleAdapter;

    /**
     * Fallback role used until an organization supplies one. Id 3 matches switch index 2, because
     * the switch index is the role id minus one.
     */
    private Role selectedRole = new Role(3, "User");

    private void onBackClicked(View view) {
        requireActivity().onBackPressed();
        DimenUtils.hideKeyboard(requireActivity());
    }

    /**
     * Stops at the first field whose validate() returns non-null, so the second field is checked
     * only once the first passes.
     */
    private void onInviteClicked(View view) {
        if (binding.firstInput.validate() != null) {
            return;
        }
        if (binding.secondInput.validate() != null) {
            return;
        }

        UserProfile profile = UserProfile.INSTANCE;
        // A selected organization id of -1 ends the invite without any message to the user.
        if (profile.getSelectedOrganizationId() == -1) {
            return;
        }

        String username = binding.firstInput.getText();
        String message = binding.secondInput.getText();
        // The button keeps this in-progress label until onResponse resets it on failure or closes
        // the screen on success. In the early return for code 21, the label is never reset.
        binding.button.setText(OrgStrings.button_inviting);
        sendAction(new InviteUserAction(
                username,
                message,
                selectedRole.getId(),
                profile.getSelectedOrganizationId()));
        DimenUtils.hideKeyboard(requireActivity());
    }

    // Consumes touches on the root so they don't reach views behind it.
    private static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }

    private WindowInsets onApplyInsets(View v, WindowInsets insets) {
        // The top inset becomes app bar padding. The container's bottom padding is rebuilt from
        // the dpToPx(32) base on every pass, so repeated passes never stack. If that base is 64 px
        // and the bottom inset is 48, the padding is 112.
        binding.appBar.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
        binding.container.setPadding(binding.container.getPaddingLeft(),
                binding.container.getPaddingTop(),
                binding.container.getPaddingRight(),
                DimenUtils.dpToPx(32, v.getContext()) + insets.getSystemWindowInsetBottom());
        return insets;
    }

    /**
     * Switch positions start at 0 and role ids start at 1, so position 1 looks up role 2. If the
     * activity is not an OrganizationProvider or the role is missing, the previous role stays, but
     * the display is still refreshed.
     */
    private void onRoleSelected(int position) {
        Organization organization = null;
        if (requireActivity() instanceof OrganizationProvider) {
            organization = ((OrganizationProvider) requireActivity()).getOrganization();
        }
        if (organization != null) {
            Role role = organization.findRole(position + 1);
            if (role != null) {
                this.selectedRole = role;
            }
        }

        updateRoleDisplay();
    }

    /**
     * Returns the scroll view's view id from the binding, so it works only after onCreateView has
     * set binding.
     */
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

    /**
     * The role goes to the adapter first because the empty check reads the adapter's count
     * afterwards. INVISIBLE keeps the list's space in the layout.
     */
    private void updateRoleDisplay() {
        roleAdapter.applyRole(selectedRole);
        if (roleAdapter.getItemCount() == 0) {
            binding.textView.setText(OrgStrings.role_no_permissions);
            binding.recyclerView.setVisibility(View.INVISIBLE);
        } else {
            binding.textView.setText(OrgStrings.role_permissions);
            binding.recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = SegmentedFormBinding.inflate(inflater, container, false);
        binding.toolbar.setIconFontNavigationIcon();
        binding.toolbar.setNavigationOnClickListener(this::onBackClicked);

        // Only the username field gets a validator and an invalid-input error. The message field
        // only gets the required flag and its empty error.
        binding.firstInput.setValidator(new StringValidator());
        binding.firstInput.setInvalidError(getString(OrgStrings.error_invalid_input));
        binding.firstInput.setRequired(true);
        binding.firstInput.setHint(OrgStrings.hint_first_field);
        binding.firstInput.setEmptyError(getString(OrgStrings.error_first_field_empty));

        binding.secondInput.setRequired(true);
        binding.secondInput.setEmptyError(getString(OrgStrings.error_second_field_empty));

        binding.segmentedSwitch.setOptions(
                new int[] {OrgStrings.role_option_first, OrgStrings.role_option_second, OrgStrings.role_option_third});
        // Initial index 2 matches the default role id 3. onViewCreated sets the index again from
        // the restored or looked-up role.
        binding.segmentedSwitch.setSelectedIndex(2);

        binding.button.setOnClickListener(this::onInviteClicked);
        binding.getRoot().setOnTouchListener(InviteUserFragment::consumeTouch);

        binding.recyclerView.setAdapter(roleAdapter = new PermissionsAdapter());
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext(), LinearLayoutManager.VERTICAL, false));
        binding.getRoot().setNestedScrollingEnabled(false);

        binding.getRoot().setOnApplyWindowInsetsListener(this::onApplyInsets);
        return binding.getRoot();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The whole role is parcelled so that onViewCreated can restore it without reading the
        // switch.
        outState.putParcelable("role", selectedRole);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewCompat.requestApplyInsets(view);

        // A saved role is restored only when an organization is available. Without saved state,
        // role 3 is looked up from the organization. In every other case the field's default role
        // stays.
        Organization organization = null;
        if (requireActivity() instanceof OrganizationProvider) {
            organization = ((OrganizationProvider) requireActivity()).getOrganization();
        }
        if (savedInstanceState != null) {
            Parcelable parcelable = savedInstanceState.getParcelable("role");

            Role role = (Role) parcelable;
            if (organization != null && role != null) {
                selectedRole = role;
            }
        } else if (organization != null) {
            Role role = organization.findRole(3);
            if (role != null) {
                selectedRole = role;
            }
        }

        // The listener is attached after the index is set, so this initial selection cannot call
        // onRoleSelected.
        binding.segmentedSwitch.setSelectedIndex(selectedRole.getId() - 1);
        binding.segmentedSwitch.setOnSelectionChangedListener(this::onRoleSelected);
        updateRoleDisplay();
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        if (response instanceof UserResponse) {
            if (response.isSuccess()) {
                DimenUtils.hideKeyboard(requireActivity());
                Snackbar snackbar = Snackbar.make(binding.getRoot(), OrgStrings.invite_sent, Snackbar.LENGTH_LONG);
                ThemeUtils.styleSnackbar(snackbar);
                snackbar.show();
                requireFragmentManager().popBackStack();
            } else {
                // For code 21, when the application implements WidgetVisibilityCheck and reports
                // it enabled, no message is shown and the button keeps its in-progress label.
                if (response.getCode() == 21) {
                    Application application = requireActivity().getApplication();
                    if (application instanceof WidgetVisibilityCheck
                            && ((WidgetVisibilityCheck) application).isEnabled(requireContext())) {
                        return;
                    }
                }
                binding.button.setText(OrgStrings.button_invite);
                Snackbar snackbar = Snackbar.make(binding.getRoot(), ResponseMessages.getResponseMessageForFragment(this, response), Snackbar.LENGTH_LONG);
                ThemeUtils.styleSnackbar(snackbar);
                snackbar.show();
            }
        } else if (response instanceof LoginResponse || response instanceof UserRoleResponse) {
            updateRoleDisplay();
        }
    }

    @Override
    protected void applyExtraTheme(View view, AppTheme appTheme) {
        super.applyExtraTheme(view, appTheme);

        // The message text uses the provisioning section's message style, the same style as the
        // provisioning screen.
        binding.textView.applyTextStyle(appTheme, appTheme.provisioning.getMessageTextStyle());
    }

}
