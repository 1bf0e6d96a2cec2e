package app.res2;

/** Resource ids named by the code, from the generated R. */
public final class MenuIds {
    public static final int c = R.menu.widget_settings;
}
