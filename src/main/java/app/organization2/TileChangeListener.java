/*
 * Receives a changed info tile so the receiver can refresh what it shows.
 */
package app.organization2;

import model.orgsettings.OrgInfoItem;

public interface TileChangeListener {

    void onTileUpdated(OrgInfoItem tile);

}
