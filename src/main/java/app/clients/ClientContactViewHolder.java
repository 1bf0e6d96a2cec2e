/*
 * Shows one inactive client as a row of three text lines. The constructor reads the current theme
 * once, setting the text styles and a rounded, raised background. bind() then refills the texts
 * each time ClientsAdapter reuses the row for another client. Since the theme is read only at
 * construction, a later theme change reaches only rows created after it.
 */
package app.clients;

import android.graphics.drawable.GradientDrawable;

import androidx.recyclerview.widget.RecyclerView;

import app.core.ThemesManager;
import app.ui.binding2.FlowLabelsBinding;
import app.util.DimenUtils;
import app.util.TextFormats;

import cc.zenbefen.dashboard.Dimens;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.widgets.WelteRaStyle;
import cc.zenbefen.widget.RoundedOutlineProvider;

import com.zenbefen.android.model.additional.Client;
import com.zenbefen.android.model.organization.OrgAddress;

class ClientContactViewHolder extends RecyclerView.ViewHolder {

    /**
     * Kept so bind() can reach the row's text views directly on every rebind.
     */
    FlowLabelsBinding binding;

    ClientContactViewHolder(FlowLabelsBinding binding) {
        super(binding.getRoot());
        this.binding = binding;

        AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();
        WelteRaStyle tileStyle = appTheme.widget.welteRa;

        this.binding.thirdText.applyTextStyle(appTheme, tileStyle.getTemplateTitleTextStyle());
        this.binding.firstText.applyTextStyle(appTheme, tileStyle.getTileTitleTextStyle());
        this.binding.secondText.applyTextStyle(appTheme, tileStyle.getTileTitleTextStyle());

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(appTheme.header.getBackgroundColor(appTheme));

        // The style gives the radius in dp. It is converted to pixels once and shared by the
        // background corners and the outline provider, so the elevation shadow follows the same
        // rounded shape.
        float radius = DimenUtils.dpToPx(tileStyle.getTileCornersRadius(), this.itemView.getContext());
        gradientDrawable.setCornerRadius(radius);
        this.itemView.setBackground(gradientDrawable);

        itemView.setElevation(itemView.getContext().getResources().getDimensionPixelSize(Dimens.tileElevation));
        itemView.setOutlineProvider(new RoundedOutlineProvider(radius));
        // The outline shapes only the shadow; children are drawn without being clipped to the
        // rounded corners.
        itemView.setClipToOutline(false);
    }

    void bind(Client client) {
        binding.thirdText.setText(client.getDisplayName());
        OrgAddress orgAddress = client.getAddress();
        // A client without an address gets an empty string, so a recycled row never keeps the
        // previous client's address.
        binding.firstText.setText(orgAddress == null ? "" : orgAddress.getFullAddress());
        binding.secondText.setText(TextFormats.formatPhoneNumber(client.getPhoneNumber()));
    }

}
