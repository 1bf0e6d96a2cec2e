/*
 * Shows a switch row whose subtitle changes with the switch state and carries a tappable details
 * link. The holder listens to its own switch. A user toggle goes first to the listener the adapter
 * sets, and then the subtitle is rebuilt. updateCheckedState applies the adapter's stored state
 * without firing that path: it removes the holder as listener around setChecked and rebuilds the
 * subtitle itself.
 */
package app.devices.settings;

import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.core.ThemesManager;
import app.ui.binding4.SwitchRowBinding;
import app.util.DimenUtils;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.LinkUtils;
import cc.zenbefen.widget.block.TouchAreaExpander;
import cc.zenbefen.widget.themed.switcher.SmallSwitchButton;

class SwitchViewHolder extends RecyclerView.ViewHolder
        implements SmallSwitchButton.OnCheckedChangeListener {

    private final SwitchRowBinding binding;

    private SmallSwitchButton.OnCheckedChangeListener checkedListener;

    SwitchViewHolder(SwitchRowBinding binding) {
        super(binding.getRoot());

        this.binding = binding;
        binding.switchButton.setOnCheckedChangeListener(this);

        // TouchAreaExpander is added as a layout-change listener, so the enlarged touch area
        // follows the switch each time it is laid out. The second offset is 30dp and the other
        // three are 18dp.
        int wrapOffset = DimenUtils.dpToPx(18, itemView.getContext());
        int wrapOffsetTall = DimenUtils.dpToPx(30, itemView.getContext());
        //expand switch button touch area
        View switchButton = binding.switchButton;
        switchButton.addOnLayoutChangeListener(
                new TouchAreaExpander(switchButton, binding.getRoot(),
                        wrapOffset, wrapOffsetTall, wrapOffset, wrapOffset));

        AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();
        binding.titleView.applyTextStyle(appTheme, appTheme.devices.getMetafieldNameTextStyle());
        binding.subtitleView.applyTextStyle(appTheme, appTheme.devices.getDescriptionTextStyle());
    }

    /**
     * Passing null detaches the adapter; the holder still rebuilds its own subtitle on toggles.
     */
    public void setCheckedListener(SmallSwitchButton.OnCheckedChangeListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    @Override
    public void onCheckedChanged(SmallSwitchButton view, boolean isChecked) {
        if (checkedListener != null) {
            checkedListener.onCheckedChanged(view, isChecked);
        }

        Resources res = binding.subtitleView.getResources();
        String linkText = res.getString(app.generated.StringIds.details_link);
        String subtitle;
        if (isChecked) {
            subtitle = res.getString(app.generated.StringIds.switch_on_description, linkText);
        } else {
            subtitle = res.getString(app.generated.StringIds.switch_off_description,
                    res.getString(app.generated.StringIds.disabled_label), linkText);
        }
        SpannableStringBuilder subtitleBuilder = new SpannableStringBuilder(subtitle);
        // The formatted subtitle must contain linkText; otherwise indexOf gives -1 and setSpan
        // throws an IndexOutOfBoundsException. The span covers exactly the link text, so a link at
        // index 20 with length 7 spans 20 to 27.
        int linkStart = subtitle.indexOf(linkText);
        subtitleBuilder.setSpan(new LinkUtils.NoUnderlineUrlSpan(
                        res.getString(app.generated.StringIds.details_url)),
                linkStart, linkStart + linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.subtitleView.setText(subtitleBuilder);
        // LinkMovementMethod makes the URL span respond to taps; without it the link is only
        // styled.
        binding.subtitleView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The adapter calls this on bind with its stored state, and the subtitle is rebuilt each time.
     * The holder is removed as listener before setChecked, so the programmatic change never
     * reaches the adapter's listener or its ToggleListener. It is re-added at the end so that
     * later user taps are reported.
     */
    void updateCheckedState(boolean isChecked) {
        //clean current listener
        binding.switchButton.setOnCheckedChangeListener(null);
        //set visual state
        binding.switchButton.setChecked(isChecked);

        Resources res = binding.subtitleView.getResources();
        String linkDetailsText = res.getString(app.generated.StringIds.details_link);
        String text;
        if (isChecked) {
            text = res.getString(app.generated.StringIds.switch_on_description, linkDetailsText);
        } else {
            text = res.getString(app.generated.StringIds.switch_off_description,
                    res.getString(app.generated.StringIds.disabled_label), linkDetailsText);
        }

        //make clickable text
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int start = text.indexOf(linkDetailsText);
        LinkUtils.NoUnderlineUrlSpan span = new LinkUtils.NoUnderlineUrlSpan(
                res.getString(app.generated.StringIds.details_url));
        builder.setSpan(span, start, start + linkDetailsText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //apply
        binding.subtitleView.setText(builder);
        binding.subtitleView.setLinksClickable(true);
        binding.subtitleView.setMovementMethod(LinkMovementMethod.getInstance());

        //add listener
        binding.switchButton.setOnCheckedChangeListener(this);
    }

}
