package ids;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class LayoutIds {
    public static final int contactMetaField = R.layout.contact_meta_field;
    public static final int deviceNameMetaField = R.layout.device_name_meta_field;
    public static final int deviceOwnerMetaField = R.layout.device_owner_meta_field;
}
