package res;

/** Resource ids named by the code, from the generated R. */
public final class DrawableIds {
    public static final int ic_graph_bar = R.drawable.ic_graph_bar;
    public static final int ic_graph_binary = R.drawable.ic_graph_binary;
    public static final int ic_graph_filled_line = R.drawable.ic_graph_filled_line;
    public static final int ic_graph_line = R.drawable.ic_graph_line;
    public static final int ic_graph_step_line = R.drawable.ic_graph_step_line;
}
