package cc.zenbefen.dashboard;

/** Resource ids named by the code, from the generated R. */
public final class LayoutResources {
    public static final int superGraph = R.layout.super_graph;
    public static final int superGraphLarge = R.layout.super_graph_large;
}
