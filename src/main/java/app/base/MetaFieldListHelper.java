/*
 * Helper that calls filterFields with the given flag and the recently-used exclusion switched off.
 */
package app.base;

import com.zenbefen.android.model.device.MetaField;

import java.util.List;

public final class MetaFieldListHelper {

    public static List filterMetaFields(MetaFieldHelper metaFieldHelper, MetaField[] fields, boolean withResponse) {
        return metaFieldHelper.filterFields(fields, withResponse, false);
    }

}
