package app.generated;

/** Resource ids named by the code, from the generated R. */
public final class LayoutIds {
    public static final int input_screen = R.layout.input_screen_toolbar;
    public static final int label_row = R.layout.label_row;
    public static final int password_screen = R.layout.password_screen;
    public static final int phone_number_screen = R.layout.phone_number_screen;
    public static final int recycler_screen = R.layout.recycler_screen;
    public static final int switch_row = R.layout.switch_row;
}
