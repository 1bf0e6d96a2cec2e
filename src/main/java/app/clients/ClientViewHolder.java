/*
 * Shows one active client as a tile: name, address, an online/total device count, and a status
 * tag. The constructor reads the current theme once. It applies four text styles, puts a fixed
 * icon on the tag and a primary-coloured icon-font glyph before secondText. It also builds a
 * rounded, raised background and widens the icon's touch area. ClientsAdapter calls bind() for
 * each position, then sets position tags and click listeners on the tile and its icon, and clears
 * them again on recycle.
 */
package app.clients;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ThemesManager;
import app.resid2.ClientStrings;
import app.resid2.DrawableRes;
import app.ui.binding2.IconTagBinding;
import app.util.DimenUtils;

import cc.zenbefen.dashboard.Dimens;
import cc.zenbefen.themes.AlertLevel;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.widgets.WelteRaStyle;
import cc.zenbefen.widget.RoundedOutlineProvider;
import cc.zenbefen.widget.block.TouchAreaExpander;

import com.zenbefen.android.model.UserStatus;
import com.zenbefen.android.model.additional.Client;
import com.zenbefen.android.model.organization.OrgAddress;
import com.zenbefen.android.utils.icons.IconFontDrawable;

import java.util.Locale;

class ClientViewHolder extends RecyclerView.ViewHolder {

    /**
     * Package-visible because ClientsAdapter sets and clears the icon's tag and click listener
     * through it.
     */
    IconTagBinding binding;

    ClientViewHolder(IconTagBinding binding) {
        super(binding.getRoot());
        this.binding = binding;

        AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();
        WelteRaStyle tileStyle = appTheme.widget.welteRa;

        binding.footerText.applyTextStyle(appTheme, tileStyle.getTemplateTitleTextStyle());
        binding.thirdText.applyTextStyle(appTheme, tileStyle.getTileTitleTextStyle());
        binding.secondText.applyTextStyle(appTheme, tileStyle.getTileTitleTextStyle());
        binding.firstText.applyTextStyle(appTheme, tileStyle.getTileValueTextStyle());

        // The tag icon is set only here; bind() changes only its colour, text and visibility.
        binding.tagLabel.setIcon(ContextCompat.getDrawable(binding.tagLabel.getContext(), DrawableRes.iconDrawable));

        // The glyph text comes from ClientStrings.tileIconGlyph and is drawn in the theme's
        // primary colour, with 16.0F passed to the builder as its size.
        IconFontDrawable drawable = IconFontDrawable.builder(binding.secondText.getContext())
                .icon(binding.secondText.getResources().getString(ClientStrings.tileIconGlyph))
                .color(appTheme.getPrimaryColor())
                .size(16.0F)
                .build();
        // The relative variant puts the glyph at the start edge: left in left-to-right layouts,
        // right in right-to-left ones.
        binding.secondText.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);

        GradientDrawable gradientDrawable = new GradientDrawable();
        // Light themes use the theme's light colour and dark themes its dark colour, so the tile
        // contrasts with the theme.
        gradientDrawable.setColor(appTheme.isLight() ? appTheme.getLightColor() : appTheme.getDarkColor());

        float radius = DimenUtils.dpToPx(tileStyle.getTileCornersRadius(), this.itemView.getContext());
        gradientDrawable.setCornerRadius(radius);
        this.itemView.setBackground(gradientDrawable);

        itemView.setElevation(itemView.getContext().getResources().getDimensionPixelSize(Dimens.tileElevation));
        itemView.setOutlineProvider(new RoundedOutlineProvider(radius));
        itemView.setClipToOutline(false);

        // Attached as a layout-change listener, so the expander runs again each time the icon is
        // laid out; the 16dp margin is converted to pixels for the screen's density.
        binding.icon.addOnLayoutChangeListener(new TouchAreaExpander(binding.icon, itemView, DimenUtils.dpToPx(16.0F, itemView.getContext())));
    }

    void bind(Client client) {
        binding.footerText.setText(client.getDisplayName());

        OrgAddress orgAddress = client.getAddress();
        // INVISIBLE rather than GONE keeps the line's space, so tiles with and without an address
        // keep the same layout.
        if (orgAddress == null) {
            binding.thirdText.setVisibility(View.INVISIBLE);
        } else {
            // Made visible again because a recycled tile may have hidden it for an earlier client
            // without an address.
            binding.thirdText.setVisibility(View.VISIBLE);
            binding.thirdText.setText(orgAddress.getFullAddress());
        }

        // Locale.ENGLISH keeps plain digits whatever the device locale; for example, 3 online of 5
        // devices shows "3 / 5".
        binding.firstText.setText(String.format(Locale.ENGLISH, "%d / %d", client.getOnlineDevices(), client.getTotalDevices()));

        // Only one tag is shown, picked in priority order: denied access, then expired access,
        // then a non-active user status. Every branch sets visibility itself because the tile may
        // be recycled.
        if (!client.isAllowAccess()) {
            binding.tagLabel.setIconColor(AlertLevel.CRITICAL);
            binding.tagLabel.setBackgroundColor(AlertLevel.CRITICAL);
            binding.tagLabel.setText(ClientStrings.accessDenied);
            binding.tagLabel.setVisibility(View.VISIBLE);
        } else if (client.isAccessExpired()) {
            binding.tagLabel.setIconColor(AlertLevel.CRITICAL);
            binding.tagLabel.setBackgroundColor(AlertLevel.CRITICAL);
            binding.tagLabel.setText(ClientStrings.accessExpired);
            binding.tagLabel.setVisibility(View.VISIBLE);
        } else {
            UserStatus userStatus = client.getUserStatus();
            // No status or an Active status hides the tag while keeping its space.
            if (userStatus == null || userStatus == UserStatus.Active) {
                binding.tagLabel.setVisibility(View.INVISIBLE);
            } else {
                // Any other status supplies its own colour style for both the icon and the
                // background, under the generic not-active text.
                binding.tagLabel.setIconColor(userStatus.getColorStyle());
                binding.tagLabel.setBackgroundColor(userStatus.getColorStyle());
                binding.tagLabel.setText(ClientStrings.userNotActive);
                binding.tagLabel.setVisibility(View.VISIBLE);
            }
        }
    }

}
