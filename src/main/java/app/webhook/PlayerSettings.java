/*
 * Settings screen for a Player widget. It supplies its layout and DataType.STRING as the only data
 * type, and leaves all editing to BaseWidgetEditFragment.
 */
package app.webhook;

import app.res2.LayoutIds;

import app.widget.base.BaseWidgetEditFragment;

import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.widget.other.Player;

public final class PlayerSettings extends BaseWidgetEditFragment<Player> {

    public PlayerSettings() {
        super(LayoutIds.player_settings, DataType.STRING);
    }

}
