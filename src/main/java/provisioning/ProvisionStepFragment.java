/*
 * Shows up to three provisioning step rows, marking finished steps with a done icon and the
 * current one with an active icon whose drawable level loops from 0 to 10000. onViewCreated reads
 * the step and an icon from the arguments or saved state and then applies them with setState;
 * setState also lets the host advance the steps later. applyExtraTheme styles the rows, sets the
 * tint for the step icons, colors the icon and starts a frame-animation progress drawable.
 * onDestroyView stops both that drawable and the level animation, and retry asks a hosting
 * ProvisioningListener to retry the connection.
 */
package provisioning;

import cc.zenbefen.widget.ThemeUtils;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.dialog2.ThemedFragment;
import app.provisioning2.IconIds;
import app.provisioning2.LayoutIds;
import app.provisioning2.ViewIds;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ProvisioningStyle;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.widget.ZenbefenImageView;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.utils.icons.IconManager;

public class ProvisionStepFragment extends ThemedFragment {

    /**
     * Current step; 1 and 2 select the second and third rows as active, and any other value shows
     * only the first step.
     */
    private int state = 0;

    private ThemedTextView firstStepText;
    private ThemedTextView secondStepText;
    private ThemedTextView thirdStepText;

    private ZenbefenImageView progressImage;
    private ZenbefenImageView iconImage;

    /**
     * Tint for step icons, set in applyExtraTheme; it holds 0 until then, and createStepIcon uses
     * whatever value it holds at call time.
     */
    private int stepColor;

    private AnimationDrawable progressDrawable;

    private IconManager.Icon2 icon;

    /**
     * At most one level animation runs at a time, because updateStepState cancels the previous one
     * before creating the next.
     */
    private ObjectAnimator levelAnimator;

    private final View.OnClickListener navigateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getActivity() instanceof ProvisioningListener) {
                ((ProvisioningListener) getActivity()).retryConnection();
            }
        }
    };

    public static ProvisionStepFragment newInstance(IconManager.Icon2 icon) {
        ProvisionStepFragment fragment = new ProvisionStepFragment();

        Bundle args = new Bundle(1);
        args.putParcelable("image", icon);

        fragment.setArguments(args);

        return fragment;
    }

    public static ProvisionStepFragment newInstanceWithState(IconManager.Icon2 icon, int state) {
        ProvisionStepFragment fragment = new ProvisionStepFragment();

        Bundle args = new Bundle(2);
        args.putParcelable("image", icon);
        args.putInt("state", state);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Touches the step views without null checks, so it and setState must only run while the view
     * exists.
     */
    private void updateStepState(int state) {
        TextView animatedTextView;
        switch (state) {
            // Second step: first row done, second active, third hidden.
            case 1: {
                firstStepText.setVisibility(View.VISIBLE);
                firstStepText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        createStepIcon(false, stepColor), null, null, null);

                //current
                secondStepText.setVisibility(View.VISIBLE);
                secondStepText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        createStepIcon(true, stepColor), null, null, null);

                thirdStepText.setVisibility(View.GONE);

                animatedTextView = secondStepText;
                break;
            }
            // Third step: all rows shown, the first two done and the third active.
            case 2: {
                firstStepText.setVisibility(View.VISIBLE);
                firstStepText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        createStepIcon(false, stepColor), null, null, null);
                secondStepText.setVisibility(View.VISIBLE);
                secondStepText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        createStepIcon(false, stepColor), null, null, null);
                thirdStepText.setVisibility(View.VISIBLE);
                thirdStepText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        createStepIcon(true, stepColor), null, null, null);

                animatedTextView = thirdStepText;
                break;
            }
            // Covers 0 and every unknown value, showing only the first row as active.
            default: {
                //current
                firstStepText.setVisibility(View.VISIBLE);
                firstStepText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        createStepIcon(true, stepColor), null, null, null);

                secondStepText.setVisibility(View.GONE);
                thirdStepText.setVisibility(View.GONE);

                animatedTextView = firstStepText;
                break;
            }
        }

        if (levelAnimator != null) {
            levelAnimator.cancel();
        }
        // endlessly animate the level of the active step's drawable
        levelAnimator = ObjectAnimator.ofInt(
                animatedTextView.getCompoundDrawablesRelative()[0],
                "level",
                0, 10000
        ).setDuration(2000);
        // With RESTART, each 2000 ms cycle runs the level from 0 to 10000 and then jumps back to
        // 0; the default accelerate-decelerate easing puts it at 5000 at 1000 ms. Only a cancel in
        // updateStepState or onDestroyView ends it.
        levelAnimator.setRepeatCount(ValueAnimator.INFINITE);
        levelAnimator.setRepeatMode(ValueAnimator.RESTART);
        levelAnimator.start();
    }

    /**
     * Picks the active or the done icon, wraps it so DrawableCompat can tint it, and tints it with
     * the given color; returns null if the resource cannot be loaded.
     */
    private Drawable createStepIcon(boolean current, int stepColor) {
        Drawable drawable = ContextCompat.getDrawable(getContext(),
                current ? IconIds.stepActive : IconIds.stepDone);
        if (drawable != null) {
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(drawable, stepColor);
        }
        return drawable;
    }

    /**
     * The state is stored before redrawing, so onSaveInstanceState persists the latest step.
     */
    public void setState(int state) {
        this.state = state;
        updateStepState(state);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.fragmentProvisionStep, container, false);
        firstStepText = (ThemedTextView) rootView.findViewById(ViewIds.stepFirst);
        secondStepText = (ThemedTextView) rootView.findViewById(ViewIds.stepSecond);
        thirdStepText = (ThemedTextView) rootView.findViewById(ViewIds.stepThird);
        progressImage = (ZenbefenImageView) rootView.findViewById(ViewIds.stepProgress);
        iconImage = (ZenbefenImageView) rootView.findViewById(ViewIds.stepIcon);

        rootView.findViewById(ViewIds.retry).setOnClickListener(navigateListener);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (progressDrawable != null) {
            progressDrawable.stop();
        }
        // Cancelling stops the infinitely repeating level animation, which would otherwise keep
        // running after the view is gone.
        if (levelAnimator != null) {
            levelAnimator.cancel();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("image", icon);
        outState.putInt("state", state);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle bundle;
        if (savedInstanceState == null) {
            bundle = getArguments();
        } else {
            bundle = savedInstanceState;
        }

        if (bundle != null) {
            icon = bundle.getParcelable("image");
            // A missing state key defaults to 0, the first step, as for instances built by
            // newInstance.
            state = bundle.getInt("state", 0);
        }

        if (icon == null) {
            icon = IconManager.getDefaultIcon();
        }

        // Passes the chosen bundle up with the icon already resolved, and only afterwards applies
        // the state through setState.
        super.onViewCreated(view, bundle);
        setState(state);
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.provisioning;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void applyExtraTheme(View rootView, AppTheme appTheme) {
        super.applyExtraTheme(rootView, appTheme);

        ProvisioningStyle style = appTheme.provisioning;
        TextStyle textStyle = appTheme.getTextStyle(style.getStepTextStyle());
        stepColor = appTheme.parseColor(style.getStepColor());
        ThemeUtils.applyTextStyle(firstStepText, appTheme, textStyle);
        ThemeUtils.applyTextStyle(secondStepText, appTheme, textStyle);
        ThemeUtils.applyTextStyle(thirdStepText, appTheme, textStyle);

        int themedIconColor = appTheme.parseColor(style.getIconColor());
        iconImage.setZenbefenImageWithColor(icon, themedIconColor);

        // The cast requires the progressAnimation resource to be an animation-list; SRC_ATOP keeps
        // each frame's alpha and paints it in the icon color.
        progressDrawable = (AnimationDrawable) ContextCompat.getDrawable(getContext(), IconIds.progressAnimation);
        progressDrawable.setColorFilter(themedIconColor, PorterDuff.Mode.SRC_ATOP);
        progressImage.setImageDrawable(progressDrawable);
        progressDrawable.start();
    }

}
