/*
 * Shows the current organization's logo and name and a list of its info tiles, taking the
 * organization and tiles from a hosting activity that implements OrganizationProvider. onStart
 * asks the server for the organization. updateOrganization refreshes the view on every resume,
 * whenever the fragment is unhidden, and after organization or login responses.
 * updateAccessControls uses the user's role to decide whether tiles can be tapped and whether the
 * title opens the organization picker; it runs again after login and role responses. Tile taps,
 * the picker and the hierarchy button are all forwarded to an activity implementing
 * OrganizationScreenListener.
 */
package app.organization2;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding3.RecyclerScrollBinding;
import app.core.ThemesManager;
import app.dialog2.ServerAwareFragment;
import app.metafields2.MetafieldsAdapter;
import app.res.strings.OrgStrings;
import app.util.ImageLoader;
import app.util.UserRoles;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ScreenStyle;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.organization.Organization;
import com.zenbefen.android.model.organization.OrganizationHierarchy;
import com.zenbefen.android.model.permissions.Role;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.organization.GetOrganizationAction;
import com.zenbefen.android.model.protocol.response.organization.OrganizationResponse;
import com.zenbefen.android.model.protocol.response.user.LoginResponse;
import com.zenbefen.android.model.protocol.response.user.UserRoleResponse;
import com.zenbefen.android.utils.icons.IconFontDrawable;
import com.zenbefen.android.utils.icons.IconManager;
import com.squareup.picasso.Picasso;

import model.orgsettings.OrgInfoItem;

public class OrganizationInfoFragment extends ServerAwareFragment
                                        implements TitleUpdatable, TileChangeListener {

    /**
     * Created in onCreateView; when a tile is tapped, its items array is indexed by the tapped
     * row's adapter position.
     */
    private MetafieldsAdapter adapter;
    private RecyclerScrollBinding binding;
    /**
     * Created on the first updateAccessControls call that finds an owner and reused after that; it
     * only receives touches while scrollListener is registered on the list.
     */
    private GestureDetectorCompat gestureDetector;

    /**
     * Other logos are either Zenbefen image URIs, set on the view directly, or paths resolved against
     * the server image URL and loaded by ImageLoader.
     */
    private void loadLogo(Organization organization) {
        String logoUrl = organization.getLogoUrl();
        // a missing or single-character logo is drawn as an icon font glyph
        if (logoUrl == null || logoUrl.length() == 1) {
            if (logoUrl == null) {
                // Only null is replaced with the default; a one-character value is passed to the
                // icon builder as the glyph itself.
                logoUrl = getResources().getString(OrgStrings.DEFAULT_LOGO_ICON);
            }

            IconFontDrawable placeholder = IconFontDrawable.builder(requireContext())
                    .icon(logoUrl)
                    .color(ThemesManager.getInstance().findCurrentTheme().getPrimaryColor())
                    .textSize(32F)
                    .build();
            binding.imageView.setImageDrawable(placeholder);
        } else if (IconManager.Icon2.isZenbefenImageUri(logoUrl)) {
            binding.imageView.setZenbefenImageUri(logoUrl);
        } else {
            // A relative logo path is turned into a full URL by UserProfile.getServerImageUrl
            // before it is loaded into the image view.
            ImageLoader.load(binding.imageView.getContext(), UserProfile.INSTANCE.getServerImageUrl(logoUrl))
                    .noPlaceholder()
                    .noFade()
                    .into(binding.imageView);
        }
    }

    /**
     * Does nothing unless the activity implements OrganizationProvider. A null organization keeps
     * the current logo and name, but the tiles are still replaced with whatever the provider
     * returns.
     */
    private void updateOrganization() {
        if (requireActivity() instanceof OrganizationProvider) {
            OrganizationProvider provider = (OrganizationProvider) requireActivity();
            Organization organization = provider.getOrganization();
            if (organization != null) {
                loadLogo(organization);
                binding.textView.setText(organization.getName());
            }
            adapter.setItems(provider.getTiles());
        }
    }

    /**
     * Owners get tappable tiles, an editable adapter, and a picker icon with a click handler on
     * the title; any other role has all three removed. The method can run repeatedly, because the
     * touch listener is always removed before it is added and so is never registered twice.
     */
    private void updateAccessControls() {
        Role role = UserProfile.INSTANCE.getRole();
        if (UserRoles.isOwner(role)) {

            if (gestureDetector == null) {
                gestureDetector = new GestureDetectorCompat(requireContext(), new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        // Maps the tap's coordinates to the row under it, then to that row's
                        // adapter position; a tap between rows, or on a row with no adapter
                        // position, selects nothing.
                        View view = binding.recyclerView.findChildViewUnder(e.getX(), e.getY());
                        if (view != null) {
                            int position = binding.recyclerView.getChildAdapterPosition(view);
                            if (position != RecyclerView.NO_POSITION) {

                                OrgInfoItem orgInfoItem = adapter.getItems()[position];
                                int type = orgInfoItem.getType();

                                // items of types 4 and 6 are not selectable
                                if (type != 4 &&
                                        type != 6) {
                                    // The selection is reported only when the activity implements
                                    // OrganizationScreenListener; otherwise the tap has no effect.
                                    if (requireActivity() instanceof OrganizationScreenListener) {
                                        ((OrganizationScreenListener) requireActivity()).onTileSelected(orgInfoItem);
                                    }
                                }
                            }
                        }
                        return true;
                    }

                    @Override
                    public boolean onDown(MotionEvent event) {
                        return true;
                    }
                });
            }

            // Removing first keeps the listener from being added twice when this method runs again
            // after a login or role response.
            binding.recyclerView.removeOnItemTouchListener(scrollListener);
            binding.recyclerView.addOnItemTouchListener(scrollListener);
            adapter.setEditable(true);

            IconFontDrawable changeDrawable = IconFontDrawable.builder(requireContext())
                                                              .icon(getString(OrgStrings.PICKER_ICON))
                                                              .colors(binding.textView.getTextColors())
                                                              .size(48)
                                                              .build();
            // The picker icon is drawn at the end of the title, using the title's text colors, and
            // marks the title as the place to tap to switch organization.
            binding.textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, changeDrawable, null);
            binding.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (requireActivity() instanceof OrganizationScreenListener) {
                        ((OrganizationScreenListener) requireActivity()).showOrganizationPicker();
                    }
                }
            });

        } else {
            binding.recyclerView.removeOnItemTouchListener(scrollListener);
            adapter.setEditable(false);

            binding.textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            binding.textView.setOnClickListener(null);
        }
    }

    /**
     * Passes every intercepted touch to the gesture detector but returns false. This listener
     * therefore never claims the gesture, and list scrolling works as usual while the detector
     * only watches for single taps.
     */
    private final RecyclerView.OnItemTouchListener scrollListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
            // Null until updateAccessControls has run for an owner.
            if (gestureDetector != null) {
                gestureDetector.onTouchEvent(e);
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    };

    /**
     * Ignores the tile passed in and reloads the whole tile list from the provider.
     */
    @Override
    public void onTileUpdated(OrgInfoItem tile) {
        if (requireActivity() instanceof OrganizationProvider) {
            OrganizationProvider orgsProvider = (OrganizationProvider) requireActivity();
            adapter.setItems(orgsProvider.getTiles());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state) {
        binding = RecyclerScrollBinding.inflate(inflater, parent, false);

        binding.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (requireActivity() instanceof OrganizationScreenListener) {
                    ((OrganizationScreenListener) requireActivity()).openHierarchy();
                }
            }
        });

        binding.scrollView.setNestedScrollingEnabled(false);

        adapter = new MetafieldsAdapter();
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));

        // Only the bottom inset is used, as padding under the list; the top inset is not applied
        // here.
        binding.getRoot().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                binding.recyclerView.setPadding(0, 0, 0, insets.getSystemWindowInsetBottom());
                return insets;
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any logo load still pending for the image view, so it can't finish into a view
        // that is being torn down.
        adapter.clear();
        Picasso.get().cancelRequest(binding.imageView);
    }

    /**
     * Showing a hidden fragment doesn't call onResume again, so the refresh is repeated here when
     * the fragment becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateOrganization();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateOrganization();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sent on every start; the reply arrives as an OrganizationResponse and triggers
        // updateOrganization in onResponse.
        sendAction(new GetOrganizationAction());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewCompat.requestApplyInsets(view);

        UserProfile profile = UserProfile.INSTANCE;
        Organization organization = null;
        // organization stays null if the activity isn't an OrganizationProvider or has no
        // organization.
        if (requireActivity() instanceof OrganizationProvider) {
            OrganizationProvider provider = (OrganizationProvider) requireActivity();
            organization = provider.getOrganization();
        }
        Role role = profile.getRole();

        if (organization != null) {
            loadLogo(organization);
            binding.textView.setText(organization.getName());

            // && binds tighter than ||, so the button is hidden when the role can't manage the
            // hierarchy, or when the organization has no children and the account can't move up a
            // level. For example, a manager whose organization has no children but who can switch
            // upward keeps the button. This class only ever hides the button and never shows it
            // again.
            if (!UserRoles.canManageHierarchy(role) ||
                    organization.getChildrenCount() == 0 &&
                            !organization.canSwitchToUpperLevel(profile.getAccount())) {
                binding.button.setVisibility(View.GONE);
            }
        } else {
            // With no organization there is no logo, so the image view is hidden.
            binding.imageView.setVisibility(View.GONE);

            OrganizationHierarchy hierarchy = profile.getOrganizationHierarchy();
            // without a loaded hierarchy that has children there is nothing to switch to
            if (!UserRoles.canManageHierarchy(role) ||
                    hierarchy == null ||
                    hierarchy.getChildren().length == 0) {
                binding.button.setVisibility(View.GONE);
            }
        }

        // Loads the logo and name again, plus the tiles, then applies the role-dependent controls.
        updateOrganization();
        updateAccessControls();
    }

    @Override
    public void setTitle(String title) {
        binding.textView.setText(title);
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        // Access controls are reapplied after any login response, even a failed one; the
        // organization is refreshed only when a successful login reports that it changed.
        if (response instanceof LoginResponse) {
            if (response.isSuccess()) {
                LoginResponse loginResponse = (LoginResponse) response;
                if (loginResponse.isOrganizationUpdated()) {
                    updateOrganization();
                }
            }
            updateAccessControls();
        } else if (response instanceof OrganizationResponse) {
            // Runs for any organization response, including failures, and reads whatever the
            // provider now holds.
            updateOrganization();
        } else if (response instanceof UserRoleResponse) {
            updateAccessControls();
        }
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme theme) {
        return theme.provisioning;
    }

    @Override
    protected void applyExtraTheme(View view, AppTheme theme) {
        super.applyExtraTheme(view, theme);
        // Adds the provisioning title style to the title text on top of the base theming.
        binding.textView.applyTextStyle(theme, theme.provisioning.getTitleTextStyle());
    }
}
