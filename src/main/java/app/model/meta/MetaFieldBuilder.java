/*
 * Builds the ordered array of sign-up form fields for either an organization sign-up or a user
 * sign-up, chosen by OrgSignUpState.isOrgMode and the collect flags in AppSettings. Metadata
 * definitions are sorted by id and walked once. The ones looked up as address parts are folded
 * into one AddressMetaGroup, and the nameF/lastF pair into one FullNameGroup, each inserted once
 * at the position of its anchoring field; every other definition becomes a single SignUpFormField.
 * ArrayUtils.add returns a new array on each call, so every add must be reassigned. When neither
 * branch applies, the empty starting array is returned.
 */
package app.model.meta;

import android.content.Context;

import com.zenbefen.android.model.AppSettings;
import com.zenbefen.android.model.organization.OrganizationType;

import java.util.Arrays;
import java.util.Comparator;

import org.apache.commons.lang3.ArrayUtils;

import app.base.AppStrings;
import app.launcher.ResetPasswordStrings;

public final class MetaFieldBuilder {

    /**
     * Returns fields in display order. In org mode, two fixed fields always come first: the
     * organization field carrying state.orgMetaValue, and the organization type. Org metadata
     * follows only when isCollectOrgMetadata is set. User metadata is used only outside org mode.
     */
    public static SignUpFormField[] buildMetaFields(AppSettings appSettings, OrgSignUpState state, Context context) {
        SignUpFormField[] metaFields = new SignUpFormField[0];

        if (state.isOrgMode) {
            String section = context.getString(ResetPasswordStrings.section_organization);
            metaFields = ArrayUtils.add(metaFields,
                    new SignUpFormField(0, context.getString(ResetPasswordStrings.label_organization), true, section, state.orgMetaValue));

            // Option labels follow the order of getAllowedPartnerTypes(), and the preselected
            // value is the label of state.orgType.
            String[] options = new String[appSettings.getAllowedPartnerTypes().length];
            int i = 0;
            for (OrganizationType organizationType : appSettings.getAllowedPartnerTypes()) {
                options[i++] = organizationType.label;
            }
            metaFields = ArrayUtils.add(metaFields,
                    new OptionMetaField(0, context.getString(ResetPasswordStrings.label_org_type), true, section, options, state.orgType.label));

            if (appSettings.isCollectOrgMetadata()) {
                String extraSection = context.getString(AppStrings.section_org_extra);

                AppSettings.SignUpMetaField[] orgMetaFields = appSettings.getOrgMetaFields();
                //sort by id
                Arrays.sort(orgMetaFields, new Comparator<AppSettings.SignUpMetaField>() {
                    @Override
                    public int compare(AppSettings.SignUpMetaField o1, AppSettings.SignUpMetaField o2) {
                        // Explicit three-way compare by id. Equal ids keep their relative order
                        // because Arrays.sort on objects is stable.
                        return o1.getId() < o2.getId() ? -1 : (o1.getId() == o2.getId() ? 0 : 1);
                    }
                });

                AppSettings.SignUpMetaField country = AppSettings.SignUpMetaField.findById(orgMetaFields, 2);
                AppSettings.SignUpMetaField city = AppSettings.SignUpMetaField.findById(orgMetaFields, 6);
                AppSettings.SignUpMetaField region = AppSettings.SignUpMetaField.findById(orgMetaFields, 3);
                AppSettings.SignUpMetaField street = AppSettings.SignUpMetaField.findById(orgMetaFields, 5);
                AppSettings.SignUpMetaField zip = AppSettings.SignUpMetaField.findById(orgMetaFields, 4);

                AddressMetaGroup addressMetaGroup = null;
                // The address group is built only when at least three of the five parts exist.
                // With country, city and zip present the count is 3 > 2, so they are grouped. With
                // only country and city the count is 2, so each stays a separate field.
                if (((country == null) ? 0 : 1) + ((city == null) ? 0 : 1) + ((region == null) ? 0 : 1) + ((street == null) ? 0 : 1) + ((zip == null) ? 0 : 1) > 2) {
                    SignUpFormField[] items = new SignUpFormField[0];

                    if (country != null) {
                        // Group items are added in the fixed order country, city, region, street,
                        // zip, regardless of their ids.
                        items = ArrayUtils.add(items, new SignUpFormField(1, country, section));
                    }
                    if (city != null) {
                        items = ArrayUtils.add(items, new SignUpFormField(1, city, section));
                    }
                    if (region != null) {
                        items = ArrayUtils.add(items, new SignUpFormField(1, region, section));
                    }
                    if (street != null) {
                        items = ArrayUtils.add(items, new SignUpFormField(1, street, section));
                    }
                    if (zip != null) {
                        items = ArrayUtils.add(items, new SignUpFormField(1, zip, section));
                    }

                    // The id arguments follow the same order as the lookups above: country 2, city
                    // 6, region 3, street 5, zip 4.
                    addressMetaGroup = new AddressMetaGroup(1, items, 2, 6, 3, 5, 4);
                    addressMetaGroup.setText(section);
                }

                AppSettings.SignUpMetaField nameF = AppSettings.SignUpMetaField.findById(orgMetaFields, 11);
                AppSettings.SignUpMetaField lastF = AppSettings.SignUpMetaField.findById(orgMetaFields, 12);
                FullNameGroup fullNameGroup = null;
                // Both name parts must exist for grouping. If only one is present, it falls
                // through to the else branch of the loop and is added as a plain field.
                if (nameF != null && lastF != null) {
                    fullNameGroup = new FullNameGroup(1, new SignUpFormField[]{new SignUpFormField(1, nameF, extraSection), new SignUpFormField(1, lastF, extraSection)}, 11, 12);
                    fullNameGroup.setText(extraSection);
                }

                for (AppSettings.SignUpMetaField metaField : orgMetaFields) {
                    // A field belonging to the address group emits the group once. It is placed at
                    // the country field's position when country exists. Otherwise it goes at the
                    // first member met in id order, and the contains check keeps later members
                    // from adding it again. Example: ids 3, 4 and 5 present without 2 put the
                    // group where id 3 sits.
                    if (addressMetaGroup != null && AppSettings.SignUpMetaField.findById(addressMetaGroup.getItems(), metaField.getId()) != null) {
                        if (country != null) {
                            if (metaField == country) {
                                metaFields = ArrayUtils.add(metaFields, addressMetaGroup);
                            }
                        } else if (!ArrayUtils.contains(metaFields, addressMetaGroup)) {
                            metaFields = ArrayUtils.add(metaFields, addressMetaGroup);
                        }
                    } else if (fullNameGroup != null && AppSettings.SignUpMetaField.findById(fullNameGroup.getItems(), metaField.getId()) != null) {
                        // Only the nameF entry inserts the group; the lastF entry is consumed
                        // without output, so the pair appears once.
                        if (metaField == nameF) {
                            metaFields = ArrayUtils.add(metaFields, fullNameGroup);
                        }
                    } else {
                        // Ungrouped org fields with an id below 11 go under the organization
                        // section, the rest under the extra section. For example, id 7 lands in
                        // section and id 15 in extraSection.
                        metaFields = ArrayUtils.add(metaFields, new SignUpFormField(1, metaField, (metaField.getId() < 11) ? section : extraSection));
                    }
                }
            }
        } else if (appSettings.isCollectUserMetadata()) {
            String section = context.getString(ResetPasswordStrings.section_user_info);

            AppSettings.SignUpMetaField[] userMetaFields = appSettings.getUserMetaFields();
            //sort by id
            Arrays.sort(userMetaFields, new Comparator<AppSettings.SignUpMetaField>() {
                @Override
                public int compare(AppSettings.SignUpMetaField o1, AppSettings.SignUpMetaField o2) {
                    return o1.getId() < o2.getId() ? -1 : (o1.getId() == o2.getId() ? 0 : 1);
                }
            });

            AppSettings.SignUpMetaField country = AppSettings.SignUpMetaField.findById(userMetaFields, 35);
            AppSettings.SignUpMetaField city = AppSettings.SignUpMetaField.findById(userMetaFields, 39);
            AppSettings.SignUpMetaField region = AppSettings.SignUpMetaField.findById(userMetaFields, 36);
            AppSettings.SignUpMetaField street = AppSettings.SignUpMetaField.findById(userMetaFields, 38);
            AppSettings.SignUpMetaField zip = AppSettings.SignUpMetaField.findById(userMetaFields, 37);

            AddressMetaGroup addressMetaGroup = null;
            // Same three-of-five threshold as in org mode.
            if (((country == null) ? 0 : 1) + ((city == null) ? 0 : 1) + ((region == null) ? 0 : 1) + ((street == null) ? 0 : 1) + ((zip == null) ? 0 : 1) > 2) {
                SignUpFormField[] addressItems = new SignUpFormField[0];

                if (country != null) {
                    addressItems = ArrayUtils.add(addressItems, new SignUpFormField(2, country, section));
                }
                if (city != null) {
                    addressItems = ArrayUtils.add(addressItems, new SignUpFormField(2, city, section));
                }
                if (region != null) {
                    addressItems = ArrayUtils.add(addressItems, new SignUpFormField(2, region, section));
                }
                if (street != null) {
                    addressItems = ArrayUtils.add(addressItems, new SignUpFormField(2, street, section));
                }
                if (zip != null) {
                    addressItems = ArrayUtils.add(addressItems, new SignUpFormField(2, zip, section));
                }

                // Ids again follow the lookup order: country 35, city 39, region 36, street 38,
                // zip 37.
                addressMetaGroup = new AddressMetaGroup(2, addressItems, 35, 39, 36, 38, 37);
                addressMetaGroup.setText(section);
            }

            AppSettings.SignUpMetaField nameF = AppSettings.SignUpMetaField.findById(userMetaFields, 30);
            AppSettings.SignUpMetaField lastF = AppSettings.SignUpMetaField.findById(userMetaFields, 31);
            FullNameGroup fullNameGroup = null;
            if (nameF != null && lastF != null) {
                fullNameGroup = new FullNameGroup(2, new SignUpFormField[]{new SignUpFormField(2, nameF, section), new SignUpFormField(2, lastF, section)}, 30, 31);
                fullNameGroup.setText(section);
            }

            for (AppSettings.SignUpMetaField metaField : userMetaFields) {
                // The definition with id 34 is never added to this form.
                if (metaField.getId() == 34) {
                    continue;
                }

                // Same placement rule as in org mode: at country's position if present, otherwise
                // at the first member in id order.
                if (addressMetaGroup != null && AppSettings.SignUpMetaField.findById(addressMetaGroup.getItems(), metaField.getId()) != null) {
                    if (country != null) {
                        if (metaField == country) {
                            metaFields = ArrayUtils.add(metaFields, addressMetaGroup);
                        }
                    } else if (!ArrayUtils.contains(metaFields, addressMetaGroup)) {
                        metaFields = ArrayUtils.add(metaFields, addressMetaGroup);
                    }
                } else if (fullNameGroup != null && AppSettings.SignUpMetaField.findById(fullNameGroup.getItems(), metaField.getId()) != null) {
                    if (metaField == nameF) {
                        metaFields = ArrayUtils.add(metaFields, fullNameGroup);
                    }
                } else {
                    metaFields = ArrayUtils.add(metaFields, new SignUpFormField(2, metaField, section));
                }
            }
        }

        return metaFields;
    }
}
