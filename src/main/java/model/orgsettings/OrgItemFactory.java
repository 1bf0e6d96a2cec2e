/*
 * Builds the ordered array of info items shown for an organization. Description and timezone
 * always come first. When the app settings enable organization metadata, an address item, a phone
 * item, custom fields and a contact item may follow, depending on which meta field ids are present
 * and whether the org is a partner organization. The array grows by copying through
 * ArrayUtils.add, which returns a new array each time.
 */
package model.orgsettings;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zenbefen.android.model.AppSettings;
import com.zenbefen.android.model.AppSettings.SignUpMetaField;
import com.zenbefen.android.model.organization.Organization;
import com.zenbefen.android.model.organization.PartnerOrganization;

import app.res.strings.OrgStrings;

import org.apache.commons.lang3.ArrayUtils;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

public final class OrgItemFactory {

    public static OrgInfoItem[] createOrgItems(AppSettings appSettings, @NonNull Organization org, Context context) {
        OrgInfoItem[] items = OrgInfoItem.EMPTY;

        // This one hint string is given to every item below except the contact item, which gets
        // its own hint.
        String maxLength = context.getString(OrgStrings.org_field_hint);

        //add descriptions
        items = ArrayUtils.add(items,
                new OrgInfoItem(0, context.getString(OrgStrings.org_description), false, maxLength, org.getDescription()));
        items = ArrayUtils.add(items,
                new OrgInfoItem(1, context.getString(OrgStrings.org_timezone), false, maxLength, org.getTz()));

        if (appSettings.isCollectOrgMetadata()) {
            SignUpMetaField[] metaFields = appSettings.getOrgMetaFields();
            // Sorts the returned array in place by ascending id. It compares the ids instead of
            // subtracting them, so the result cannot overflow when ids are far apart.
            Arrays.sort(metaFields, new Comparator<SignUpMetaField>() {
                @Override
                public int compare(SignUpMetaField a, SignUpMetaField b) {
                    if (a.getId() < b.getId()) {
                        return -1;
                    } else {
                        return a.getId() == b.getId() ? 0 : 1;
                    }
                }
            });

            //collect fields
            SignUpMetaField addressField = SignUpMetaField.findById(metaFields, 2);
            SignUpMetaField cityField = SignUpMetaField.findById(metaFields, 6);
            SignUpMetaField countryField = SignUpMetaField.findById(metaFields, 3);
            SignUpMetaField stateField = SignUpMetaField.findById(metaFields, 5);
            SignUpMetaField zipField = SignUpMetaField.findById(metaFields, 4);
            SignUpMetaField phoneNumberField = SignUpMetaField.findById(metaFields, 7);

            // The address item is added when at least one of the five address-related ids (2 to 6)
            // is present; the phone field (7) is not counted here.
            if ((addressField != null ? 1 : 0) + (cityField != null ? 1 : 0) + (countryField != null ? 1 : 0) + (stateField != null ? 1 : 0)
                    + (zipField != null ? 1 : 0) > 0) {
                // Each present field is passed through the SignUpMetaField copy constructor into a
                // new array in the order address, city, country, state, zip. This array holds only
                // address-related fields, so the AddressItem's lookups never see the others.
                SignUpMetaField[] fields = new SignUpMetaField[0];
                if (addressField != null) {
                    fields = ArrayUtils.add(fields, new SignUpMetaField(addressField));
                }
                if (cityField != null) {
                    fields = ArrayUtils.add(fields, new SignUpMetaField(cityField));
                }
                if (countryField != null) {
                    fields = ArrayUtils.add(fields, new SignUpMetaField(countryField));
                }
                if (stateField != null) {
                    fields = ArrayUtils.add(fields, new SignUpMetaField(stateField));
                }
                if (zipField != null) {
                    fields = ArrayUtils.add(fields, new SignUpMetaField(zipField));
                }

                //add addresses
                AddressItem addressItem = new AddressItem(org, fields, 2, 6, 3, 5, 4);
                addressItem.setHint(maxLength);
                // The name comes from the address field when it is present; otherwise it falls
                // back to the localized default, for example when only city and zip are
                // configured.
                addressItem.setName(addressField == null ? context.getString(OrgStrings.org_address) : addressField.getName());
                items = ArrayUtils.add(items, addressItem);
            }

            // The phone item is independent of the address fields and takes its name and required
            // flag from meta field 7.
            if (phoneNumberField != null) {
                OrgInfoItem item = new OrgInfoItem(3, phoneNumberField, maxLength);
                item.setValue(org.getPhoneNumber());
                items = ArrayUtils.add(items, item);
            }

            if (org instanceof PartnerOrganization) {
                PartnerOrganization partnerOrganization = (PartnerOrganization) org;

                HashMap<String, String> customFields = partnerOrganization.getCustomFields();
                // Ids 8, 9 and 10 are checked in that order, and each one present becomes a type-5
                // item. Its value is looked up in the custom fields map by the meta field's name,
                // and a missing key leaves the value null. A null map leaves every value null.
                int[] ids = new int[]{8, 9, 10};
                for (int id : ids) {
                    SignUpMetaField metaField = SignUpMetaField.findById(metaFields, id);
                    if (metaField != null) {
                        OrgInfoItem metaFieldItem = new OrgInfoItem(5, metaField, maxLength);
                        if (customFields != null) {
                            metaFieldItem.setValue(customFields.get(metaField.getName()));
                        }

                        items = ArrayUtils.add(items, metaFieldItem);
                    }
                }

                //add contact information
                OrgInfoItem oItem = new ContactItem(partnerOrganization);
                oItem.setHint(context.getString(OrgStrings.org_contact_hint));
                oItem.setName(context.getString(OrgStrings.org_contact));
                items = ArrayUtils.add(items, oItem);
            }
        }

        // With metadata off, only the description and timezone items are returned.
        return items;
    }
}
