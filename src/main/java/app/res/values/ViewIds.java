package app.res.values;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class ViewIds {
    public static final int actionButton = R.id.actionButton;
    public static final int bodyText = R.id.bodyText;
    public static final int footerText = R.id.footerText;
    public static final int headerText = R.id.headerText;
    public static final int messageText = R.id.messageText;
}
