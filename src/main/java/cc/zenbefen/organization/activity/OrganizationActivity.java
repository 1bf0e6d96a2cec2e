/*
 * Keeps an editable copy of the signed-in user's organization and lets the user switch to another
 * organization. loadOrganization builds the copy and its info tiles from UserProfile. When the
 * user presses back from a tile editor, its value is written into the copy. onPause or a switch
 * sends the copy to the server whenever it no longer equals the profile's organization.
 * Sub-screens are stacked over the tabs fragment in the primary pane under back-stack tags. The
 * int state is saved with the copy and the tiles, and onResponse uses it to tell whether a reply
 * follows a switch started here.
 */
package cc.zenbefen.organization.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.binding3.FrameSlotsBinding;
import app.dialog2.ResponsiveLayoutFragment;
import app.organization2.ContractorInfoFragment;
import app.organization2.ContractorInviteListener;
import app.organization2.InviteContractorFragment;
import app.organization2.InviteUserFragment;
import app.organization2.OrganizationHierarchyFragment;
import app.organization2.OrganizationNameFragment;
import app.organization2.OrganizationProvider;
import app.organization2.OrganizationScreenListener;
import app.organization2.OrganizationTabsFragment;
import app.organization2.TileChangeListener;
import app.organization2.TitleUpdatable;
import orgresources.AnimRes;
import app.res.strings.OrgStrings;
import orgresources.ViewIds;
import app.ui.DualPaneActivity;
import app.ui.metafield.MetaFieldFragment;
import app.util.DimenUtils;
import app.util.UserRoles;

import cc.zenbefen.widget.ThemeUtils;

import com.zenbefen.android.model.AppSettings;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.additional.Contractor;
import com.zenbefen.android.model.organization.OrgAddress;
import com.zenbefen.android.model.organization.Organization;
import com.zenbefen.android.model.organization.PartnerOrganization;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.organization.GetOrganizationAction;
import com.zenbefen.android.model.protocol.action.organization.GetOrganizationUsersAction;
import com.zenbefen.android.model.protocol.action.organization.UpdateOrganizationAction;
import com.zenbefen.android.model.protocol.action.user.SetOrganizationAction;
import com.zenbefen.android.model.protocol.response.user.LoginResponse;
import com.google.android.material.snackbar.Snackbar;

import model.orgsettings.AddressItem;
import model.orgsettings.OrgInfoItem;
import model.orgsettings.OrgItemFactory;

import java.util.ArrayList;
import java.util.Arrays;

public class OrganizationActivity extends DualPaneActivity
        implements OrganizationScreenListener,
        OrganizationProvider,
        OrganizationHierarchyFragment.HierarchySelectionListener,
        TitleUpdatable,
        TileChangeListener,
        ContractorInviteListener {

    /**
     * Values for state. Opening a sub-screen sets several of them, but onResponse checks only
     * STATE_ORG_CHANGING. Any back press with entries on the stack returns state to STATE_INIT.
     */
    private static final int STATE_INIT = 0;
    private static final int STATE_ORG_CHANGING = 1;
    private static final int STATE_ORG_PICKING = 2;
    private static final int STATE_META_FIELD_EDIT = 3;
    private static final int STATE_INVITING_CONTRACTOR = 4;
    private static final int STATE_EDITING = 5;
    private static final int STATE_RELOAD_TILES = 6;

    private FrameSlotsBinding binding;

    /**
     * The working copy edited here. It is compared with the profile's organization through equals
     * to decide whether an update must be sent. It starts as an empty Organization until
     * loadOrganization or the saved bundle replaces it.
     */
    private Organization organization = new Organization();
    /**
     * The tiles shown by the tabs. They stay EMPTY until built from AppSettings and are rebuilt
     * after every tile update, so they match the copy.
     */
    private OrgInfoItem[] metaFields = OrgInfoItem.EMPTY;

    private int state = STATE_INIT;

    /**
     * Custom animations are set only when the back stack already has entries, so the first
     * sub-screen pushed over the tabs uses the default transition. Landscape uses its own enter
     * and pop-exit resources.
     */
    private FragmentTransaction beginAnimatedTransaction() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                fragmentTransaction.setCustomAnimations(AnimRes.enterAnimLandscape,
                        AnimRes.exitAnim, AnimRes.enterAnimPortrait, AnimRes.popExitAnimLandscape);
            } else {
                fragmentTransaction.setCustomAnimations(AnimRes.enterAnimPortrait,
                        AnimRes.exitAnim, AnimRes.enterAnimPortrait, AnimRes.exitAnim);
            }
        }
        return fragmentTransaction;
    }

    /**
     * A PartnerOrganization stays a PartnerOrganization, so its custom fields remain writable in
     * onTileUpdated. Tiles are built from the profile's organization only when AppSettings exists;
     * otherwise metaFields keeps its value and getTiles retries later. With no profile
     * organization the copy becomes an empty Organization and the tiles are not touched.
     */
    private void loadOrganization() {
        Organization externalOrganization = UserProfile.INSTANCE.getOrganization();
        if (externalOrganization != null) {
            if (externalOrganization instanceof PartnerOrganization) {
                organization = new PartnerOrganization((PartnerOrganization) externalOrganization);

                AppSettings settings = getAppSettings().getAppSettings();
                if (settings != null) {
                    metaFields = OrgItemFactory.createOrgItems(settings, externalOrganization, getBaseContext());
                }
            } else {
                organization = new Organization(externalOrganization);

                AppSettings settings = getAppSettings().getAppSettings();
                if (settings != null) {
                    metaFields = OrgItemFactory.createOrgItems(settings, externalOrganization, getBaseContext());
                }
            }
        } else {
            organization = new Organization();
        }
    }

    @Override
    public void onContractorInvited(Contractor contractor) {
        popOrCollapse();
    }

    @Override
    public Organization getOrganization() {
        return organization;
    }

    @Override
    protected int getSecondaryPaneId() {
        return ViewIds.secondaryPane;
    }

    @Override
    protected ConstraintLayout getRootLayout() {
        return binding.getRoot();
    }

    @Override
    public void showOrganizationPicker() {
        // The picker is added rather than replacing the screen below, so back returns to that
        // screen. The tag doubles as the back-stack name.
        state = STATE_ORG_PICKING;
        beginAnimatedTransaction()
                .add(ViewIds.primaryPane, new OrganizationNameFragment(), "OrganizationName")
                .addToBackStack("OrganizationName")
                .commit();
    }

    @Override
    protected View getDetailView() {
        return binding.leftFrame;
    }

    @Override
    protected int getPrimaryPaneId() {
        return ViewIds.primaryPane;
    }

    @Override
    public void openHierarchy() {
        beginAnimatedTransaction()
                .add(ViewIds.primaryPane, new OrganizationHierarchyFragment(), "OrganizationList")
                .addToBackStack("OrganizationList")
                .commit();
    }

    @Override
    public void openOrganizationEditor() {
        state = STATE_EDITING;

        beginAnimatedTransaction()
                .add(ViewIds.primaryPane, new InviteUserFragment(), "UserInvite")
                .addToBackStack("UserInvite")
                .commit();
    }

    @Override
    public void onTileSelected(OrgInfoItem tile) {
        state = STATE_META_FIELD_EDIT;
        // onBackPressed looks for the "MetaField" prefix to recognise a tile editor on top of the
        // stack and apply its value.
        String tag = "MetaField_" + tile.getName();
        beginAnimatedTransaction()
                .add(ViewIds.primaryPane, MetaFieldFragment.create(tile), tag)
                .addToBackStack(tag)
                .commit();
    }

    @Override
    protected void applyRootState() {
        // The tabs fragment is found by the tag onCreate gave it and follows the pane mode:
        // expanded here, compact in applyStackedState. If it is not attached, nothing happens.
        ResponsiveLayoutFragment tabsFragment =
                (OrganizationTabsFragment) getSupportFragmentManager().findFragmentByTag("Organization");
        if (tabsFragment != null) {
            tabsFragment.enableExpandedLayout();
        }
    }

    @Override
    protected void applyStackedState() {
        ResponsiveLayoutFragment tabsFragment =
                (OrganizationTabsFragment) getSupportFragmentManager().findFragmentByTag("Organization");
        if (tabsFragment != null) {
            tabsFragment.enableCompactLayout();
        }
    }

    @Override
    public void reloadTiles() {
        state = STATE_RELOAD_TILES;

        beginAnimatedTransaction()
                .add(ViewIds.primaryPane, new ContractorInfoFragment(), "Contractor")
                .addToBackStack("Contractor")
                .commit();
    }

    @Override
    public void onSelectionChanged(int orgId) {
        // Marks a switch started by the user, so onResponse can clear the state and show the
        // confirmation snackbar for its reply.
        state = STATE_ORG_CHANGING;
        UserProfile userProfile = UserProfile.INSTANCE;

        Organization currentOrg = userProfile.getOrganization();
        // Edits made here are sent before the switch request, while the working copy still
        // describes the current organization.
        if (currentOrg != null && !currentOrg.equals(organization)) {
            sendOrQueue(new UpdateOrganizationAction(organization));
        }

        sendOrQueue(new SetOrganizationAction(orgId));

        // Users of the new organization are requested only for roles that UserRoles allows to
        // manage users.
        if (UserRoles.canManageUsers(userProfile.getRole())) {
            sendOrQueue(new GetOrganizationUsersAction(orgId));
        }

        // The chosen id goes back to the caller under the "id" extra. On a narrow layout the
        // detail pane is also hidden.
        Intent intent = new Intent();
        intent.putExtra("id", orgId);
        setResult(RESULT_OK, intent);
        if (!isWideLayout()) {
            hideDetail();
        }
    }

    @Override
    public OrgInfoItem[] getTiles() {
        // Builds the tiles lazily when loadOrganization did not build them and the bundle held
        // none, for example when AppSettings was null at creation. While settings stay null, this
        // returns the empty array.
        if (metaFields.length == 0) {
            AppSettings settings = getAppSettings().getAppSettings();
            if (settings != null) {
                metaFields = OrgItemFactory.createOrgItems(settings, organization, getBaseContext());
            }
        }
        return metaFields;
    }

    @Override
    public void onTileUpdated(OrgInfoItem tile) {
        // Tile types map to fields: 0 description, 1 time zone, 2 address, 3 phone number, 5
        // custom field. Any other type changes no field but still rebuilds the tiles and notifies
        // fragments.
        state = STATE_INIT;
        int type = tile.getType();
        switch (type) {
            case 0:
                organization.setDescription(tile.getValue());
                break;
            case 3:
                organization.setPhoneNumber(tile.getValue());
                break;
            case 1:
                organization.setTz(tile.getValue());
                break;
            case 2:
                // A type 2 tile is cast to AddressItem. An organization without an address gets a
                // new OrgAddress before the five parts are copied in.
                AddressItem addressItem = (AddressItem) tile;

                OrgAddress address = organization.getAddress();
                if (address == null) {
                    address = new OrgAddress();
                    organization.setAddress(address);
                }

                address.setCity(addressItem.getCity());
                address.setState(addressItem.getState());
                address.setCountry(addressItem.getCountry());
                address.setFullAddress(addressItem.getFullAddress());
                address.setZip(addressItem.getZip());
                break;
            case 5:
                // Only PartnerOrganization has custom fields, so a type 5 edit on a plain
                // Organization changes nothing.
                if (organization instanceof PartnerOrganization) {
                    ((PartnerOrganization) organization).getCustomFields()
                            .put(tile.getName(), tile.getValue());
                }
                break;
        }

        // The tiles are rebuilt from the edited copy, so the tabs show the new value.
        AppSettings settings = getAppSettings().getAppSettings();
        if (settings != null) {
            metaFields = OrgItemFactory.createOrgItems(settings, organization, getBaseContext());
        }

        // Every fragment implementing TileChangeListener receives the same tile. The activity
        // itself is not in this list, so the call does not recurse.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TileChangeListener) {
                ((TileChangeListener) fragment).onTileUpdated(tile);
            }
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        int backStackCount = fragmentManager.getBackStackEntryCount();
        if (backStackCount > 0) {
            // Only the top entry is checked. Its name equals the fragment's tag, because each push
            // here uses one string for both.
            FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(backStackCount - 1);
            if (backStackEntry.getName() != null && backStackEntry.getName().startsWith("MetaField")) {
                Fragment fragment = fragmentManager.findFragmentByTag(backStackEntry.getName());
                if (fragment instanceof MetaFieldFragment) {
                    // A null result counts as valid and is applied through onTileUpdated;
                    // otherwise the returned text appears in a snackbar. super.onBackPressed pops
                    // the editor either way, so a rejected value is discarded.
                    String errorText = ((MetaFieldFragment) fragment).getValue();
                    if (errorText == null) {
                        onTileUpdated(((MetaFieldFragment) fragment).getMetaField());
                    } else {
                        Snackbar snackbar = Snackbar.make(binding.getRoot(), errorText, Snackbar.LENGTH_LONG);
                        ThemeUtils.styleSnackbar(snackbar);
                        snackbar.show();
                    }
                }
            }

            DimenUtils.hideKeyboard(this);

            state = STATE_INIT;
        }

        super.onBackPressed();

        // Takes effect only when this back press finishes the activity and starts a window
        // transition.
        overridePendingTransition(AnimRes.backEnterAnim, AnimRes.exitAnim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = FrameSlotsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setupBackNavigation();

        if (savedInstanceState != null) {
            // An organization missing from the bundle falls back to loadOrganization. An empty or
            // missing tile list leaves metaFields EMPTY, so getTiles builds it later.
            state = savedInstanceState.getInt("state", STATE_INIT);
            organization = savedInstanceState.getParcelable("organization");

            ArrayList<Parcelable> fields = savedInstanceState.getParcelableArrayList("metaFields");
            if (fields != null && fields.size() > 0) {
                metaFields = fields.toArray(OrgInfoItem.EMPTY);
            }

            if (organization == null) {
                loadOrganization();
            }
        } else {
            loadOrganization();
        }

        // After recreation the FragmentManager already holds the tabs fragment under
        // "Organization", so it is added only on a fresh start.
        if (getSupportFragmentManager().findFragmentByTag("Organization") == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(ViewIds.secondaryPane, new OrganizationTabsFragment(), "Organization")
                    .commit();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Unsent edits are pushed when the screen leaves the foreground, followed by
        // GetOrganizationAction. onResponse reloads the copy from the profile when that reply
        // succeeds.
        Organization currentOrg = UserProfile.INSTANCE.getOrganization();
        if (currentOrg != null && !currentOrg.equals(organization)) {
            sendOrQueue(new UpdateOrganizationAction(organization));
            sendOrQueue(new GetOrganizationAction());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("state", state);
        // The copy and the tiles are saved as parcelables, so onCreate can restore them without
        // rebuilding from the profile.
        outState.putParcelable("organization", organization);
        outState.putParcelableArrayList("metaFields", new ArrayList<>(Arrays.asList(metaFields)));
    }

    @Override
    public void setTitle(String title) {
        // Renaming the copy makes it differ from the profile's organization, so onPause or a
        // switch sends the new name. The title is also pushed to every fragment implementing
        // TitleUpdatable.
        organization.setName(title);

        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TitleUpdatable) {
                ((TitleUpdatable) fragment).setTitle(title);
            }
        }
    }

    @Override
    public void onResponse(ServerResponse response) {
        // Handles a LoginResponse flagged as organization-updated, or SET_ORGANIZATION and
        // GET_ORGANIZATION responses. On success the working copy is replaced from the profile.
        if ((response instanceof LoginResponse && ((LoginResponse) response).isOrganizationUpdated())
                || response.getActionId() == Action.SET_ORGANIZATION
                || response.getActionId() == Action.GET_ORGANIZATION) {
            if (response.isSuccess()) {
                loadOrganization();
                // Only a reply to a switch started here resets state and shows a snackbar naming
                // the new organization. Other matching replies only reload the copy. A failed
                // reply to a switch only resets state.
                if (state == STATE_ORG_CHANGING) {
                    state = STATE_INIT;

                    Organization externalOrganization = UserProfile.INSTANCE.getOrganization();
                    if (externalOrganization != null) {
                        Snackbar snackbar = Snackbar.make(binding.getRoot(),
                                getString(OrgStrings.organizationUpdated, externalOrganization.getName()),
                                Snackbar.LENGTH_LONG);
                        ThemeUtils.styleSnackbar(snackbar);
                        snackbar.show();
                    }
                }
            } else if (state == STATE_ORG_CHANGING) {
                state = STATE_INIT;
            }
        }

        super.onResponse(response);
    }

    @Override
    public void closeScreen() {
        popOrCollapse();
    }

    @Override
    public void openInfo() {
        state = STATE_INVITING_CONTRACTOR;

        beginAnimatedTransaction()
                .add(ViewIds.primaryPane, new InviteContractorFragment(), "ContractorInvite")
                .addToBackStack("ContractorInvite")
                .commit();
    }

    @Override
    protected boolean isEdgeToEdge() {
        return true;
    }
}
