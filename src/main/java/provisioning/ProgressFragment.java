/*
 * Shows a connection screen whose bar is driven by a timed animation rather than by real progress,
 * plus a confirm button that calls retryConnection on the host. applyExtraTheme makes the bar
 * determinate with a max of 10000 and builds rounded background and fill drawables. onPause
 * cancels the animation and records the reached value. The next onResume uses that value to choose
 * between the full run and a shorter finish.
 */
package provisioning;

import cc.zenbefen.widget.ThemeUtils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ProvisioningStyle;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.widget.LinkUtils;
import cc.zenbefen.widget.themed.ThemedTextView;

import app.provisioning2.LayoutIds;
import app.provisioning2.ProvisioningDimenIds;
import app.provisioning2.StringIds;
import app.provisioning2.ViewIds;
import app.dialog2.ThemedFragment;

public class ProgressFragment extends ThemedFragment {

    private ProgressBar progressBar;

    private ThemedTextView titleText;
    private ThemedTextView messageText;

    private AnimatorSet progressAnimator;
    /**
     * Held only in this field and never written to a Bundle, so it survives pause and resume of
     * this instance but not recreation of the fragment. A value of 0 means start from the
     * beginning.
     */
    private int savedProgress = 0;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == ViewIds.button_confirm) {
                if (getActivity() instanceof ProvisioningListener) {
                    ((ProvisioningListener) getActivity()).retryConnection();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_prov_conn_progress, container, false);

        progressBar = view.findViewById(ViewIds.progress);

        titleText = view.findViewById(ViewIds.title);
        messageText = view.findViewById(ViewIds.message);
        messageText.setText(Html.fromHtml(getString(StringIds.prov_progress_message)));
        LinkUtils.linkify(messageText, 15);

        View confirmButton = view.findViewById(ViewIds.button_confirm);
        confirmButton.setOnClickListener(clickListener);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (progressAnimator != null) {
            progressAnimator.cancel();
        }

        savedProgress = progressBar.getProgress();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Any earlier set is cancelled before it is replaced, so two animators never drive the bar
        // at the same time.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        progressAnimator = new AnimatorSet();

        // Simulated progress; resumes from the saved value after a pause
        if (savedProgress == 0) {
            // The three phases take 90 seconds in total and slow down step by step. The first
            // covers 0 to 7000 in 40 s, or 175 units per second. The second covers 7000 to 9000 in
            // 20 s, or 100 per second. The last covers 9000 to 10000 in 30 s, or about 33 per
            // second.
            ObjectAnimator animator1 = ObjectAnimator.ofInt(progressBar, "progress", 0, 7000);
            animator1.setDuration(40000);
            ObjectAnimator animator2 = ObjectAnimator.ofInt(progressBar, "progress", 7000, 9000);
            animator2.setDuration(20000);
            ObjectAnimator animator3 = ObjectAnimator.ofInt(progressBar, "progress", 9000, 10000);
            animator3.setDuration(30000);

            progressAnimator.playSequentially(animator1, animator2, animator3);
        } else {
            // The resumed run always takes 30 seconds whatever the saved value. Paused at 8000, it
            // covers the last 2000 units in 30 s; paused at 2000, it covers 8000 units in the same
            // time. A pause at exactly 0 takes the full three-phase branch instead.
            ObjectAnimator animator = ObjectAnimator.ofInt(progressBar, "progress", savedProgress, 10000);
            animator.setDuration(30000);
            progressAnimator.play(animator);
        }

        progressAnimator.start();
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.provisioning;
    }

    @Override
    protected void applyExtraTheme(View view, AppTheme appTheme) {
        super.applyExtraTheme(view, appTheme);

        ProvisioningStyle style = appTheme.provisioning;

        ThemeUtils.applyTextStyle(titleText, appTheme, appTheme.getTextStyle(style.getTitleTextStyle()));
        ThemeUtils.applyTextStyle(messageText, appTheme, appTheme.getTextStyle(style.getMessageTextStyle()));

        ProvisioningStyle.DeviceSetupScreenStyle settingsStyle = appTheme.provisioning.getDeviceSetupScreenStyle();
        float radius = getResources().getDimension(ProvisioningDimenIds.resId);
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setCornerRadius(radius);
        bgDrawable.setColor(appTheme.parseColor(settingsStyle.getProgressBarBgColor(), settingsStyle.getProgressBarBgAlpha()));

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(appTheme.parseColor(settingsStyle.getProgressBarProgressColor(), settingsStyle.getProgressBarProgressAlpha()));
        // ClipDrawable reveals a horizontal slice of the fill from the start edge in proportion to
        // its level, which ProgressBar sets from progress over max. So 5000 of 10000 reveals half
        // the fill.
        ClipDrawable progressDrawable = new ClipDrawable(drawable, Gravity.START, ClipDrawable.HORIZONTAL);

        progressBar.setIndeterminate(false);
        progressBar.setBackground(bgDrawable);
        progressBar.setProgressDrawable(progressDrawable);
        // The max of 10000 matches the end value of the animations in onResume, so the bar reads
        // full when they finish.
        progressBar.setMax(10000);
    }
}
