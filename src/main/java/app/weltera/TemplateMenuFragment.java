/*
 * Shows a menu with three title blocks (add, back, settings) and two sort options that order
 * templates by name, ascending or descending. Clicking a sort option marks it selected. It then
 * stores the option's enum name in the activity's UI preferences under a key built from the
 * selected organization, and tells the host activity if it implements TemplateMenuListener. On
 * view creation the same key is read back to mark the saved option. The settings block is shown
 * only to super admins and is rechecked after each login response. Window insets pad the content
 * below the status bar and above the navigation bar.
 */
package app.weltera;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.AlertLevel;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.widget.ThemeUtils;

import com.zenbefen.android.model.Account;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.user.LoginResponse;
import com.zenbefen.android.model.widget.weltera.SortType;

import app.ui.binding3.TitleBlocksScrollBinding;
import app.ui.AbstractActivity;
import app.util.DimenUtils;
import app.dialog2.ServerAwareFragment;
import colors.ColorUtils;

public class TemplateMenuFragment extends ServerAwareFragment {

    /**
     * Set in onCreateView and used by every handler and theme step below, so none of them may run
     * before the view is inflated.
     */
    private TitleBlocksScrollBinding binding;

    /**
     * The tag is the SortType set in onCreateView. The write uses the key WelteRaFragment
     * listens to, so a started WelteRaFragment reloads as well as the host being told.
     */
    private void onSortTagClicked(View view) {
        // Only the two sort text views carry a SortType tag, so this listener must stay attached
        // to those views alone or the cast fails.
        SortType tag = (SortType) view.getTag();
        // The selection is updated before the preference write, so the checked state changes even
        // when no host listens.
        updateSortSelection(tag);

        ((AbstractActivity) requireActivity()).getAppSettings().getUiPrefs().edit()
                .putString("DevModeSorting" + UserProfile.INSTANCE.getSelectedOrganizationId(),
                        tag.name()).apply();

        // Hosts that do not implement TemplateMenuListener get no callback, and only the stored
        // preference records the choice.
        FragmentActivity activity = requireActivity();
        if (activity instanceof TemplateMenuListener) {
            ((TemplateMenuListener) activity).onSortChanged(tag);
        }
    }

    /**
     * Pads the content by the status bar height at the top and the navigation bar height at the
     * bottom, leaving left and right at zero. It returns the insets unchanged so child views still
     * receive them.
     */
    private WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        int bottomOffset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
        int topOffset = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
        binding.contentLayout.setPadding(0, topOffset, 0, bottomOffset);
        return insets;
    }

    /**
     * Only the two template-name sorts select an option; any other value, such as a device sort
     * read from preferences, leaves both options unselected.
     */
    private void updateSortSelection(SortType sort) {
        binding.firstTextView.setSelected(SortType.TEMPLATE_NAME_ASC == sort);
        binding.secondTextView.setSelected(SortType.TEMPLATE_NAME_DESC == sort);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = TitleBlocksScrollBinding.inflate(inflater, container, false);

        // All three blocks share one listener, which tells them apart by comparing the clicked
        // view with each binding field.
        binding.firstTitleBlock.setOnClickListener(tabClickListener);
        binding.secondTitleBlock.setOnClickListener(tabClickListener);
        binding.thirdTitleBlock.setOnClickListener(tabClickListener);

        // The back block is always made visible here, while the settings block keeps its layout
        // visibility until the admin check in onViewCreated.
        binding.secondTitleBlock.setVisibility(View.VISIBLE);

        binding.firstTextView.setTag(SortType.TEMPLATE_NAME_ASC);
        binding.firstTextView.setOnClickListener(sortTagClickListener);

        binding.secondTextView.setTag(SortType.TEMPLATE_NAME_DESC);
        binding.secondTextView.setOnClickListener(sortTagClickListener);

        // Insets can arrive before the fragment's own lifecycle steps finish, so the padding is
        // applied from this listener rather than once at creation.
        ViewCompat.setOnApplyWindowInsetsListener(binding.getRoot(), (v, insets) -> onApplyWindowInsets(v, insets));

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Asks for a fresh insets pass so the listener set in onCreateView runs for this view.
        ViewCompat.requestApplyInsets(view);

        // Uses the same key as onSortTagClicked, for example "DevModeSorting42" for organization
        // id 42, so each organization keeps its own sort.
        String sortingType =
                ((AbstractActivity) requireActivity()).getAppSettings().getUiPrefs()
                        .getString("DevModeSorting" +
                                        UserProfile.INSTANCE.getSelectedOrganizationId(),
                                null);
        // The default here is TEMPLATE_NAME_DESC, unlike DEVICE_NAME_DESC in WelteRaFragment.
        // A stored device sort name parses but selects no option.
        SortType sort;
        if (TextUtils.isEmpty(sortingType)) {
            sort = SortType.TEMPLATE_NAME_DESC;
        } else {
            // valueOf throws IllegalArgumentException for a name that matches no SortType, which
            // falls back to the same default as an empty value.
            try {
                sort = SortType.valueOf(sortingType);
            } catch (IllegalArgumentException e) {
                sort = SortType.TEMPLATE_NAME_DESC;
            }
        }
        updateSortSelection(sort);

        // This step can only show the settings block; hiding it for non-admins is left to the
        // layout and to onResponse.
        Account account = UserProfile.INSTANCE.getAccount();
        if (account != null && account.isSuperAdmin()) {
            binding.thirdTitleBlock.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        // After a login the account may have changed, so the settings block is shown for a super
        // admin and removed from layout otherwise.
        if (response instanceof LoginResponse) {
            Account account = UserProfile.INSTANCE.getAccount();
            if (account != null && account.isSuperAdmin()) {
                binding.thirdTitleBlock.setVisibility(View.VISIBLE);
            } else {
                binding.thirdTitleBlock.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.export.getProjectMenuStyle();
    }

    @Override
    protected void applyExtraTheme(View view, AppTheme appTheme) {
        super.applyExtraTheme(view, appTheme);

        int contentColor = appTheme.getContentColor();

        // The settings label uses the tile title style with a partly transparent content color,
        // unlike the two sort options below.
        binding.thirdTextView.applyTextStyle(appTheme,
                appTheme.widget.welteRa.getTileTitleTextStyle());
        binding.thirdTextView.setTextColor(ColorUtils.withAlpha(contentColor, 150));

        String textStyle = appTheme.widget.welteRa.getTemplateTitleTextStyle();

        Context context = requireContext();
        // The 16 dp gap between each sort option's check drawable and its text is converted to
        // pixels for the current screen.
        int drawablePadding = DimenUtils.dpToPx(16.0F, context);

        binding.firstTextView.applyTextStyle(appTheme, textStyle);
        binding.firstTextView.setTextColor(contentColor);
        // Both options get the check drawable at their start edge, so it appears on the right in
        // right-to-left layouts.
        binding.firstTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(ThemeUtils.createCheckDrawable(
                context, appTheme, AlertLevel.CONTENT, drawablePadding), null, null, null);

        binding.secondTextView.applyTextStyle(appTheme, textStyle);
        binding.secondTextView.setTextColor(contentColor);
        binding.secondTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(ThemeUtils.createCheckDrawable(
                context, appTheme, AlertLevel.CONTENT, drawablePadding), null, null, null);
    }

    /**
     * Maps each block to one host callback: the first block adds a template, the second goes back
     * and the third opens settings. A click does nothing when the activity does not implement
     * TemplateMenuListener.
     */
    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentActivity a = requireActivity();
            if (v == binding.secondTitleBlock) {
                if (a instanceof TemplateMenuListener) {
                    ((TemplateMenuListener) a).onBackClicked();
                }
            } else if (v == binding.thirdTitleBlock) {
                if (a instanceof TemplateMenuListener) {
                    ((TemplateMenuListener) a).onSettingsClicked();
                }
            } else if (v == binding.firstTitleBlock) {
                if (a instanceof TemplateMenuListener) {
                    ((TemplateMenuListener) a).onAddTemplate();
                }
            }
        }
    };

    /**
     * Held in a field so the same listener instance is set on both sort options.
     */
    private final View.OnClickListener sortTagClickListener = v -> onSortTagClicked(v);

    /**
     * Implemented by the host activity to receive the menu's add, sort, back and settings actions.
     */
    public interface TemplateMenuListener {
        void onAddTemplate();

        void onSortChanged(SortType sort);

        void onBackClicked();

        void onSettingsClicked();
    }

}
