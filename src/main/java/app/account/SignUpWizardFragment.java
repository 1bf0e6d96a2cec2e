/*
 * Walks the user through sign-up form fields, one child fragment per step, under a progress bar
 * and a step title. Each step is added to the child back stack, and a back stack listener derives
 * the current step and the progress from the stack depth. As a result, system back pops one step
 * at a time. Step fragments report through MetaFieldListener: edits are copied into the stored
 * field array, and onMetaFieldReset advances to the next step. After the last step, it flattens
 * groups into one list and hands that list to the host activity.
 */
package app.account;

import android.graphics.Outline;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import app.binding5.ProgressBinding;
import launcher.Dimens;
import app.launcher.ResetPasswordStrings;
import app.launcher.ViewIds;
import app.metafield2.AddressFieldFragment;
import app.metafield2.BaseMetaFieldFragment;
import app.metafield2.PhoneMetaFieldFragment;
import app.metafield2.MetaFieldListener;
import app.metafield2.OptionsMetaFieldFragment;
import app.metafield2.TextMetaFieldFragment;
import app.metafield2.TwoFieldMetaFragment;
import app.model.meta.AddressMetaGroup;
import app.model.meta.FullNameGroup;
import app.model.meta.SignUpFormField;
import app.model.meta.MetaFieldGroup;
import app.model.meta.OptionMetaField;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ProvisioningStyle;
import cc.zenbefen.themes.styles.ShadowStyle;

import com.zenbefen.android.model.AppSettings;

import org.apache.commons.lang3.ArrayUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class SignUpWizardFragment extends ThemedScreenFragment implements MetaFieldListener {

    /**
     * One entry per step, indexed by step. It starts empty so that length checks work before the
     * arguments are read.
     */
    private SignUpFormField[] metaFields = new SignUpFormField[0];
    /**
     * Index into metaFields of the step being edited. The listener keeps it equal to the back
     * stack depth minus one.
     */
    private int currentStep;

    private ProgressBinding binding;

    private FragmentManager.OnBackStackChangedListener backStackListener;

    /**
     * Picks the fragment by field type, checked in this order: address group, full name group,
     * option field, and otherwise a phone or plain text fragment chosen by id.
     */
    private BaseMetaFieldFragment<? extends AppSettings.SignUpMetaField> createStepFragment(final int step) {
        SignUpFormField metaField = metaFields[step];

        if (metaField instanceof AddressMetaGroup) {
            return AddressFieldFragment.newInstance((AddressMetaGroup) metaField);
        } else if (metaField instanceof FullNameGroup) {
            return TwoFieldMetaFragment.newInstance((FullNameGroup) metaField);
        } else if (metaField instanceof OptionMetaField) {
            return OptionsMetaFieldFragment.newInstance((OptionMetaField) metaField);
        } else {
            int id = metaField.getId();

            // fields 7, 18 and 40 use their own text fragment
            if (id == 7 || id == 18 || id == 40) {
                return PhoneMetaFieldFragment.newInstance(metaField);
            } else {
                return TextMetaFieldFragment.newInstance(metaField);
            }
        }
    }

    private void showStep(final int step) {
        FragmentManager fragmentManager = getChildFragmentManager();

        // The index as a string serves as both the fragment tag and the back stack name.
        final String stepFragmentTag = String.valueOf(step);

        // Fragments are added rather than replaced, so earlier steps stay in the container beneath
        // the new one.
        fragmentManager.beginTransaction()
                .add(ViewIds.fragmentContainer, createStepFragment(step), stepFragmentTag)
                .addToBackStack(stepFragmentTag)
                .commit();
    }

    public static SignUpWizardFragment newInstance(final SignUpFormField[] metaFields) {
        SignUpWizardFragment fragment = new SignUpWizardFragment();

        // With null input no arguments are set, and the wizard opens with an empty field array.
        if (metaFields != null) {
            Bundle args = new Bundle(1);
            args.putParcelableArrayList("metaFields", new ArrayList<>(Arrays.asList(metaFields)));
            fragment.setArguments(args);
        }

        return fragment;
    }

    private void updateProgress(final int currentStep) {
        // The progress is capped at the bar's maximum, which is the field count. For example, with
        // three fields and two steps shown, the listener passes depth 2, giving progress 2, and
        // the title is formatted with 2 and 3.
        final int progress = Math.min(currentStep, binding.progress.getMax());

        binding.progress.setProgress(progress);
        binding.title.setText(getString(ResetPasswordStrings.stepProgress, progress, binding.progress.getMax()));

        // Back is intercepted once any step is shown. At progress 0, back is left to other
        // handlers.
        backCallback.setEnabled(progress > 0);
    }

    @Override
    protected int getRootId() {
        return this.binding.frame.getId();
    }

    @NonNull
    @Override
    protected ConstraintLayout getRootLayout() {
        return this.binding.getRoot();
    }

    @Override
    public void onMetaFieldEdited(SignUpFormField metaField) {
        // Two groups merge field by field through updateFrom. Any other pairing copies only the
        // value onto the stored field at the current step.
        if (metaFields[currentStep] instanceof MetaFieldGroup && metaField instanceof MetaFieldGroup) {
            MetaFieldGroup oldGroup = (MetaFieldGroup) metaFields[currentStep];
            MetaFieldGroup newRoup = (MetaFieldGroup) metaField;
            oldGroup.updateFrom(newRoup);
        } else {
            metaFields[currentStep].setValue(metaField.getValue());
        }
    }

    @Override
    public void onMetaFieldReset(SignUpFormField metaField) {
        onMetaFieldEdited(metaField);

        currentStep++;

        if (currentStep < metaFields.length) {
            showStep(currentStep);
        } else {
            // Past the last step, the index is moved back so that currentStep stays a valid index
            // into metaFields.
            currentStep--;

            SignUpFormField[] items = new SignUpFormField[0];

            // Groups contribute their items, and plain fields contribute themselves. For example,
            // a full name group of two items followed by one text field yields three items.
            for (SignUpFormField metaFieldTmp : metaFields) {
                if (metaFieldTmp instanceof MetaFieldGroup) {
                    items = ArrayUtils.addAll(items, ((MetaFieldGroup) metaFieldTmp).getItems());
                } else {
                    items = ArrayUtils.add(items, metaFieldTmp);
                }
            }

            if (requireActivity() instanceof AuthCallbacks) {
                ((AuthCallbacks) requireActivity()).onMetaFieldsLoaded(items);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.binding = ProgressBinding.inflate(inflater, container, false);

        // The outline covers only the lower half of the container, so the elevation shadow comes
        // from that half.
        binding.container.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRect(0, view.getHeight() / 2, view.getWidth(), view.getHeight());
            }
        });
        return this.binding.getRoot();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("metaFields", new ArrayList<>(Arrays.asList(metaFields)));
        outState.putInt("step", currentStep);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentManager fragmentManager = getChildFragmentManager();
        final int backStackcount = fragmentManager.getBackStackEntryCount();

        // Arguments are read only on first creation. When the child back stack already holds
        // steps, the fields are kept from the instance or from saved state.
        if (backStackcount == 0 && savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            ArrayList<SignUpFormField> metaFieldsTmp = savedInstanceState.getParcelableArrayList("metaFields");
            if (metaFieldsTmp != null) {
                this.metaFields = metaFieldsTmp.toArray(new SignUpFormField[0]);
            }
            // The arguments have no "step" entry, so a fresh wizard starts at step 0.
            currentStep = savedInstanceState.getInt("step", 0);
        }

        backStackListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                final int backStackcount = getChildFragmentManager().getBackStackEntryCount();
                // Depth 1 means step 0 is showing. Popping from depth 3 to 2 sets the step back to
                // 1.
                currentStep = backStackcount - 1;

                updateProgress(backStackcount);
            }
        };
        fragmentManager.addOnBackStackChangedListener(backStackListener);

        // Groups count once toward the maximum.
        binding.progress.setMax(this.metaFields.length);

        // With an empty back stack, showStep commits a back stack entry, and the listener then
        // sets the progress. With no fields, progress shows 0 of 0 and back stays unhandled. A
        // restored stack only needs its progress redrawn.
        if (backStackcount == 0) {
            if (this.metaFields.length > 0) {
                showStep(currentStep);
            } else {
                updateProgress(currentStep);
            }
        } else {
            updateProgress(backStackcount);
        }

        // Registered with the view's lifecycle owner, so the callback is removed when the view is
        // destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backCallback);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onViewCreated, so a recreated view does not add a second
        // listener.
        getChildFragmentManager().removeOnBackStackChangedListener(backStackListener);
        super.onDestroyView();
    }

    private final OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            // At step 0 the press is consumed with no effect. Otherwise the step is popped, and the
            // back stack listener steps back.
            if (currentStep > 0) {
                getChildFragmentManager().popBackStack();
            }
        }
    };

    @Override
    protected void applyExtraTheme(@NonNull View root, @NonNull AppTheme theme) {
        super.applyExtraTheme(root, theme);

        binding.container.setBackgroundColor(theme.parseColor(theme.header.getBackgroundColor()));

        final ShadowStyle shadowStyle = theme.getShadowStyle(theme.header.getShadow());
        // Elevation is 0 when the theme names no shadow style.
        binding.container.setElevation(shadowStyle == null ? 0 : shadowStyle.getElevation(requireContext()));

        ProvisioningStyle.DeviceSetupScreenStyle deviceSetupScreenStyle = theme.provisioning.getDeviceSetupScreenStyle();

        binding.title.applyTextStyle(theme, deviceSetupScreenStyle.getStepTextStyle());

        final float radius = getResources().getDimension(Dimens.progressCornerRadius);

        GradientDrawable roundedBackgroundDrawable = new GradientDrawable();
        roundedBackgroundDrawable.setCornerRadius(radius);
        roundedBackgroundDrawable.setColor(theme.parseColor(deviceSetupScreenStyle.getProgressBarBgColor(), deviceSetupScreenStyle.getProgressBarBgAlpha()));

        GradientDrawable progressDrawable = new GradientDrawable();
        progressDrawable.setCornerRadius(radius);
        progressDrawable.setColor(theme.parseColor(deviceSetupScreenStyle.getProgressBarProgressColor(), deviceSetupScreenStyle.getProgressBarProgressAlpha()));

        // ProgressBar sets the drawable's level from the progress, and the ClipDrawable shows that
        // fraction from the start edge.
        Drawable clippedProgress = new ClipDrawable(progressDrawable, Gravity.START, ClipDrawable.HORIZONTAL);

        binding.progress.setIndeterminate(false);
        binding.progress.setBackground(roundedBackgroundDrawable);
        binding.progress.setProgressDrawable(clippedProgress);
    }
}
