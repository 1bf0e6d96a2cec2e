package resources;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class StyleIds {
    public static final int cardLayout = R.style.cardLayout;
}
