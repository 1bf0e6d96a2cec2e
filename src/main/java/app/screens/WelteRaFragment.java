/*
 * Drives a tile options panel with four sort choices, a grouped/ungrouped toggle and an add-device
 * entry. Choices are saved in the host's UI SharedPreferences under keys ending in the selected
 * organization id, and the host is notified through TilesListener. refreshTiles rebuilds the panel
 * from three inputs: the saved sort, the role and supportAddDevice flag for the add-device entry,
 * and UserProfile's WelteRa model for which options appear. It runs from onViewCreated, from
 * onResume and after each successful WelteRaResponse. The host must be an AbstractActivity,
 * because the preference access casts to it unchecked.
 */
package app.screens;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;

import app.ui.AbstractActivity;
import app.ui.binding2.TitledTextsBinding;
import app.util.DimenUtils;
import app.util.UserRoles;
import app.dialog2.ServerAwareFragment;

import cc.zenbefen.themes.AlertLevel;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.widget.ThemeUtils;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.widget.WelteRaResponse;
import com.zenbefen.android.model.widget.weltera.WelteRa;
import com.zenbefen.android.model.widget.weltera.SortType;

import androidx.core.graphics.ColorUtils;

public class WelteRaFragment extends ServerAwareFragment {

    private TitledTextsBinding binding;

    /**
     * This default is replaced in onViewCreated from the arguments, before refreshTiles first
     * reads it.
     */
    private boolean supportAddDevice = true;

    /**
     * The listener tells its views apart by identity: textView2 means ungrouped, textView1 means
     * grouped, and titleBlock means add device. For grouping, the highlight is updated and the
     * choice saved before the host is notified. Add device only notifies and stores nothing.
     */
    private final View.OnClickListener groupingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            FragmentActivity activity = requireActivity();
            if (view == binding.textView2) {
                // This saves false under "tiles_grouping" plus the organization id, for example
                // "tiles_grouping42" for organization 42. refreshTiles reads back that same key.
                setGroupingSelected(false);
                ((AbstractActivity) activity).getAppSettings().getUiPrefs().edit().putBoolean("tiles_grouping" + UserProfile.INSTANCE.getSelectedOrganizationId(), false).apply();
                if (activity instanceof TilesListener) {
                    ((TilesListener) activity).onGroupingChanged(false);
                }
            } else if (view == binding.textView1) {
                setGroupingSelected(true);
                ((AbstractActivity) activity).getAppSettings().getUiPrefs().edit().putBoolean("tiles_grouping" + UserProfile.INSTANCE.getSelectedOrganizationId(), true).apply();
                if (activity instanceof TilesListener) {
                    ((TilesListener) activity).onGroupingChanged(true);
                }
            } else if (view == binding.titleBlock) {
                if (activity instanceof TilesListener) {
                    ((TilesListener) activity).onAddDeviceClick();
                }
            }
        }
    };

    private void onSortClick(View view) {
        // The SortType comes from the tag set in onCreateView. A sort view without a tag would
        // make sortType null and fail at sortType.name().
        SortType sortType = (SortType) view.getTag();
        updateSortSelection(sortType);
        ((AbstractActivity) requireActivity()).getAppSettings().getUiPrefs().edit().putString("tiles_sorting" + UserProfile.INSTANCE.getSelectedOrganizationId(), sortType.name()).apply();
        FragmentActivity activity = requireActivity();
        if (activity instanceof TilesListener) {
            ((TilesListener) activity).onSortChanged(sortType);
        }
    }

    private final View.OnClickListener sortClickListener = view -> onSortClick(view);

    /**
     * The bottom navigation-bar inset and top status-bar inset become layout padding, with left
     * and right set to zero. The insets are returned unconsumed.
     */
    private WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        int bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
        int topInset = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
        binding.layout.setPadding(0, topInset, 0, bottomInset);
        return insets;
    }

    /**
     * The flag travels in the arguments Bundle so that onViewCreated can read it back through
     * getArguments.
     */
    public static WelteRaFragment newInstance(boolean supportAddDevice) {
        WelteRaFragment fragment = new WelteRaFragment();
        Bundle args = new Bundle(1);
        args.putBoolean("supportAddDevice", supportAddDevice);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This keeps the two grouping options mutually exclusive, with exactly one of them selected.
     */
    private void setGroupingSelected(boolean group) {
        binding.textView2.setSelected(!group);
        binding.textView1.setSelected(group);
    }

    /**
     * Each sort view is selected only when its constant matches. A value matching none of the four
     * leaves all of them unselected.
     */
    private void updateSortSelection(SortType selectedSortType) {
        binding.textView5.setSelected(SortType.DEVICE_NAME_ASC == selectedSortType);
        binding.textView6.setSelected(SortType.DEVICE_NAME_DESC == selectedSortType);
        binding.textView3.setSelected(SortType.DEVICE_CREATED_ASC == selectedSortType);
        binding.textView4.setSelected(SortType.DEVICE_CREATED_DESC == selectedSortType);
    }

    private void refreshTiles() {
        SharedPreferences appPreferences = ((AbstractActivity) requireActivity()).getAppSettings().getUiPrefs();
        int orgId = UserProfile.INSTANCE.getSelectedOrganizationId();
        String sortName = appPreferences.getString("tiles_sorting" + orgId, null);

        SortType sortType;
        // isEmpty covers both a missing key (null) and an empty string, and both fall back to
        // newest-created first.
        if (TextUtils.isEmpty(sortName)) {
            sortType = SortType.DEVICE_CREATED_DESC;
        } else {
            try {
                // valueOf throws IllegalArgumentException for a stored name that matches no
                // constant. That name is caught and handled like a missing one.
                sortType = SortType.valueOf(sortName);
            } catch (IllegalArgumentException e) {
                sortType = SortType.DEVICE_CREATED_DESC;
            }
        }
        // This only updates the highlight and does not notify the host, since the stored choice
        // has not changed.
        updateSortSelection(sortType);

        // Hide Add device button for non-permitted roles or when adding devices is not supported
        if (!supportAddDevice) {
            binding.titleBlock.setVisibility(View.GONE);
        } else {
            // The role is checked only when the fragment supports adding devices. Otherwise the
            // entry stays hidden whatever the role.
            if (UserRoles.canAddDevice(UserProfile.INSTANCE.getRole())) {
                binding.titleBlock.setVisibility(View.VISIBLE);
            } else {
                binding.titleBlock.setVisibility(View.GONE);
            }
        }

        WelteRa tilesInfo = UserProfile.INSTANCE.getWelteRa();

        // Grouping options appear only with at least one group template, and a null tiles model
        // hides them. The saved choice defaults to ungrouped, as in the tile list.
        if (tilesInfo != null && tilesInfo.getGroupTemplates().size() > 0) {
            binding.textView7.setVisibility(View.VISIBLE);
            binding.textView2.setVisibility(View.VISIBLE);
            binding.textView1.setVisibility(View.VISIBLE);
            // With no saved choice, the toggle shows ungrouped.
            setGroupingSelected(appPreferences.getBoolean("tiles_grouping" + orgId, false));
        } else {
            binding.textView7.setVisibility(View.GONE);
            binding.textView2.setVisibility(View.GONE);
            binding.textView1.setVisibility(View.GONE);
        }

        // Sorting appears only with at least two tiles. With no model, zero tiles or one tile, the
        // four options and their heading textView8 are hidden.
        if (tilesInfo != null && tilesInfo.getTiles().size() > 1) {
            binding.textView5.setVisibility(View.VISIBLE);
            binding.textView6.setVisibility(View.VISIBLE);
            binding.textView3.setVisibility(View.VISIBLE);
            binding.textView4.setVisibility(View.VISIBLE);

            binding.textView8.setVisibility(View.VISIBLE);
        } else {
            binding.textView5.setVisibility(View.GONE);
            binding.textView6.setVisibility(View.GONE);
            binding.textView3.setVisibility(View.GONE);
            binding.textView4.setVisibility(View.GONE);

            binding.textView8.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = TitledTextsBinding.inflate(inflater, container, false);

        // Each sort view's tag holds the SortType that onSortClick reads back. Every view given
        // sortClickListener needs one.
        binding.textView5.setTag(SortType.DEVICE_NAME_ASC);
        binding.textView5.setOnClickListener(sortClickListener);
        binding.textView6.setTag(SortType.DEVICE_NAME_DESC);
        binding.textView6.setOnClickListener(sortClickListener);
        binding.textView3.setTag(SortType.DEVICE_CREATED_ASC);
        binding.textView3.setOnClickListener(sortClickListener);
        binding.textView4.setTag(SortType.DEVICE_CREATED_DESC);
        binding.textView4.setOnClickListener(sortClickListener);

        binding.textView2.setOnClickListener(groupingClickListener);
        binding.textView1.setOnClickListener(groupingClickListener);
        // titleBlock shares groupingClickListener, which routes it to onAddDeviceClick.
        binding.titleBlock.setOnClickListener(groupingClickListener);

        ViewCompat.setOnApplyWindowInsetsListener(binding.getRoot(), (view, windowInsets) -> onApplyWindowInsets(view, windowInsets));
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshTiles();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewCompat.requestApplyInsets(view);
        // Read if fragment supports add device action
        Bundle args = getArguments();
        // Missing arguments and a missing key both give true, matching the field's default.
        supportAddDevice = args == null || args.getBoolean("supportAddDevice", true);
        // refreshTiles runs here and again in onResume, so the panel also picks up changes made
        // while the fragment was paused.
        refreshTiles();
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);
        if (response instanceof WelteRaResponse) {
            // A failed response leaves the panel as it was.
            if (response.isSuccess()) {
                refreshTiles();
            }
        }
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.export.getProjectMenuStyle();
    }

    @Override
    protected void applyExtraTheme(View rootView, AppTheme theme) {
        super.applyExtraTheme(rootView, theme);

        int color = theme.getContentColor();
        String style = theme.widget.welteRa.getTileTitleTextStyle();

        binding.textView8.applyTextStyle(theme, style);
        // An alpha of 150 out of 255 draws the two headings at about 59% opacity of the content
        // color.
        binding.textView8.setTextColor(ColorUtils.setAlphaComponent(color, 150));

        binding.textView7.applyTextStyle(theme, style);
        binding.textView7.setTextColor(ColorUtils.setAlphaComponent(color, 150));

        style = theme.widget.welteRa.getTemplateTitleTextStyle();

        Context context = requireContext();
        // One alertSize is shared by all six option icons.
        int alertSize = DimenUtils.dpToPx(16.0F, context);

        binding.textView5.applyTextStyle(theme, style);
        binding.textView5.setTextColor(color);
        // Each view gets its own icon drawable, placed at the start side: left in left-to-right
        // layouts and right in right-to-left layouts.
        binding.textView5.setCompoundDrawablesRelativeWithIntrinsicBounds(ThemeUtils.createAlertIconDrawable(context, theme, AlertLevel.CONTENT, alertSize), null, null, null);

        binding.textView6.applyTextStyle(theme, style);
        binding.textView6.setTextColor(color);
        binding.textView6.setCompoundDrawablesRelativeWithIntrinsicBounds(ThemeUtils.createAlertIconDrawable(context, theme, AlertLevel.CONTENT, alertSize), null, null, null);

        binding.textView3.applyTextStyle(theme, style);
        binding.textView3.setTextColor(color);
        binding.textView3.setCompoundDrawablesRelativeWithIntrinsicBounds(ThemeUtils.createAlertIconDrawable(context, theme, AlertLevel.CONTENT, alertSize), null, null, null);

        binding.textView4.applyTextStyle(theme, style);
        binding.textView4.setTextColor(color);
        binding.textView4.setCompoundDrawablesRelativeWithIntrinsicBounds(ThemeUtils.createAlertIconDrawable(context, theme, AlertLevel.CONTENT, alertSize), null, null, null);

        binding.textView2.applyTextStyle(theme, style);
        binding.textView2.setTextColor(color);
        binding.textView2.setCompoundDrawablesRelativeWithIntrinsicBounds(ThemeUtils.createAlertIconDrawable(context, theme, AlertLevel.CONTENT, alertSize), null, null, null);

        binding.textView1.applyTextStyle(theme, style);
        binding.textView1.setTextColor(color);
        binding.textView1.setCompoundDrawablesRelativeWithIntrinsicBounds(ThemeUtils.createAlertIconDrawable(context, theme, AlertLevel.CONTENT, alertSize), null, null, null);
    }

    /**
     * refreshTiles and the listeners look for this contract on the host activity, and nothing
     * happens if it is missing.
     */
    public interface TilesListener {
        void onAddDeviceClick();

        void onGroupingChanged(boolean grouping);

        void onSortChanged(SortType sortType);
    }

}
