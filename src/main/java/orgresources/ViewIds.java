package orgresources;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class ViewIds {
    public static final int primaryPane = R.id.frame_left;
    public static final int secondaryPane = R.id.frame_right;
}
