/*
 * Holds view ids, each taken from the app.R.id field of the same name, so code can find views by
 * id. The class has only static int fields and no behavior. The set covers name, contact, address,
 * icon and stepper views, and each id is valid only in a layout that declares it.
 */
package ids;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class IdIds {
    public static final int city = R.id.city;
    public static final int country = R.id.country;
    public static final int description = R.id.description;
    public static final int email = R.id.email;
    public static final int firstName = R.id.firstName;
    public static final int icon = R.id.icon;
    public static final int iconSelection = R.id.iconSelection;
    public static final int input = R.id.input;
    public static final int lastName = R.id.lastName;
    public static final int phone = R.id.phone;
    public static final int state = R.id.state;
    public static final int stepDown = R.id.stepDown;
    public static final int stepUp = R.id.stepUp;
    public static final int streetAddress = R.id.streetAddress;
    /**
     * A separate id from streetAddress, so the two address lines can be looked up on their own.
     */
    public static final int streetAddress2 = R.id.streetAddress2;
    public static final int title = R.id.title;
    public static final int zip = R.id.zip;
}
