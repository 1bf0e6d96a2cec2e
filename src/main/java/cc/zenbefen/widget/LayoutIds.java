package cc.zenbefen.widget;

/**
 * Layout resource id used by this module.
 */
public final class LayoutIds {

    /**
     * Raw id. It must equal the layout's resource id.
     */
    public static final int layoutId = 2131427363;

}
