/*
 * Holds drawable resource ids as int constants. placeholderDrawableId is a bare literal that keeps
 * its value whatever ids the resource build assigns. The other fields copy their ids from the
 * generated R.drawable class.
 */
package app.res2;

public final class DrawableIds {

    public static final int placeholderDrawableId = 2131099930;

    /**
     * Bound to the stream_settings_icon drawable, so a search for a remove icon resource will not
     * find the file behind it.
     */
    public static final int REMOVE_ICON = R.drawable.stream_settings_icon;
    public static final int graph_type_bar = R.drawable.graph_type_bar;
    public static final int graph_type_binary = R.drawable.graph_type_binary;
    public static final int graph_type_filled_line = R.drawable.graph_type_filled_line;
    public static final int graph_type_line = R.drawable.graph_type_line;
    public static final int graph_type_stepline = R.drawable.graph_type_stepline;
}
