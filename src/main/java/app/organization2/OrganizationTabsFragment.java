/*
 * Hosts the organization screen's toolbar and tabs, and swaps the child fragments tagged "info",
 * "users" and "contractor" inside one container. setupTabs builds the tab set from the user's
 * role, the app settings and the organization type. Each show method looks up all three children
 * by tag, adds the wanted one if it is missing, shows it and hides the others in a single
 * transaction. The contractor child depends on whether UserProfile holds a contractor and is
 * replaced when that changes. onResume requests contractor data; responses refresh the contractor
 * tab or rebuild the tabs, and title and tile updates are passed on to the info child.
 */
package app.organization2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseApplication;
import app.binding3.TabbedToolbarBinding;
import app.dialog2.ResponsiveLayoutFragment;
import app.res.strings.AnimRes;
import app.res.strings.OrgStrings;
import app.res.strings.ViewIds;
import app.util.UserRoles;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ScreenStyle;

import com.zenbefen.android.model.AppSettings;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.additional.Contractor;
import com.zenbefen.android.model.organization.Organization;
import com.zenbefen.android.model.organization.OrganizationType;
import com.zenbefen.android.model.permissions.Role;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.organization.GetContractorAction;
import com.zenbefen.android.model.protocol.response.organization.ContractorResponse;
import com.zenbefen.android.model.protocol.response.widget.WelteRaResponse;
import com.google.android.material.tabs.TabLayout;
import com.zenbefen.android.model.protocol.Action;

import model.orgsettings.OrgInfoItem;

public class OrganizationTabsFragment extends ResponsiveLayoutFragment
                                        implements TitleUpdatable, TileChangeListener {

    private TabbedToolbarBinding binding;

    /**
     * Maps a tab's tag to a child: "info" and "contractor" by name, and any other tag, including
     * null, to the users tab.
     */
    private final TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            final Object selectedTag = tab.getTag();
            if ("info".equals(selectedTag)) {
                showInfoTab();
            } else if ("contractor".equals(selectedTag)) {
                showContractorTab();
            } else {
                showUsersTab();
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }
    };

    /**
     * Always ends by showing the info tab, whether or not the tab bar is visible.
     */
    private void setupTabs() {
        UserProfile profile = UserProfile.INSTANCE;
        Role role = profile.getRole();
        Organization organization = profile.getOrganization();
        AppSettings appSettings = ((BaseApplication) requireActivity().getApplication()).getAppSettings();

        boolean isAdmin = UserRoles.isAdmin(role);
        // The contractor tab needs app settings to be present, partner sign-up to be enabled and
        // the organization to be personal; the role plays no part.
        boolean canSeeContractor = appSettings != null && appSettings.isPartnerSignUp() && organization != null && organization.getType() == OrganizationType.PERSONAL;

        // With neither extra tab to offer, the tab bar is hidden and emptied, and only the info
        // child is shown.
        if (!isAdmin && !canSeeContractor) {
            binding.tabLayout.setVisibility(View.GONE);
            binding.tabLayout.removeAllTabs();
            binding.tabLayout.removeOnTabSelectedListener(tabListener);
        } else {
            binding.tabLayout.removeAllTabs();
            // The listener is detached before the tabs are rebuilt, because adding the first tab
            // to an empty TabLayout selects it and would otherwise run a show method partway
            // through. For example, an admin whose organization isn't personal gets info and
            // users; a non-admin with a personal partner organization gets info and contractor; an
            // admin who meets both conditions gets all three.
            binding.tabLayout.removeOnTabSelectedListener(tabListener);

            binding.tabLayout.addTab(binding.tabLayout.newTab()
                                                 .setText(OrgStrings.TAB_INFO)
                                                 .setTag("info"));
            if (isAdmin) {
                binding.tabLayout.addTab(binding.tabLayout.newTab()
                                                     .setText(OrgStrings.TAB_USERS)
                                                     .setTag("users"));
            }

            if (canSeeContractor) {
                binding.tabLayout.addTab(binding.tabLayout.newTab()
                                                     .setText(OrgStrings.TAB_CONTRACTOR)
                                                     .setTag("contractor"));
            }

            binding.tabLayout.addOnTabSelectedListener(tabListener);
            binding.tabLayout.setVisibility(View.VISIBLE);
        }

        showInfoTab();
    }

    /**
     * There are three cases. With no child yet, it adds a ProvisioningFragment or a
     * ContractorAccessFragment depending on whether a contractor exists. An existing child of the
     * wrong kind for the current contractor state is removed and replaced under the same tag. A
     * child of the right kind is simply shown.
     */
    private void showContractorTab() {
        FragmentManager childFM = getChildFragmentManager();

        Fragment infoFragment = childFM.findFragmentByTag("info");
        Fragment usersFragment = childFM.findFragmentByTag("users");
        Fragment contractorFragment = childFM.findFragmentByTag("contractor");

        FragmentTransaction transaction = childFM.beginTransaction();

        Contractor contractor = UserProfile.INSTANCE.getContractor();

        // A freshly added fragment is visible by default, so this path needs no show call.
        if (contractorFragment == null) {
            contractorFragment = contractor == null ?
                                        new ProvisioningFragment()
                                        : new ContractorAccessFragment();
            transaction.add(ViewIds.FRAGMENT_CONTAINER, contractorFragment, "contractor");
        } else if (contractorFragment instanceof ContractorAccessFragment) {
            if (contractor == null) {
                transaction.remove(contractorFragment);
                contractorFragment = new ProvisioningFragment();
                transaction.add(ViewIds.FRAGMENT_CONTAINER, contractorFragment, "contractor");
            } else {
                transaction.show(contractorFragment);
            }
        } else if (contractorFragment instanceof ProvisioningFragment) {
            if (contractor == null) {
                transaction.show(contractorFragment);
            } else {
                transaction.remove(contractorFragment);
                contractorFragment = new ContractorAccessFragment();
                transaction.add(ViewIds.FRAGMENT_CONTAINER, contractorFragment, "contractor");
            }
        }

        // The other two children are hidden only if they already exist; nothing is created for
        // tabs that have never been opened.
        if (usersFragment != null) {
            transaction.hide(usersFragment);
        }
        if (infoFragment != null) {
            transaction.hide(infoFragment);
        }
        transaction.commit();
    }

    private void showInfoTab() {
        FragmentManager childFM = getChildFragmentManager();

        Fragment infoFragment = childFM.findFragmentByTag("info");
        Fragment usersFragment = childFM.findFragmentByTag("users");
        Fragment contractorFragment = childFM.findFragmentByTag("contractor");

        FragmentTransaction transaction = childFM.beginTransaction();
        if (infoFragment == null) {
            infoFragment = new OrganizationInfoFragment();
            transaction.add(ViewIds.FRAGMENT_CONTAINER, infoFragment, "info");
        }
        // Show is called even for an existing child, because an earlier tab switch may have hidden
        // it.
        transaction.show(infoFragment);
        if (contractorFragment != null) {
            transaction.hide(contractorFragment);
        }
        if (usersFragment != null) {
            transaction.hide(usersFragment);
        }
        transaction.commit();
    }

    private void showUsersTab() {
        FragmentManager childFM = getChildFragmentManager();

        Fragment infoFragment = childFM.findFragmentByTag("info");
        Fragment usersFragment = childFM.findFragmentByTag("users");
        Fragment contractorFragment = childFM.findFragmentByTag("contractor");

        FragmentTransaction transaction = childFM.beginTransaction();
        if (usersFragment == null) {
            // Created only the first time the users tab is selected.
            usersFragment = new OrganizationUsersFragment();
            transaction.add(ViewIds.FRAGMENT_CONTAINER, usersFragment, "users");
        }
        transaction.show(usersFragment);
        if (contractorFragment != null) {
            transaction.hide(contractorFragment);
        }
        if (infoFragment != null) {
            transaction.hide(infoFragment);
        }
        transaction.commit();
    }

    @Override
    protected int getLayoutResId() {
        return binding.contentFrame.getId();
    }

    @Override
    protected ConstraintLayout getLayoutContainer() {
        return binding.getRoot();
    }

    /**
     * Forwarded only when the info child exists and is an OrganizationInfoFragment; otherwise the
     * update is dropped.
     */
    @Override
    public void onTileUpdated(OrgInfoItem tile) {
        Fragment organizationInfoFragment = getChildFragmentManager()
                                                    .findFragmentByTag("info");
        if (organizationInfoFragment instanceof OrganizationInfoFragment) {
            ((OrganizationInfoFragment) organizationInfoFragment).onTileUpdated(tile);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state) {
        binding = TabbedToolbarBinding.inflate(inflater, parent, false);

        binding.toolbar.setIconFontNavigationIcon();
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's back button closes the whole activity and replaces its transition
                // with the app's enter and exit animations.
                requireActivity().finish();
                requireActivity().overridePendingTransition(AnimRes.ENTER_ANIM, AnimRes.EXIT_ANIM);
            }
        });

        // Only the app bar takes the top inset; bottom insets are left to the children, such as
        // the info fragment's list padding.
        binding.getRoot().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                binding.appBar.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
                return insets;
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding.tabLayout.removeOnTabSelectedListener(tabListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Contractor data is requested on every resume, and the reply is handled in onResponse.
        sendAction(new GetContractorAction());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewCompat.requestApplyInsets(view);

        // setupTabs has already shown the info child, so when tabs are visible, tab 0 is selected
        // with the listener detached to keep showInfoTab from running a second time.
        setupTabs();

        if (binding.tabLayout.getVisibility() == View.VISIBLE) {
            binding.tabLayout.removeOnTabSelectedListener(tabListener);
            TabLayout.Tab tab = binding.tabLayout.getTabAt(0);
            binding.tabLayout.selectTab(tab);
            binding.tabLayout.addOnTabSelectedListener(tabListener);
        }
    }

    @Override
    public void setTitle(String title) {
        FragmentManager childFM = getChildFragmentManager();
        Fragment organizationInfoFragment = childFM.findFragmentByTag("info");
        if (organizationInfoFragment instanceof OrganizationInfoFragment) {
            ((OrganizationInfoFragment) organizationInfoFragment).setTitle(title);
        }
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        // Any response whose action id is CANCEL_CONTRACTOR_INVITE counts, whatever its class or
        // outcome. The contractor child is refreshed only while the contractor tab is selected;
        // with no tab selected, getTabAt returns null and nothing happens.
        if (response instanceof ContractorResponse || response.getActionId() == Action.CANCEL_CONTRACTOR_INVITE) {
            TabLayout.Tab tab = binding.tabLayout.getTabAt(binding.tabLayout.getSelectedTabPosition());
            if (tab != null && "contractor".equals(tab.getTag())) {
                showContractorTab();
            }
        } else if (response instanceof WelteRaResponse) {
            // Rebuilds the tab set, which also goes back to the info tab.
            setupTabs();
        }
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme theme) {
        return theme.provisioning;
    }
}
