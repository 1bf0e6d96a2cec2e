/*
 * Hosts the screen for one tile template. It shows a toolbar with back navigation and an options
 * menu, and embeds the editing child fragment under the tag "template". The options dialog's edit
 * and delete entries are forwarded to the activity, while change mode opens a mode picker. Picking
 * a new mode builds a replacement template and sends UpdateTileTemplateAction. pendingUpdate ties
 * that request to its server reply, on which the child is rebuilt from the profile's copy or an
 * error dialog is shown.
 */
package app.talnolix;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import app.picker.OptionsDialogFragment;

import cc.zenbefen.widget.block.TitleBlock;
import cc.zenbefen.widget.themed.ThemedAppBarLayout;
import cc.zenbefen.widget.themed.ThemedToolbar;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.organization.Product;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.widget.weltera.UpdateTileTemplateAction;
import com.zenbefen.android.model.widget.weltera.WelteRa;
import com.zenbefen.android.model.widget.weltera.TileMode;
import com.zenbefen.android.model.widget.weltera.TileTemplate;
import com.zenbefen.android.model.widget.weltera.TileTemplateFactory;
import com.zenbefen.android.utils.icons.IconFontDrawable;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;

import org.apache.commons.lang3.ArrayUtils;

import app.core.ThemesManager;

import app.util.DimenUtils;
import app.util.ResponseMessages;

import app.dialog2.ServerAwareFragment;
import app.dialog2.MessageDialogFragment;
import com.zenbefen.android.model.protocol.Action;

public class TileTemplateHostFragment extends ServerAwareFragment implements OptionsDialogFragment.OnOptionSelectedListener,
        TileModePickerFragment.TileModeListener {

    /**
     * Set only when this fragment sends a template update, and cleared by the first matching
     * reply, so update replies this fragment did not ask for are ignored.
     */
    private boolean pendingUpdate = false;

    private TileTemplate template;

    private ThemedToolbar toolbar;
    private ThemedAppBarLayout appBarLayout;

    public TileTemplateHostFragment() {
        this.setRetainInstance(true);
    }

    private void onNavigateUp(View v) {
        requireActivity().onBackPressed();
    }

    /**
     * Only the options item is consumed and returns true; any other item returns false and is left
     * to default handling.
     */
    private boolean onOptionsItemClicked(MenuItem item) {
        int id = item.getItemId();

        if (id == ViewIds.action_options) {
            showOptionsDialog();

            return true;
        }
        return false;
    }

    private WindowInsets onApplyInsets(View v, WindowInsets insets) {
        appBarLayout.setPaddingRelative(0, insets.getSystemWindowInsetTop(), 0, 0);
        return insets;
    }

    public static TileTemplateHostFragment newInstance(TileTemplate template) {
        TileTemplateHostFragment f = new TileTemplateHostFragment();

        Bundle args = new Bundle(1);
        args.putParcelable("template", template);

        f.setArguments(args);
        return f;
    }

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

    private void showOptionsDialog() {
        // The options are appended in a fixed order: edit, change mode, delete. onOptionSelected
        // later tells them apart by these string resource ids.
        OptionsDialogFragment.DialogOption[] options = OptionsDialogFragment.DialogOption.EMPTY_ARRAY;

        options = ArrayUtils.add(options,
                OptionsDialogFragment.DialogOption.withTitleType(-1,
                        StringRes.option_edit,
                        TitleBlock.BlockType.SECONDARY));

        options = ArrayUtils.add(options,
                OptionsDialogFragment.DialogOption.withTitleType(-1,
                        StringRes.option_change_mode,
                        TitleBlock.BlockType.PRIMARY));

        options = ArrayUtils.add(options,
                OptionsDialogFragment.DialogOption.withTitleType(-1,
                        StringRes.option_delete,
                        TitleBlock.BlockType.CRITICAL));

        OptionsDialogFragment.newInstanceWithTitle(StringRes.title_options, options)
                .show(getChildFragmentManager(), "Options");
    }

    /**
     * Nothing happens when no template is loaded or the activity does not implement the listener;
     * deleteTemplate follows the same rule.
     */
    public void editTemplate() {
        if (template != null && getActivity() instanceof TileTemplateFragment.TileTemplateListener) {
            ((TileTemplateFragment.TileTemplateListener) getActivity()).onTemplateEditRequested(template.getId());
        }
    }

    public void showModePicker() {
        TileModePickerFragment f = new TileModePickerFragment();
        f.show(getChildFragmentManager(), "TileModePicker");
    }

    public void deleteTemplate() {
        if (template != null && getActivity() instanceof TileTemplateFragment.TileTemplateListener) {
            ((TileTemplateFragment.TileTemplateListener) getActivity()).onTemplateDeleteRequested(template.getId());
        }
    }

    @Override
    public void onOptionSelected(int id) {
        if (id == StringRes.option_edit) {
            editTemplate();
        } else if (id == StringRes.option_change_mode) {
            showModePicker();
        } else if (id == StringRes.option_delete) {
            deleteTemplate();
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

        toolbar.applyNavigationIcon();
        toolbar.setNavigationOnClickListener(this::onNavigateUp);

        // The options item is added from code with the string resource as its title and the view
        // id that onOptionsItemClicked checks.
        MenuItem optionsMenu = toolbar.getMenu().add(0, ViewIds.action_options,
                0,
                StringRes.title_options);

        optionsMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // The icon is drawn from a font glyph at action bar size, tinted with the toolbar's icon
        // color so it matches the navigation icon.
        optionsMenu.setIcon(IconFontDrawable
                .builder(requireContext())
                .glyph(getString(StringRes.icon_options))
                .actionBarSize()
                .color(toolbar.getIconColor())
                .build());

        toolbar.setOnMenuItemClickListener(this::onOptionsItemClicked);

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
        ViewCompat.requestApplyInsets(view);

        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            template = savedInstanceState.getParcelable("template");
        }

        if (template != null) {
            // The title prefers the name of the product the template belongs to, and falls back to
            // the template's own name when the profile has no such product.
            Product product = UserProfile.INSTANCE.getProduct(template.getProductId());

            toolbar.setTitle(product == null ? template.getName() : product.getName());

            if (getChildFragmentManager().getFragments().isEmpty()) {
                TileTemplateFragment f = TileTemplateFragment.createForTemplate(template);

                // The tag "template" is how onResponse finds this child later to switch off its
                // saving before replacing it.
                if (f != null) {
                    getChildFragmentManager().beginTransaction()
                            .replace(ViewIds.fragment_container, f, "template")
                            .commit();
                }
            }
        }

        updateToolbarForOrientation(getResources().getConfiguration());
    }

    @Override
    public void onTileModeSelected(TileMode tileMode) {
        // Picking the mode the template already has sends nothing.
        if (template != null && tileMode == template.getMode()) {
            return;
        }

        WelteRa welteRa = UserProfile.INSTANCE.getWelteRaWithWidgets();
        if (welteRa == null) {
            return;
        }

        // The factory builds a fresh template for the chosen mode, and the id, product, template
        // id, name, icon and column count are then copied over from the current template.
        TileTemplate newTemplate = TileTemplateFactory.createByMode(welteRa, tileMode, ThemesManager.getInstance().findCurrentTheme());
        newTemplate.setId(template.getId());
        newTemplate.setProductId(template.getProductId());
        newTemplate.setTemplateId(template.getTemplateId());
        newTemplate.setName(template.getName());
        newTemplate.setIconName(template.getIconName());
        newTemplate.setColumns(template.getColumns());

        // The data stream is carried over only when both templates have exactly one. For example,
        // if either side has two streams, the new template keeps the streams the factory gave it.
        if (newTemplate.getDataStreams().length == 1 && template.getDataStreams().length == 1) {
            newTemplate.getDataStreams()[0].set(template.getDataStreams()[0]);
        }

        // The flag is set before sending so that the reply handled in onResponse is recognized as
        // this request.
        pendingUpdate = true;
        sendAction(new UpdateTileTemplateAction(newTemplate));
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        // 68: response to the tile template update sent above
        if (response.getActionId() == Action.UPDATE_TILE_TEMPLATE) {
            // The flag is cleared before the outcome is checked, so it is reset after success or
            // failure alike.
            if (pendingUpdate) {
                pendingUpdate = false;
                if (response.isSuccess()) {
                    WelteRa welteRa = UserProfile.INSTANCE.getWelteRaWithWidgets();
                    if (welteRa == null || template == null) {
                        return;
                    }

                    // After a successful reply, the profile's copy is read by id and replaces the
                    // field; the child edits a copy of it. The template built in onTileModeSelected
                    // is not used here.
                    TileTemplate newTemplate = welteRa.getTemplateById(template.getId());
                    if (newTemplate != null) {
                        template = newTemplate;

                        TileTemplateFragment f = TileTemplateFragment.createForTemplate(TileTemplateFactory.createCopy(newTemplate));
                        if (f != null) {
                            Fragment templateFragment = getChildFragmentManager().findFragmentByTag("template");
                            if (templateFragment instanceof TileTemplateFragment) {
                                ((TileTemplateFragment) templateFragment).setSaveOnPause(false);
                            }

                            getChildFragmentManager().beginTransaction().replace(ViewIds.fragment_container, f, "template").commit();
                        }
                    }
                } else {
                    // A failed update leaves the current template and child as they were and only
                    // shows the server's message.
                    MessageDialogFragment.newInstance(ResponseMessages.getResponseMessageForFragment(this, response))
                            .show(getChildFragmentManager(), "error");
                }
            }
        }
    }

}
