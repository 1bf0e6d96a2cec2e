package profileresources;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class ViewIds {
    public static final int actionsMenu = R.id.actionsMenu;
    public static final int percentLayoutId = R.id.percentLayoutId;
    public static final int primaryPane = R.id.container;
    public static final int secondaryPane = R.id.list_layout;
}
