/*
 * Supplies the current organization and its info tiles to the fragments that display them.
 */
package app.organization2;

import com.zenbefen.android.model.organization.Organization;

import model.orgsettings.OrgInfoItem;

public interface OrganizationProvider {

    Organization getOrganization();

    OrgInfoItem[] getTiles();

}
