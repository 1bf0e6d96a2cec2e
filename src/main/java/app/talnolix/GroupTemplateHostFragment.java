/*
 * Hosts the screen for one group template: it sets up a toolbar with back navigation, pads the app
 * bar by the top system inset, and embeds a GroupTemplateFragment built from the template. The
 * template is read from saved state, or from the arguments on first creation. The navigation icon
 * style is chosen again on every configuration or multi-window change.
 */
package app.talnolix;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import cc.zenbefen.widget.themed.ThemedAppBarLayout;
import cc.zenbefen.widget.themed.ThemedToolbar;

import com.zenbefen.android.model.widget.weltera.GroupTemplate;

import app.res2.LayoutIds;
import app.res2.ViewIds;

import app.util.DimenUtils;

public class GroupTemplateHostFragment extends Fragment implements TileTemplateFragment.TileTemplateListener {

    private GroupTemplate template;

    private ThemedToolbar toolbar;
    private ThemedAppBarLayout appBarLayout;

    public GroupTemplateHostFragment() {
        // The instance is retained across configuration changes, so its fields survive activity
        // recreation.
        this.setRetainInstance(true);
    }

    private void onNavigateUp(View v) {
        requireActivity().onBackPressed();
    }

    private WindowInsets onApplyInsets(View v, WindowInsets insets) {
        // Padding the app bar by the top inset keeps the toolbar below the status bar, and the
        // insets are returned unchanged.
        appBarLayout.setPaddingRelative(0, insets.getSystemWindowInsetTop(), 0, 0);
        return insets;
    }

    public static GroupTemplateHostFragment newInstance(GroupTemplate template) {
        GroupTemplateHostFragment f = new GroupTemplateHostFragment();

        Bundle args = new Bundle(1);
        args.putParcelable("template", template);

        f.setArguments(args);
        return f;
    }

    /**
     * Wide mode needs landscape plus either a tablet or a large screen. A phone in landscape that
     * is not a large screen still gets the icon-font navigation icon.
     */
    private void updateToolbarForOrientation(Configuration config) {
        boolean isLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        boolean isWideMode = isLandscape &&
                (DimenUtils.isTablet(requireContext()) || DimenUtils.isLargeScreen(config));


        if (isWideMode) {
            toolbar.applyNavigationIcon();
        } else {
            toolbar.setIconFontNavigationIcon();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        updateToolbarForOrientation(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_template_container, container, false);

        appBarLayout = view.findViewById(ViewIds.app_bar);

        toolbar = view.findViewById(ViewIds.toolbar);

        // This icon is set first and then replaced if needed by the updateToolbarForOrientation
        // call at the end of onViewCreated.
        toolbar.applyNavigationIcon();
        toolbar.setNavigationOnClickListener(this::onNavigateUp);

        view.setOnApplyWindowInsetsListener(this::onApplyInsets);

        return view;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);

        updateToolbarForOrientation(getResources().getConfiguration());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("template", template);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requesting insets here makes onApplyInsets run for the newly attached view.
        ViewCompat.requestApplyInsets(view);

        // Saved state takes priority; the arguments are used only when nothing was saved.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            template = savedInstanceState.getParcelable("template");
        }

        if (template != null) {
            toolbar.setTitle(template.getName());

            // The child is added only when the container is empty, so a restored child is kept
            // instead of being replaced by a fresh one.
            if (getChildFragmentManager().getFragments().isEmpty()) {
                GroupTemplateFragment f = GroupTemplateFragment.createFor(template);

                if (f != null) {
                    getChildFragmentManager().beginTransaction()
                            .replace(ViewIds.fragment_container, f)
                            .commit();
                }
            }
        }

        updateToolbarForOrientation(getResources().getConfiguration());
    }

    @Override
    public void onTemplateDeleteRequested(int id) {

    }

    @Override
    public void onTemplateEditRequested(int id) {

    }

}
