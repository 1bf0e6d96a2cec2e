/*
 * Pairs a SeekBar with a themed text hint on its right and keeps the hint showing the bar's
 * progress, either as a plain number or through a ProgressFormatter. The layout owns the bar's
 * change listener: it refreshes the hint first and then forwards each of the three callbacks to
 * whatever listener was set from outside. The setters for progress, maximum and formatter also
 * refresh the hint themselves. The current theme's primary colour tints the bar and its thumb.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import app.core.ThemeCallback;
import app.core.ThemesManager;

import cc.zenbefen.themes.AppTheme;

/**
 * SeekBar with a hint beside it that shows the progress through a formatter.
 */
public class HintSeekBarLayout extends LinearLayout implements ThemeCallback {

    /**
     * Turns a raw progress value into the hint text. With no formatter set, the hint is the
     * decimal number, so progress 42 shows "42".
     */
    public interface ProgressFormatter {
        String format(int progress);
    }

    private final SeekBar seekBar;
    private final ThemedTextView hint;
    private ProgressFormatter formatter;
    /**
     * This outside listener gets every callback after the hint has been updated; null means there
     * is none.
     */
    private SeekBar.OnSeekBarChangeListener listener;

    public HintSeekBarLayout(Context context) {
        this(context, null);
    }

    public HintSeekBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        seekBar = new SeekBar(context);
        hint = new ThemedTextView(context);
        // Zero width with weight 1 lets the bar take all the width the hint leaves.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(hint, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The bar keeps this one inner listener for its whole life. setOnSeekBarChangeListener
        // only swaps the forwarded target, so the hint stays in sync whatever the caller sets.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                updateHint();
                if (listener != null) {
                    listener.onProgressChanged(bar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(bar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(bar);
                }
            }
        });
        // The theme is applied before the first hint text is shown; a null theme leaves the
        // default look.
        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
        updateHint();
    }

    @Override
    public void onThemeLoaded(AppTheme theme) {
        if (theme == null) {
            return;
        }
        ColorStateList tint = ColorStateList.valueOf(theme.getPrimaryColor());
        seekBar.setProgressTintList(tint);
        seekBar.setThumbTintList(tint);
        hint.onThemeLoaded(theme);
    }

    private void updateHint() {
        int progress = seekBar.getProgress();
        hint.setText(formatter == null ? String.valueOf(progress) : formatter.format(progress));
    }

    public void setProgressFormatter(ProgressFormatter formatter) {
        this.formatter = formatter;
        updateHint();
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    public void setProgress(int progress) {
        // The hint is refreshed directly as well, so it is current even when the bar raises no
        // change callback.
        seekBar.setProgress(progress);
        updateHint();
    }

    public int getMax() {
        return seekBar.getMax();
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        // Only the forwarding target is replaced. Null stops forwarding, but the hint keeps
        // updating.
        this.listener = listener;
    }

    public void setMax(int max) {
        // A new maximum can change the progress the bar reports, so the hint is read again.
        seekBar.setMax(max);
        updateHint();
    }
}
