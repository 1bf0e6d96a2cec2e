/*
 * Shows one content event as a rounded card row in a RecyclerView: a relative timestamp, a name,
 * an optional subtitle with an icon glyph, an optional description and an optional action button
 * that opens a web page. The constructor sets up the click handler, clipping and touch-area
 * expansion, then styles every view once from the current theme. bind then sets only text,
 * visibility, the button's URL tag and the subtitle icon, so a recycled holder keeps that styling.
 * The URL passes from bind to the click handler through the button's tag.
 */
package app.events;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.core.FontManager;
import app.core.ThemesManager;
import app.resid2.ClientStrings;
import app.ui.binding2.ButtonFourTextBinding;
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

import java.time.ZoneId;
import java.time.ZonedDateTime;

import resid.StringIds;

public class ImagelessEventViewHolder extends RecyclerView.ViewHolder {

    private final ButtonFourTextBinding binding;

    public ImagelessEventViewHolder(@NonNull ButtonFourTextBinding binding) {
        super(binding.getRoot());
        this.binding = binding;

        // A static method reference keeps no holder state; the URL it needs is read from the tag
        // that bind puts on the button.
        binding.button.setOnClickListener(ImagelessEventViewHolder::openActionLink);

        // Clipping to the background outline keeps child content inside the rounded 6dp corners of
        // the background that applyTheme sets.
        itemView.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        itemView.setClipToOutline(true);

        // Registered as a layout change listener, so it is notified on each relayout of the row;
        // it receives the button, the row and a 12dp margin converted to pixels.
        itemView.addOnLayoutChangeListener(new TouchAreaExpander(binding.button,
                itemView, DimenUtils.dpToPx(12, itemView.getContext())));

        // Styling runs only here, so a holder created before a theme switch keeps the old theme's
        // colours and sizes.
        applyTheme();
    }

    /**
     * Does nothing unless the tag is a String, so a button that was never bound with a URL ignores
     * clicks. The cast assumes this listener is attached only to binding.button, and the button's
     * label is passed along with the URL.
     */
    private static void openActionLink(View view) {
        if (view.getTag() instanceof String) {
            String url = (String) view.getTag();
            WebViewActivity.openUrl(view.getContext(), url, ((ThemedTextButton) view).getText().toString());
        }
    }

    private void applyTheme() {
        AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();

        // The fill comes from the device setup screen style, and the 1dp stroke is a darker shade
        // of the same colour.
        GradientDrawable background = new GradientDrawable();
        @ColorInt
        int bgColor = appTheme.parseColor(appTheme.provisioning.getDeviceSetupScreenStyle().getRecentLayoutBg());
        background.setColor(bgColor);
        background.setStroke(DimenUtils.dpToPx(1, binding.getRoot().getContext()),
                ColorUtils.darkenColor(bgColor));
        background.setCornerRadius(DimenUtils.dpToPxFloat(6, itemView.getContext()));
        itemView.setBackground(background);

        // Name, subtitle and timestamp share one colour taken from the name text style. Each
        // view's sp size is set after the style is applied, so that size replaces the style's
        // size.
        int textColor = appTheme.parseColor(appTheme.getTextStyle(appTheme.devices.getNameTextStyle()));
        binding.fourthText.applyTextStyle(appTheme, appTheme.devices.getNameTextStyle());
        binding.fourthText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        binding.fourthText.setTextColor(textColor);

        binding.thirdText.applyTextStyle(appTheme, appTheme.devices.getNameTextStyle());
        binding.thirdText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        binding.thirdText.setTextColor(textColor);

        binding.firstText.applyTextStyle(appTheme, appTheme.devices.getNameTextStyle());
        binding.firstText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        binding.firstText.setTextColor(textColor);
        // Reads fourthText's line height after its 16sp size is set, so the 12sp timestamp gets
        // the name's line height; moving this above that size change would copy the old value.
        binding.firstText.setAlpha(0.7f);
        binding.firstText.setLineHeight(binding.fourthText.getLineHeight());

        // The description keeps the description style's colour and overrides only the typeface and
        // size.
        binding.secondText.applyTextStyle(appTheme, appTheme.devices.getDescriptionTextStyle());
        binding.secondText.setTypeface(FontManager.getInstance().getTypeface(binding.secondText.getContext(), "Helvetica-Neue"));
        binding.secondText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        // The trailing icon is a font glyph at size 12, tinted with the button's text colours.
        binding.button.setCompoundDrawablesWithIntrinsicBounds(null, null, IconFontDrawable.builder(binding.button.getContext())
                        .color(binding.button.getTextColors())
                        .textSize(12)
                        .text(binding.button.getResources().getString(ClientStrings.action_button_icon))
                .build(), null);
    }

    public void bind(ContentEvent event) {
        // The event timestamp is moved to the local zone and formatted as a relative date against
        // the system default zone.
        ZonedDateTime eventTime = TimeUtils.toLocalZone(event.getTs());
        binding.firstText.setText(RelativeDateFormatter.INSTANCE
                .formatRelativeDate(binding.firstText.getContext(), StringIds.relative_date_format, eventTime, ZoneId.systemDefault()));

        String description = event.getDescription();
        // An empty or null description hides the view and leaves its old text in place. Visibility
        // is set only when it differs from the current value.
        if (TextUtils.isEmpty(description)) {
            if (binding.secondText.getVisibility() != View.GONE) {
                binding.secondText.setVisibility(View.GONE);
            }
        } else {
            binding.secondText.setText(description);
            if (binding.secondText.getVisibility() != View.VISIBLE) {
                binding.secondText.setVisibility(View.VISIBLE);
            }
        }

        binding.fourthText.setText(event.getName());

        // The subtitle follows the same rule: empty or null hides thirdText, and with it any icon
        // set below.
        String labels = event.getSubtitle();
        if (TextUtils.isEmpty(labels)) {
            if (binding.thirdText.getVisibility() != View.GONE) {
                binding.thirdText.setVisibility(View.GONE);
            }
        } else {
            binding.thirdText.setText(labels);
            if (binding.thirdText.getVisibility() != View.VISIBLE) {
                binding.thirdText.setVisibility(View.VISIBLE);
            }
        }

        // The button is shown only when both title and URL are non-empty. The URL goes into the
        // tag that openActionLink reads.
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

        // An empty icon name clears the drawables, so a recycled row does not keep the previous
        // event's icon. Otherwise the name is resolved to a glyph and drawn on the start side in
        // the subtitle's colours at size 12.
        if (TextUtils.isEmpty(event.getIcon())) {
            binding.thirdText.setCompoundDrawablesRelative(null, null, null, null);
        } else {
            binding.thirdText.setCompoundDrawablesRelativeWithIntrinsicBounds(IconFontDrawable.builder(binding.thirdText.getContext())
                    .color(binding.thirdText.getTextColors())
                    .textSize(12)
                    .text(IconResolver.resolve(event.getIcon()))
                    .build(), null, null, null);
        }
    }
}
