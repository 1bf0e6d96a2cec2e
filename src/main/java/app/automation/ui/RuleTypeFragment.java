/*
 * Shows a menu of four rule types, time, sunset, DS and scene, and reports the one the user taps.
 * Each block's click handler passes its RuleType to notifyRuleTypeSelected, which tells the
 * activity and the parent fragment if they implement RuleTypeListener. The DS and scene blocks are
 * shown or hidden from the user profile only when an OrganizationResponse arrives. The bottom
 * system inset pads the block container, and applyExtraTheme gives all four blocks the same
 * colours.
 */
package app.automation.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.LinearLayout;

import app.res.ids.IdRes;
import app.res.ids.LayoutRes;

import cc.zenbefen.themes.AlertLevel;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.block.TitleSubtitleBlock;
import cc.zenbefen.widget.themed.ThemedTextView;

import app.util.UserRoles;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.automation.Automation;
import com.zenbefen.android.model.automation.RuleType;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.organization.OrganizationResponse;
import androidx.core.view.ViewCompat;

public class RuleTypeFragment extends AutomationFragment {

    private TitleSubtitleBlock timeBlock;
    private TitleSubtitleBlock sunsetBlock;

    private TitleSubtitleBlock dsBlock;

    private TitleSubtitleBlock sceneBlock;
    private LinearLayout container;
    private ThemedTextView titleText;

    /**
     * Activity and parent fragment are checked separately, so a host that is both kinds of
     * listener through two objects gets the type twice.
     */
    private void notifyRuleTypeSelected(RuleType type) {
        if (getActivity() instanceof RuleTypeListener) {
            ((RuleTypeListener) getActivity()).onRuleTypeSelected(type);
        }
        if (getParentFragment() instanceof RuleTypeListener) {
            ((RuleTypeListener) getParentFragment()).onRuleTypeSelected(type);
        }
    }

    private void onTimeClick(View view) {
        notifyRuleTypeSelected(RuleType.TIME);
    }

    private void onSunsetClick(View view) {
        notifyRuleTypeSelected(RuleType.SUNSET);
    }

    private void onDsClick(View view) {
        notifyRuleTypeSelected(RuleType.DS);
    }

    private void onSceneClick(View view) {
        notifyRuleTypeSelected(RuleType.SCENE);
    }

    /**
     * Pads only the bottom of the container by the system window inset, keeping the last block
     * clear of the navigation area; the insets are returned unconsumed.
     */
    private WindowInsets applyBottomInsets(View v, WindowInsets insets) {
        container.setPadding(0, 0, 0, insets.getSystemWindowInsetBottom());
        return insets;
    }

    public static RuleTypeFragment newInstance(Automation automation) {
        RuleTypeFragment fragment = new RuleTypeFragment();

        Bundle data = new Bundle(2);
        // The automation is stored under the key "automation"; nothing in this class reads it
        // back.
        data.putParcelable("automation", automation);

        fragment.setArguments(data);
        return fragment;
    }

    /**
     * Reads the shared UserProfile instance. The DS block is visible only while automation
     * conditions are enabled, and the scene block only when the user's role has scene access. Time
     * and sunset blocks are never changed here.
     */
    private void updateBlockVisibility() {
        UserProfile userProfile = UserProfile.INSTANCE;

        if (userProfile.areAutomationConditionsEnabled()) {
            dsBlock.setVisibility(View.VISIBLE);
        } else {
            dsBlock.setVisibility(View.GONE);
        }

        if (UserRoles.hasSceneAccess(userProfile.getRole())) {
            sceneBlock.setVisibility(View.VISIBLE);
        } else {
            sceneBlock.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.ruleTypeFragment, container, false);

        // The field is assigned through this because the container parameter shadows it.
        this.container = view.findViewById(IdRes.container);

        titleText = view.findViewById(IdRes.title);

        timeBlock = view.findViewById(IdRes.blockTime);
        timeBlock.setOnClickListener(this::onTimeClick);

        sunsetBlock = view.findViewById(IdRes.blockSunset);
        sunsetBlock.setOnClickListener(this::onSunsetClick);

        dsBlock = view.findViewById(IdRes.blockDs);
        dsBlock.setOnClickListener(this::onDsClick);

        sceneBlock = view.findViewById(IdRes.blockScene);
        sceneBlock.setOnClickListener(this::onSceneClick);

        // Bound as a method reference, so the padding goes to the container field set above, not
        // to the view handed to the listener.
        view.setOnApplyWindowInsetsListener(this::applyBottomInsets);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requests an inset pass so applyBottomInsets runs once the view is attached.
        ViewCompat.requestApplyInsets(view);
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);
        // Block visibility depends on the organization data, so it is only refreshed when that
        // response type arrives.
        if (response instanceof OrganizationResponse) {
            updateBlockVisibility();
        }
    }

    @Override
    protected void applyExtraTheme(View v, AppTheme appTheme) {
        // Uses titleText and the four blocks assigned in onCreateView, so a call before the view
        // exists would hit null fields.
        super.applyExtraTheme(v, appTheme);

        titleText.applyTextStyle(appTheme, appTheme.provisioning.getTitleTextStyle());
        titleText.setTextColor(AlertLevel.PRIMARY.getColor(appTheme));

        boolean isLight = appTheme.isLight();

        // Block background follows the theme: the light colour for a light theme, the dark colour
        // otherwise.
        int menuItemBackground;
        if (isLight) {
            menuItemBackground = appTheme.getLightColor();
        } else {
            menuItemBackground = appTheme.getDarkColor();
        }

        timeBlock.setTitleColorStyle(AlertLevel.PRIMARY);
        timeBlock.setIconColorStyle(AlertLevel.SECONDARY);
        timeBlock.setBackgroundColor(menuItemBackground);

        sunsetBlock.setTitleColorStyle(AlertLevel.PRIMARY);
        sunsetBlock.setIconColorStyle(AlertLevel.SECONDARY);
        sunsetBlock.setBackgroundColor(menuItemBackground);

        dsBlock.setTitleColorStyle(AlertLevel.PRIMARY);
        dsBlock.setIconColorStyle(AlertLevel.SECONDARY);
        dsBlock.setBackgroundColor(menuItemBackground);

        sceneBlock.setTitleColorStyle(AlertLevel.PRIMARY);
        sceneBlock.setIconColorStyle(AlertLevel.SECONDARY);
        sceneBlock.setBackgroundColor(menuItemBackground);
    }

    /**
     * Adds the rule-type callback to the automation click callbacks.
     */
    public interface RuleTypeListener extends AutomationFragment.AutomationClickListener {
        void onRuleTypeSelected(RuleType type);
    }

}
