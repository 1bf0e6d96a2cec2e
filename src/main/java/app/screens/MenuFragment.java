/*
 * Shows a menu whose entries report clicks to the host activity as view ids, but only if the
 * activity implements ItemClickListener. Clicks come from each direct TitleBlock child of layout2
 * and from textView. The organization name from UserProfile.INSTANCE becomes titleBlock3's title,
 * and the current role decides whether titleBlock3 and titleBlock1 are shown. Both refreshes run
 * in onViewCreated; onResume and OrganizationResponse refresh only the title, while LoginResponse
 * refreshes both. Window insets pad the top of layout1 and the bottom of layout2.
 */
package app.screens;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import res.BoolRes;
import app.ui.binding2.TitledBlocksBinding;
import app.util.UserRoles;
import app.dialog2.ServerAwareFragment;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.widget.block.TitleBlock;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.organization.Organization;
import com.zenbefen.android.model.permissions.Role;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.organization.OrganizationResponse;
import com.zenbefen.android.model.protocol.response.user.LoginResponse;

public class MenuFragment extends ServerAwareFragment {

    private TitledBlocksBinding binding;

    /**
     * One listener serves every entry and passes on the clicked view's id. If the host activity
     * does not implement ItemClickListener, the click is dropped. requireActivity throws if the
     * fragment is detached.
     */
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            FragmentActivity activity = requireActivity();
            if (activity instanceof MenuFragment.ItemClickListener) {
                ((ItemClickListener) activity).onMenuItemClick(view.getId());
            }
        }
    };

    /**
     * With no organization, the title keeps whatever text it already had.
     */
    private void refreshTitle() {
        Organization organization = UserProfile.INSTANCE.getOrganization();
        if (organization != null) {
            binding.titleBlock3.setTitle(organization.getName());
        }
    }

    /**
     * titleBlock3 needs an owner, admin or guest role. titleBlock1 needs full access and the
     * showTitleBlock1 flag, so it can hide a block that onCreateView made visible.
     */
    private void refreshRoleVisibility() {
        Role role = UserProfile.INSTANCE.getRole();

        if (UserRoles.isOwner(role) || UserRoles.isAdmin(role) || UserRoles.isGuest(role)) {
            binding.titleBlock3.setVisibility(View.VISIBLE);
        } else {
            binding.titleBlock3.setVisibility(View.GONE);
        }

        if (UserRoles.hasFullAccess(role) && getResources().getBoolean(BoolRes.showTitleBlock1)) {
            binding.titleBlock1.setVisibility(View.VISIBLE);
        } else {
            binding.titleBlock1.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = TitledBlocksBinding.inflate(inflater, container, false);

        // Only direct children of layout2 are checked. TitleBlocks nested deeper get no listener.
        for (int i = binding.layout2.getChildCount() - 1; i >= 0; i -= 1) {
            View child = binding.layout2.getChildAt(i);
            if (child instanceof TitleBlock) {
                child.setOnClickListener(itemClickListener);
            }
        }

        // This only hides titleBlock2 and never shows it, so when the flag is true the block keeps
        // its layout visibility.
        if (!getResources().getBoolean(BoolRes.showTitleBlock2)) {
            binding.titleBlock2.setVisibility(View.GONE);
        }

        // This is not final: refreshRoleVisibility runs later in onViewCreated and hides
        // titleBlock1 again for roles without full access.
        if (getResources().getBoolean(BoolRes.showTitleBlock1)) {
            binding.titleBlock1.setVisibility(View.VISIBLE);
        }

        binding.textView.setOnClickListener(itemClickListener);

        binding.getRoot().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                // setPadding replaces all four sides, so any left, right or other padding from the
                // layout is set to zero. The insets are returned unconsumed.
                binding.layout2.setPadding(0, 0, 0, insets.getSystemWindowInsetBottom());
                binding.layout1.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
                return insets;
            }
        });
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshTitle();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This asks for a fresh inset pass so the listener from onCreateView runs for the new
        // view.
        ViewCompat.requestApplyInsets(view);

        refreshRoleVisibility();
        refreshTitle();
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);
        // A login can change both the role and the organization, so both refreshes run. An
        // organization response only affects the title.
        if (response instanceof LoginResponse) {
            refreshTitle();

            refreshRoleVisibility();
        } else if (response instanceof OrganizationResponse) {
            refreshTitle();
        }
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.export.getProjectMenuStyle();
    }

    @Override
    protected void applyExtraTheme(View rootView, AppTheme theme) {
        super.applyExtraTheme(rootView, theme);

        String style = theme.widget.welteRa.getTemplateTitleTextStyle();

        binding.textView.applyTextStyle(theme, style);
        // The 12sp size is set after applyTextStyle, so it takes precedence over any size the
        // style sets.
        binding.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F);
        binding.textView.setTextColor(theme.getPrimaryColor());
    }

    /**
     * This is the host-activity contract that itemClickListener looks for.
     */
    public interface ItemClickListener {
        void onMenuItemClick(int itemId);
    }

}
