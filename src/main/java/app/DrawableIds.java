package app;

/** Resource ids named by the code, from the generated R. */
public final class DrawableIds {
    public static final int resourceId = R.drawable.resource_id;
}
