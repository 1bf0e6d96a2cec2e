/*
 * Constant tables for styled attribute lookups. Each of the five arrays holds a single id, and its
 * paired index is 0, the only valid position in a one-element array. The last two fields alias the
 * PaletteButton styleable array and its paletteType index, so callers can use these constants the
 * same way.
 */
package cc.zenbefen.dashboard;

public final class DashboardAttrs {

    public static final int[] firstAttrIds = new int[]{
            2130969495
    };
    public static final int firstIndex = 0;
    public static final int[] secondAttrIds = new int[]{
            2130969542
    };
    public static final int secondIndex = 0;
    public static final int[] thirdAttrIds = new int[]{
            2130969377
    };
    public static final int thirdIndex = 0;
    public static final int[] fourthAttrIds = new int[]{
            2130969434
    };
    public static final int fourthIndex = 0;
    public static final int[] fifthAttrIds = new int[]{
            2130969083
    };
    public static final int fifthIndex = 0;

    public static final int[] paletteButton = R.styleable.PaletteButton;
    public static final int paletteButtonType = R.styleable.PaletteButton_paletteType;
}
