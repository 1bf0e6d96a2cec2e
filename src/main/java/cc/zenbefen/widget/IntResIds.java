package cc.zenbefen.widget;

/**
 * Resource ids used by this module.
 */
public final class IntResIds {
    /**
     * Consecutive ids. Each value must equal the id of the resource it names.
     */
    public static final int resIdFirst  = 2131099728;
    public static final int resIdSecond = 2131099729;

}
