/*
 * Holds one group picker row: a description text and a frame that TileLayouts fills with the
 * matching group preview.
 */
package app.ui.weltera;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.core.ThemesManager;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.widget.weltera.GroupMode;

public class GroupModeViewHolder extends RecyclerView.ViewHolder {

  final FrameLayout groupLayout;
  final ThemedTextView descriptionView;

  public GroupModeViewHolder(
      View itemView, FrameLayout frameLayout, ThemedTextView descriptionView) {
    super(itemView);
    this.groupLayout = frameLayout;
    this.descriptionView = descriptionView;

    // The message text style is read from the theme that is current when the holder is created and
    // is applied once; bind only changes the text.
    final AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();
    descriptionView.applyTextStyle(appTheme, appTheme.provisioning.getMessageTextStyle());
  }

  public void bind(GroupMode item) {
    descriptionView.setText(item.getDescription());
    TileLayouts.bindGroupMode(groupLayout, item);
  }
}
