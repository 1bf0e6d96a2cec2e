package app.generated;

/** Resource ids named by the code, from the generated R. */
public final class StringRes {
    public static final int edit_meta_field_title = R.string.edit_meta_field_title;
}
