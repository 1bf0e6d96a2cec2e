/*
 * Holds one attribute id array and a default id constant.
 */
package resources;

public final class ResourceIds {
    public static final int[] attrs = new int[]{
            2130969544
    };
    public static final int defaultId = 0x00000000;
}
