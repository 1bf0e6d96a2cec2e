/*
 * Shows one user as three text lines and marks the third with a status-colored icon. Text styles
 * come from the current theme once, at creation. bindUser reads the theme again for each user to
 * tint the icon and fill the texts.
 */
package app.user.list;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ProvisioningStyle;

import com.zenbefen.android.model.UserInfo;

import app.res.strings.OrgStrings;

import app.binding3.TripleTextBinding;

import app.core.ThemesManager;

import app.swipe.SwipeUtils;
import app.swipe.Swipeable;

class UserViewHolder extends RecyclerView.ViewHolder implements Swipeable {

    private TripleTextBinding binding;

    UserViewHolder(TripleTextBinding binding) {
        super(binding.getRoot());
        this.binding = binding;

        AppTheme theme = ThemesManager.getInstance().findCurrentTheme();
        ProvisioningStyle.DeviceSetupScreenStyle provStyle = theme.provisioning.getDeviceSetupScreenStyle();

        // textTwo carries the name and gets the device-name style; textOne and textThree share the
        // meta value style.
        binding.textTwo.applyTextStyle(theme, provStyle.getRecentDeviceNameTextStyle());

        binding.textThree.applyTextStyle(theme, provStyle.getRecentMetaValueTextStyle());
        binding.textOne.applyTextStyle(theme, provStyle.getRecentMetaValueTextStyle());
    }

    public void bindUser(UserInfo userInfo) {
        AppTheme theme = ThemesManager.getInstance().findCurrentTheme();
        // Index 0 of the relative drawables is the start drawable; the layout must supply one, or
        // the setColorFilter call throws.
        Drawable[] drawables = binding.textThree.getCompoundDrawablesRelative();
        drawables[0].setColorFilter(
                new PorterDuffColorFilter(userInfo.getStatus()
                        .getColor(theme), PorterDuff.Mode.SRC_ATOP));

        binding.textTwo.setText(userInfo.getName());
        binding.textOne.setText(userInfo.getEmail());
        // Pending and Inactive users show a status label in the third line; any other status shows
        // the role name.
        switch (userInfo.getStatus()) {
            case Pending:
                binding.textThree.setText(OrgStrings.statusPending);
                break;
            case Inactive:
                binding.textThree.setText(OrgStrings.statusInactive);
                break;
            default:
                binding.textThree.setText(userInfo.getRoleName());
                break;
        }
    }

    @Override
    public boolean isSwipeEnabled() {
        return SwipeUtils.canSwipe(this);
    }
}
