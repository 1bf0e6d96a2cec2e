/*
 * Builds the ordered list of sign-up form entries for an account. The name (id 0) and email (id 1)
 * entries come first every time; the rest depends on the app settings, on whether the account is a
 * partner user, and on which meta-field definitions the settings hold. Each ArrayUtils.add returns
 * a new array one element longer, so the order of the calls is the order of the form.
 */
package app.signup;

import android.content.Context;

import com.zenbefen.android.model.Account;
import com.zenbefen.android.model.AppSettings;
import com.zenbefen.android.model.AppSettings.SignUpMetaField;

import java.util.HashMap;

import app.generated.R;

public final class SignUpFieldFactory {

    public static SignUpField[] buildFields(Account account, AppSettings appSettings, Context context) {
        SignUpField[] fields = SignUpField.EMPTY;

        // Creating base fields
        fields = org.apache.commons.lang3.ArrayUtils.add(fields,
                new SignUpField(0, context.getString(R.string.label_name), true, account.getName()));
        fields = org.apache.commons.lang3.ArrayUtils.add(fields,
                new SignUpField(1, context.getString(R.string.label_email), true, account.getEmail()));

        // we may not have app-settings yet
        if (appSettings != null) {
            int[] metaFieldIds;
            SignUpMetaField[] metaFields;

            // add fields from app-settings meta-fields
            if (account.isPartnerUser()) {
                // Partner branch: meta-field 13 gives the title entry (id 2) whatever the collect
                // flag says, and meta-field 18 gives the phone entry (id 6) only when org metadata
                // collection is on.
                SignUpMetaField metaField = SignUpMetaField.findById(appSettings.getOrgMetaFields(), 13);
                if (metaField != null) {
                    fields = org.apache.commons.lang3.ArrayUtils.add(fields,
                            new SignUpField(2, metaField, account.getTitle()));
                }
                if (appSettings.isCollectOrgMetadata()) {
                    metaField = SignUpMetaField.findById(appSettings.getOrgMetaFields(), 18);
                    if (metaField != null) {
                        fields = org.apache.commons.lang3.ArrayUtils.add(fields,
                                new SignUpField(6, metaField, account.getPhoneNumber()));
                    }
                }
                metaFieldIds = new int[] {
                        15,
                        16,
                        17
                };
                metaFields = appSettings.getOrgMetaFields();
            } else {
                // User branch: title (meta 32, id 2), nickname (meta 33, id 3) and phone (meta 40,
                // id 6) are added only when user metadata collection is on, and each is skipped if
                // its definition is absent.
                if (appSettings.isCollectUserMetadata()) {
                    SignUpMetaField metaField = SignUpMetaField.findById(appSettings.getUserMetaFields(), 32);
                    if (metaField != null) {
                        fields = org.apache.commons.lang3.ArrayUtils.add(fields,
                                new SignUpField(2, metaField, account.getTitle()));
                    }
                    metaField = SignUpMetaField.findById(appSettings.getUserMetaFields(), 33);
                    if (metaField != null) {
                        fields = org.apache.commons.lang3.ArrayUtils.add(fields,
                                new SignUpField(3, metaField, account.getNickname()));
                    }
                    metaField = SignUpMetaField.findById(appSettings.getUserMetaFields(), 40);
                    if (metaField != null) {
                        fields = org.apache.commons.lang3.ArrayUtils.add(fields,
                                new SignUpField(6, metaField, account.getPhoneNumber()));
                    }
                }
                metaFieldIds = new int[] {
                        41,
                        42,
                        43
                };
                metaFields = appSettings.getUserMetaFields();
            }

            HashMap<String, String> customValues = account.getCustomFields();
            // Custom entries come from meta ids 15 to 17 or 41 to 43, regardless of the collect
            // flags. They all get id 4, so SignUpField.findById(fields, 4) returns only the first
            // of them; each value comes from the account's custom-field map keyed by meta-field
            // name, or is null when the map is null.
            if (metaFields != null) {
                for (int i = 0, sz = metaFieldIds.length; i < sz; i++) {
                    SignUpMetaField metaField = SignUpMetaField.findById(metaFields, metaFieldIds[i]);
                    if (metaField != null) {
                        fields = org.apache.commons.lang3.ArrayUtils.add(fields, new SignUpField(
                                4, metaField.getName(), metaField.isRequired(),
                                customValues == null ? null : customValues.get(metaField.getName())
                        ));
                    }
                }
            }
        }
        return fields;
    }
}
