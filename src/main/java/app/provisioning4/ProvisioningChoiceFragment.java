/*
 * Offers two option views and reports the tapped one to the hosting activity through
 * OptionListener, passing true for the second option and false for the first. Theming applies the
 * provisioning title style to the title and both option labels, colors the option icons with the
 * primary color, and gives each option its own rounded background that reacts to pressed and
 * focused states.
 */
package app.provisioning4;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.provisioning2.LayoutIds;
import app.provisioning2.ViewIds;
import app.util.DimenUtils;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ProvisioningStyle;
import cc.zenbefen.widget.IconView;
import cc.zenbefen.widget.themed.ThemedTextView;

public class ProvisioningChoiceFragment extends ProvisioningBaseFragment {

    /**
     * One listener instance serves both options; onOptionClick tells them apart by view id.
     */
    private final View.OnClickListener clickListener = this::onOptionClick;

    private View firstOption;
    private View secondOption;

    public ProvisioningChoiceFragment() { }

    /**
     * Called once per option so each view gets its own drawable. The normal state uses the primary
     * color at alpha 100 of 255, and the pressed and focused states use it at alpha 60; the corner
     * radius is the theme button radius converted from dp to pixels.
     */
    private StateListDrawable createButtonBackground(final AppTheme theme) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        float cornerRadius = DimenUtils.dpToPx(theme.widgetSettings.button.getCornerRadius(), requireContext());
        gradientDrawable.setCornerRadius(cornerRadius);
        int primaryColor = theme.getPrimaryColor();
        gradientDrawable.setColor(primaryColor);
        gradientDrawable.setAlpha(100);

        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setCornerRadius(cornerRadius);
        pressedDrawable.setColor(primaryColor);
        pressedDrawable.setAlpha(60);

        StateListDrawable stateDrawable = new StateListDrawable();
        // States are matched in the order they were added, so pressed and focused must come before
        // the wildcard, which matches every state.
        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateDrawable.addState(new int[]{android.R.attr.state_focused}, pressedDrawable);
        stateDrawable.addState(StateSet.WILD_CARD, gradientDrawable);

        return stateDrawable;
    }

    /**
     * Any id other than second_option, the first option included, yields false; nothing happens
     * unless the host implements OptionListener.
     */
    private void onOptionClick(final View view) {
        if (getActivity() instanceof OptionListener) {
            ((OptionListener) getActivity()).onOptionSelected(view.getId() == ViewIds.second_option);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.fragment_provisioning_choice, container, false);

        firstOption = root.findViewById(ViewIds.first_option);
        firstOption.setOnClickListener(clickListener);

        secondOption = root.findViewById(ViewIds.second_option);
        secondOption.setOnClickListener(clickListener);

        return root;
    }

    @Override
    protected void applyExtraTheme(View rootView, AppTheme theme) {
        // NOT CALLING SUPER

        ProvisioningStyle style = theme.provisioning;
        ThemedTextView titleView = rootView.findViewById(ViewIds.title);
        String titleStyle = style.getTitleTextStyle();
        titleView.applyTextStyle(theme , titleStyle);

        int buttonColor = theme.getPrimaryColor();

        ThemedTextView buttonText = firstOption.findViewById(ViewIds.option_title);
        buttonText.applyTextStyle(theme, titleStyle);
        IconView iconView = firstOption.findViewById(ViewIds.option_icon);
        iconView.setTextColor(buttonColor);
        firstOption.setBackground(createButtonBackground(theme));

        buttonText = secondOption.findViewById(ViewIds.option_title);
        buttonText.applyTextStyle(theme, titleStyle);
        iconView = secondOption.findViewById(ViewIds.option_icon);
        iconView.setTextColor(buttonColor);
        secondOption.setBackground(createButtonBackground(theme));
    }

    /**
     * Implemented by the host activity; add is true when the second option was chosen.
     */
    public interface OptionListener {

        void onOptionSelected(boolean add);

    }

}
