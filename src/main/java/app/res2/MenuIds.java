package app.res2;

/** Resource ids named by the code, from the generated R. */
public final class MenuIds {
    public static final int widget_settings = R.menu.widget_settings;
}
