/*
 * Callbacks through which organization screens ask their host to close, edit, navigate or reload
 * tiles.
 */
package app.organization2;

import model.orgsettings.OrgInfoItem;

public interface OrganizationScreenListener {
    void closeScreen();

    void openOrganizationEditor();

    void openHierarchy();

    void showOrganizationPicker();

    void openInfo();

    void onTileSelected(OrgInfoItem tile);

    void reloadTiles();
}
