/*
 * Shows one ContentEvent as a rounded card with an image, texts and an optional action button that
 * opens a URL in WebViewActivity. The constructor sets up the click handler, clipping and theme
 * once. bind fills the card for each event and starts the image load, and unloadImage cancels that
 * load when the holder is recycled. The button's tag carries the URL from bind to the static click
 * handler.
 */
package app.events;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.recyclerview.widget.RecyclerView;

import app.core.FontManager;
import app.core.ThemesManager;
import app.resid2.ClientStrings;
import app.ui.binding2.ButtonImageBinding;
import app.util.ColorUtils;
import app.util.DimenUtils;
import app.util.RelativeDateFormatter;
import app.util.TimeUtils;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.ui.activity.WebViewActivity;
import cc.zenbefen.widget.block.TouchAreaExpander;
import cc.zenbefen.widget.themed.ThemedTextButton;

import com.zenbefen.android.model.device.ContentEvent;
import com.zenbefen.android.utils.icons.IconFontDrawable;
import com.zenbefen.android.utils.icons.IconResolver;
import com.squareup.picasso.Picasso;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import resid.StringIds;

public class EventViewHolder extends RecyclerView.ViewHolder
{
    private final ButtonImageBinding binding;

    public EventViewHolder(ButtonImageBinding binding) {
        super(binding.getRoot());
        this.binding = binding;

        binding.button.setOnClickListener(EventViewHolder::onButtonClick);

        // Clipping to the background outline makes the image and the other children follow the
        // rounded corners of the GradientDrawable set in bindTheme.
        itemView.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        itemView.setClipToOutline(true);

        //expand button touch area
        int wrapOffset = DimenUtils.dpToPx(12, itemView.getContext());
        // The expander is attached to the card's layout changes, so the button's touch area,
        // enlarged by 12dp, is recomputed whenever the card is laid out.
        View layoutContainer = itemView;
        layoutContainer.addOnLayoutChangeListener(
                new TouchAreaExpander(binding.button, layoutContainer, wrapOffset));

        bindTheme();
    }

    private static void onButtonClick(View v) {
        // The tag is only a String after bind has shown the button with a URL; any other tag does
        // nothing. The button's text becomes the title passed along with the URL.
        if (v.getTag() instanceof String) {
            String url = (String) v.getTag();
            WebViewActivity.openUrl(v.getContext(), url, ((ThemedTextButton) v).getText().toString());
        }
    }

    private void bindTheme() {
        AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();

        GradientDrawable drawable = new GradientDrawable();
        int bg = appTheme.parseColor(appTheme.provisioning.getDeviceSetupScreenStyle().getRecentLayoutBg());
        drawable.setColor(bg);
        // The 1dp border is a darker shade of the same background colour.
        drawable.setStroke(DimenUtils.dpToPx(1, binding.getRoot().getContext()), ColorUtils.darkenColor(bg));
        drawable.setCornerRadius(DimenUtils.dpToPxFloat(6, itemView.getContext()));
        itemView.setBackground(drawable);

        int textColor = appTheme.getLightColor();

        binding.fourthText.applyTextStyle(appTheme, appTheme.devices.getNameTextStyle());
        binding.fourthText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        binding.fourthText.setTextColor(textColor);

        binding.thirdText.applyTextStyle(appTheme, appTheme.devices.getNameTextStyle());
        binding.thirdText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        binding.thirdText.setTextColor(textColor);

        binding.firstText.applyTextStyle(appTheme, appTheme.devices.getNameTextStyle());
        binding.firstText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        binding.firstText.setAlpha(0.7f);
        binding.firstText.setTextColor(textColor);
        // Matching line heights keeps firstText on the same line spacing as fourthText, even
        // though their text sizes differ (12sp and 16sp).
        binding.firstText.setLineHeight(binding.fourthText.getLineHeight());

        binding.secondText.applyTextStyle(appTheme, appTheme.devices.getDescriptionTextStyle());
        binding.secondText.setTypeface(FontManager.getInstance().getTypeface(binding.secondText.getContext(), "Helvetica-Neue"));
        binding.secondText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        binding.button.setCompoundDrawablesWithIntrinsicBounds(null, null,
                IconFontDrawable.builder(binding.button.getContext())
                        .colors(binding.button.getTextColors())
                        .size(12)
                        .glyph(binding.button.getResources().getString(ClientStrings.action_icon))
                        .build(), null);
    }

    public void unloadImage() {
        Picasso.get().cancelRequest(binding.image);
    }

    /**
     * Every field is either written or hidden on each call, because a recycled holder still shows
     * the previous event. Visibility is changed only when it differs from the current value.
     */
    public void bind(ContentEvent event) {
        ZonedDateTime dt = TimeUtils.toLocalZone(event.getTs());
        binding.firstText.setText(RelativeDateFormatter.INSTANCE.formatRelativeDate(binding.firstText.getContext(), StringIds.event_time_format, dt, ZoneId.systemDefault()));

        String description = event.getDescription();
        if (TextUtils.isEmpty(description)) {
            // A description view with layout height 0, as EventsFooterAdapter sets, becomes
            // INVISIBLE and keeps its place in the layout. Otherwise it becomes GONE and frees its
            // space.
            int vis = binding.secondText.getLayoutParams().height == 0 ? View.INVISIBLE : View.GONE;
            if (binding.secondText.getVisibility() != vis) {
                binding.secondText.setVisibility(vis);
            }
        } else {
            binding.secondText.setText(description);
            if (binding.secondText.getVisibility() != View.VISIBLE) {
                binding.secondText.setVisibility(View.VISIBLE);
            }
        }

        binding.fourthText.setText(event.getName());

        if (TextUtils.isEmpty(event.getSubtitle())) {
            if (binding.thirdText.getVisibility() != View.GONE) {
                binding.thirdText.setVisibility(View.GONE);
            }
        } else {
            binding.thirdText.setText(event.getSubtitle());
            if (binding.thirdText.getVisibility() != View.VISIBLE) {
                binding.thirdText.setVisibility(View.VISIBLE);
            }
        }

        // The button is shown only when both the title and the URL are present. When shown, the
        // tag is set before the button becomes visible, so a click finds the current URL.
        if (TextUtils.isEmpty(event.getActionTitle()) ||
                TextUtils.isEmpty(event.getActionUrl())) {
            if (binding.button.getVisibility() != View.GONE) {
                binding.button.setVisibility(View.GONE);
            }
        } else {
            binding.button.setTag(event.getActionUrl());
            binding.button.setText(event.getActionTitle());
            if (binding.button.getVisibility() != View.VISIBLE) {
                binding.button.setVisibility(View.VISIBLE);
            }
        }

        // An empty icon name clears any icon left from the previous event. Otherwise the resolved
        // glyph is drawn at the start of thirdText in its text colours.
        if (TextUtils.isEmpty(event.getIcon())) {
            binding.thirdText.setCompoundDrawablesRelative(null, null, null, null);
        } else {
            binding.thirdText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    IconFontDrawable.builder(binding.thirdText.getContext())
                            .colors(binding.thirdText.getTextColors())
                            .size(12)
                            .glyph(IconResolver.resolve(event.getIcon())).build(), null, null, null);
        }

        // Cancelling first stops an earlier event's load from finishing into this reused
        // ImageView. Without an image URL the card shows a solid primary-colour fill. With one,
        // the old bitmap is cleared and the image is centre-cropped to a square of the screen
        // width, such as 1080 by 1080 pixels on a screen 1080 pixels wide. An image smaller than
        // that is not enlarged.
        Picasso.get().cancelRequest(binding.image);
        if (TextUtils.isEmpty(event.getImageUrl())) {
            int primaryColor = ThemesManager.getInstance().findCurrentTheme().getPrimaryColor();

            binding.image.setImageDrawable(new ColorDrawable(primaryColor));
        } else {
            binding.image.setImageBitmap(null);

            int width = binding.image.getResources().getDisplayMetrics().widthPixels;
            Picasso.get()
                    .load(event.getImageUrl())
                    .noPlaceholder()
                    .noFade()
                    .resize(width, width)
                    .centerCrop()
                    .onlyScaleDown()
                    .into(binding.image);
        }
    }

}
