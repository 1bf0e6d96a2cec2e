/*
 * Pairs int arrays of attribute ids with int constants that give positions in those arrays, then
 * copies R.styleable arrays and positions under new field names. Each position constant is a plain
 * literal, so it stays correct only while the order of elements in its array stays the same.
 */
package app.res2;

// Attribute id arrays, each with the indices into it.
public final class StyleableIds {
    public static final int[] ATTRS_7F0403C3 = {2130969539, 2130969541};
    public static final int ATTRS_7F0403C3_INDEX_0 = 0;
    public static final int ATTRS_7F0403C3_INDEX_1 = 1;
    public static final int[] ATTRS_7F0401F8 = {2130969080};
    public static final int ATTRS_7F0401F8_INDEX_0 = 0;
    public static final int[] ATTRS_7F04011E = {2130968862};
    public static final int ATTRS_7F04011E_INDEX_0 = 0;
    /**
     * FIRST and SECOND hold the same single id but are separate array objects, so == between them
     * is false; each gets its own position constant below.
     */
    public static final int[] ATTRS_7F0403C2_FIRST = {2130969538};
    public static final int[] ATTRS_7F0403C2_SECOND = {2130969538};
    /**
     * Its position constants come after the two single-element arrays, not straight after this
     * line.
     */
    public static final int[] ATTRS_7F040073 = {2130968691, 2130968698, 2130968700, 2130969375, 2130969461};
    public static final int ATTRS_7F0403C2_FIRST_INDEX_0 = 0;
    public static final int ATTRS_7F0403C2_SECOND_INDEX_0 = 0;
    public static final int ATTRS_7F040073_INDEX_0 = 0;
    public static final int ATTRS_7F040073_INDEX_1 = 1;
    public static final int ATTRS_7F040073_INDEX_2 = 2;
    public static final int ATTRS_7F040073_INDEX_3 = 3;
    public static final int[] ATTRS_7F040043 = {2130968643};
    public static final int ATTRS_7F040043_INDEX_0 = 0;
    public static final int[] ATTRS_7F04033D = {2130969405};
    public static final int ATTRS_7F04033D_INDEX_0 = 0;

    /**
     * Each single int here is named after the array declared just above it and is meant for
     * indexing that array.
     */
    public static final int[] SlopeAxisLayout = R.styleable.SlopeAxisLayout;
    public static final int SlopeAxisLayout_axisName = R.styleable.SlopeAxisLayout_axisName;
    public static final int[] SlopePointLayout = R.styleable.SlopePointLayout;
    public static final int SlopePointLayout_pointName = R.styleable.SlopePointLayout_pointName;
    public static final int[] fontSizeBlock = R.styleable.FontSizeBlock;
    public static final int fontSizeBlockAutoEnabled = R.styleable.FontSizeBlock_autoEnabled;
    /**
     * The four constants after this one all index the one pageCard array.
     */
    public static final int[] pageCard = R.styleable.PageCard;
    public static final int pageCardFillColor = R.styleable.PageCard_cardFillColor;
    public static final int pageCardRoundedCorners = R.styleable.PageCard_cardRoundedCorners;
    public static final int pageCardStrokeColor = R.styleable.PageCard_cardStrokeColor;
    public static final int pageCardStrokeWidth = R.styleable.PageCard_cardStrokeWidth;
}
