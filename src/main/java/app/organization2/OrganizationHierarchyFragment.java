/*
 * Shows the organization hierarchy as a vertical list inside a toolbar screen and passes the
 * picked organization id up to its host. The list is first filled from the hierarchy and selected
 * id cached in the UserProfile singleton. If the adapter is still empty, onResume asks the server
 * for the hierarchy and shows a progress bar. onResponse then either refills the adapter from the
 * profile or shows an error snackbar. Each selection goes through onPositionSelected, which
 * notifies the activity and the parent fragment when they implement HierarchySelectionListener.
 */
package app.organization2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding3.ProgressListBinding;
import app.dialog2.ResponsiveToolbarFragment;
import app.organization.picker.OrganizationPickerAdapter;
import app.util.ResponseMessages;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.widget.ThemeUtils;
import cc.zenbefen.widget.themed.ThemedToolbar;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.organization.OrganizationHierarchy;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.organization.GetOrganizationHierarchyAction;
import com.zenbefen.android.model.protocol.response.organization.OrganizationHierarchyResponse;
import com.google.android.material.snackbar.Snackbar;

public class OrganizationHierarchyFragment extends ResponsiveToolbarFragment {

    /**
     * Set in onCreateView; the other methods use it without a null check, so they rely on the view
     * having been created first.
     */
    private ProgressListBinding binding;

    private OrganizationPickerAdapter hierarchyAdapter;

    /**
     * Stays -1 until onCreateView copies the profile's selected organization id, then takes each
     * id picked from the list.
     */
    private int selectedId = -1;

    private void onBackClicked(View view) {
        requireActivity().onBackPressed();
    }

    /**
     * The two listeners are independent: if both the activity and the parent fragment implement
     * HierarchySelectionListener, both are told, activity first.
     */
    private void onPositionSelected(int id) {
        this.selectedId = id;

        FragmentActivity activity = requireActivity();
        if (activity instanceof HierarchySelectionListener) {
            ((HierarchySelectionListener) activity).onSelectionChanged(id);
        }
        Fragment parent = getParentFragment();
        if (parent instanceof HierarchySelectionListener) {
            ((HierarchySelectionListener) parent).onSelectionChanged(id);
        }
    }

    /**
     * The app bar gets the top system inset as padding and the list gets the bottom one, so
     * content clears the system bars; the insets are returned as received.
     */
    private WindowInsets onApplyInsets(View v, WindowInsets insets) {
        binding.appBar.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
        binding.recyclerView.setPadding(0, 0, 0, insets.getSystemWindowInsetBottom());
        return insets;
    }

    @Override
    protected int getLayoutResId()  {
        return binding.recyclerView.getId();
    }

    @Override
    protected ConstraintLayout getLayoutContainer() {
        return binding.getRoot();
    }

    @Override
    protected ThemedToolbar getToolbar() {
        return binding.toolbar;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        binding = ProgressListBinding.inflate(inflater, parent, false);

        binding.toolbar.setIconFontNavigationIcon();
        binding.toolbar.setNavigationOnClickListener(this::onBackClicked);

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext(), RecyclerView.VERTICAL, false));
        hierarchyAdapter = new OrganizationPickerAdapter();

        // The adapter is filled here only when the profile already holds a hierarchy; otherwise it
        // stays empty and onResume fetches one.
        UserProfile profile = UserProfile.INSTANCE;
        selectedId = profile.getSelectedOrganizationId();
        OrganizationHierarchy hierarchy = profile.getOrganizationHierarchy();
        if (hierarchy != null) {
            hierarchyAdapter.setHierarchy(hierarchy, selectedId);
        }
        hierarchyAdapter.setSelectListener(this::onPositionSelected);
        binding.recyclerView.setAdapter(hierarchyAdapter);
        // Scrolls to the row the adapter reports as selected, so the current organization is in
        // view when the screen opens.
        binding.recyclerView.scrollToPosition(hierarchyAdapter.getSelectedPosition());

        // Claims every touch that reaches the root, so taps on empty space don't fall through to
        // views behind this fragment.
        binding.getRoot().setOnTouchListener(OrganizationHierarchyFragment::consumeTouch);

        binding.getRoot().setOnApplyWindowInsetsListener(this::onApplyInsets);

        return binding.getRoot();
    }

    /**
     * Consumes every event without calling performClick, which is why the accessibility lint is
     * suppressed on onCreateView.
     */
    private static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // When getItemCount() returns 0 the hierarchy is requested, and the progress bar stays visible until
        // the response arrives.
        if (hierarchyAdapter.getItemCount() == 0) {
            sendAction(new GetOrganizationHierarchyAction());
            binding.progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requests an insets pass so onApplyInsets runs for the new view.
        ViewCompat.requestApplyInsets(view);
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        if (response instanceof OrganizationHierarchyResponse) {
            // Hidden for any hierarchy response, successful or not.
            binding.progressBar.setVisibility(View.GONE);

            if (response.isSuccess()) {
                final UserProfile profile = UserProfile.INSTANCE;
                // The hierarchy and selected id are read back from UserProfile rather than from
                // the response; a null hierarchy leaves the list unchanged.
                OrganizationHierarchy hierarchy = profile.getOrganizationHierarchy();
                if (hierarchy != null) {
                    hierarchyAdapter.setHierarchy(hierarchy, profile.getSelectedOrganizationId());
                    binding.recyclerView.scrollToPosition(hierarchyAdapter.getSelectedPosition());
                }
            } else {
                Snackbar snackbar = Snackbar.make(binding.getRoot(),
                        ResponseMessages.getResponseMessageForFragment(this, response),
                        Snackbar.LENGTH_LONG);
                ThemeUtils.styleSnackbar(snackbar);
                snackbar.show();
            }
        }
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme theme) {
        return theme.provisioning;
    }

    /**
     * Implemented by a host activity or parent fragment that wants to receive the chosen
     * organization id.
     */
    public interface HierarchySelectionListener {

        void onSelectionChanged(int selectedId);

    }
}
