/*
 * Row holder that shows a permission title with an icon-font mark at its start, tinted in the
 * theme's positive color. The icon and the message text style are set once in the constructor from
 * the current theme, so when the row is reused bindTitle only changes the text.
 */
package app.roles.ui;

import android.graphics.drawable.Drawable;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.utils.icons.IconFontDrawable;

import app.res.strings.OrgStrings;

import app.databinding.ThemedTextBinding;

import app.core.ThemesManager;

class IconItemHolder extends PermissionHolder {

  private final ThemedTextBinding binding;

  IconItemHolder(ThemedTextBinding binding) {
    super(binding.getRoot());
    this.binding = binding;
    final AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();
    ThemedTextView tvMessage = binding.getRoot();

    // The mark has size 16 and goes in the start-side drawable slot, so it follows the layout
    // direction, including right-to-left.
    final Drawable dMark =
        IconFontDrawable.builder(tvMessage.getContext())
            .icon(
                tvMessage.getResources().getString(OrgStrings.iconPermissionGranted))
            .color(appTheme.getPositiveColor())
            .size(16.0F)
            .build();
    tvMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(dMark, null, null, null);
    tvMessage.applyTextStyle(appTheme, appTheme.provisioning.getMessageTextStyle());
  }

  @Override
  void bindTitle(int resId) {
    binding.getRoot().setText(resId);
  }
}
