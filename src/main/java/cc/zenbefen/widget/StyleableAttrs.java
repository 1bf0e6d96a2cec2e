/*
 * Holds attribute id arrays and, for each array, constants giving each attribute's position in it,
 * for use as indices into attributes read with that array. The numbered arrays hold literal ids,
 * and the later fields reuse the arrays and indices of styleables generated in app.R. Each index
 * constant is valid only with the array whose name it shares.
 */
package cc.zenbefen.widget;

import app.R;

/**
 * Attribute arrays of the module's styleables and the index of each attribute within its array.
 */
public final class StyleableAttrs {

    /**
     * Each index constant equals the position of one id in its own array, so firstAttrsIndex0 is 0
     * because the array has a single element.
     */
    public static final int[] firstAttrs = {2130969497};
    public static final int firstAttrsIndex0 = 0;

    public static final int[] secondAttrs = {2130968710};
    public static final int secondAttrsIndex0 = 0;

    /**
     * The same id is the only element of thirdAttrs, fifthAttrs, fifteenthAttrs, sixteenthAttrs,
     * twentiethAttrs and twentyFirstAttrs, and the first element of seventeenthAttrs and
     * twentySecondAttrs, so index 0 reads the same attribute in each of them.
     */
    public static final int[] thirdAttrs = {2130968680};
    public static final int thirdAttrsIndex0 = 0;

    public static final int[] fourthAttrs = {2130968874};
    public static final int fourthAttrsIndex0 = 0;

    public static final int[] fifthAttrs = {2130968680};
    public static final int fifthAttrsIndex0 = 0;

    /**
     * Nine ids with indices 0 through 8 in order; inserting or reordering an id here moves every
     * later position, and the index constants after it have to be renumbered to match.
     */
    public static final int[] sixthAttrs = {2130968888, 2130968889, 2130968890, 2130968891, 2130968951, 2130969457, 2130969458, 2130969540, 2130969691};
    public static final int sixthAttrsIndex0 = 0;
    public static final int sixthAttrsIndex1 = 1;
    public static final int sixthAttrsIndex2 = 2;
    public static final int sixthAttrsIndex3 = 3;
    public static final int sixthAttrsIndex4 = 4;
    public static final int sixthAttrsIndex5 = 5;
    public static final int sixthAttrsIndex6 = 6;
    public static final int sixthAttrsIndex7 = 7;
    public static final int sixthAttrsIndex8 = 8;

    /**
     * 2130969080 sits at index 2 here, at index 0 in eleventhAttrs and at index 1 in twelfthAttrs,
     * so an index constant from one of these arrays gives a different attribute when used with
     * another.
     */
    public static final int[] seventhAttrs = {2130968642, 2130969044, 2130969080};
    public static final int seventhAttrsIndex0 = 0;
    public static final int seventhAttrsIndex1 = 1;
    public static final int seventhAttrsIndex2 = 2;

    public static final int[] eighthAttrs = {2130969084};
    public static final int eighthAttrsIndex0 = 0;

    public static final int[] ninthAttrs = {2130969327, 2130969328};
    public static final int ninthAttrsIndex0 = 0;
    public static final int ninthAttrsIndex1 = 1;

    public static final int[] tenthAttrs = {2130969490, 2130969671};
    public static final int tenthAttrsIndex0 = 0;
    public static final int tenthAttrsIndex1 = 1;

    public static final int[] eleventhAttrs = {2130969080, 2130969381, 2130969525};
    public static final int eleventhAttrsIndex0 = 0;
    public static final int eleventhAttrsIndex1 = 1;
    public static final int eleventhAttrsIndex2 = 2;

    /**
     * Its two ids also appear in seventhAttrs, but at positions 1 and 2 there instead of 0 and 1.
     */
    public static final int[] twelfthAttrs = {2130969044, 2130969080};
    public static final int twelfthAttrsIndex0 = 0;
    public static final int twelfthAttrsIndex1 = 1;

    public static final int[] thirteenthAttrs = {2130969394, 2130969395};
    public static final int thirteenthAttrsIndex0 = 0;
    public static final int thirteenthAttrsIndex1 = 1;

    public static final int[] fourteenthAttrs = {2130969073, 2130969074};
    public static final int fourteenthAttrsIndex0 = 0;
    public static final int fourteenthAttrsIndex1 = 1;

    public static final int[] fifteenthAttrs = {2130968680};
    public static final int fifteenthAttrsIndex0 = 0;

    public static final int[] sixteenthAttrs = {2130968680};
    public static final int sixteenthAttrsIndex0 = 0;

    /**
     * 2130969023 is index 4 here, the only element of nineteenthAttrs, and index 3 of
     * twentyFourthAttrs.
     */
    public static final int[] seventeenthAttrs = {2130968680, 2130968681, 2130968813, 2130969022, 2130969023};
    public static final int seventeenthAttrsIndex0 = 0;
    public static final int seventeenthAttrsIndex1 = 1;
    public static final int seventeenthAttrsIndex2 = 2;
    public static final int seventeenthAttrsIndex3 = 3;
    public static final int seventeenthAttrsIndex4 = 4;

    /**
     * 2130968874 is also the single element of fourthAttrs, and it is at index 0 in both arrays.
     */
    public static final int[] eighteenthAttrs = {2130968874, 2130968993};
    public static final int eighteenthAttrsIndex0 = 0;
    public static final int eighteenthAttrsIndex1 = 1;

    public static final int[] nineteenthAttrs = {2130969023};
    public static final int nineteenthAttrsIndex0 = 0;

    public static final int[] twentiethAttrs = {2130968680};
    public static final int twentiethAttrsIndex0 = 0;

    public static final int[] twentyFirstAttrs = {2130968680};
    public static final int twentyFirstAttrsIndex0 = 0;

    public static final int[] twentySecondAttrs = {2130968680, 2130969510};
    public static final int twentySecondAttrsIndex0 = 0;
    public static final int twentySecondAttrsIndex1 = 1;

    public static final int[] twentyThirdAttrs = {2130969046};
    public static final int twentyThirdAttrsIndex0 = 0;

    /**
     * Six ids with indices 0 to 5; as in every array here, each index constant equals its own
     * position.
     */
    public static final int[] twentyFourthAttrs = {2130968675, 2130968677, 2130968678, 2130969023, 2130969026, 2130969414};
    public static final int twentyFourthAttrsIndex0 = 0;
    public static final int twentyFourthAttrsIndex1 = 1;
    public static final int twentyFourthAttrsIndex2 = 2;
    public static final int twentyFourthAttrsIndex3 = 3;
    public static final int twentyFourthAttrsIndex4 = 4;
    public static final int twentyFourthAttrsIndex5 = 5;

    public static final int[] twentyFifthAttrs = {2130968676};
    public static final int twentyFifthAttrsIndex0 = 0;

    /**
     * From here on, the arrays and indices alias the styleables generated in app.R, so their
     * values come from resource compilation rather than from literals; each index pairs with the
     * array of the same styleable, for example iconViewColorSource with iconView.
     */
    public static final int[] shapedImageView = R.styleable.ShapedImageView;
    public static final int[] iconTextView = R.styleable.IconTextView;
    public static final int[] themedToolbar = R.styleable.ThemedToolbar;
    public static final int[] iconView = R.styleable.IconView;
    public static final int iconViewColorSource = R.styleable.IconView_iconColorSource;
    public static final int shapedImageViewCompactShape = R.styleable.ShapedImageView_compactShape;
    public static final int iconTextViewLabel = R.styleable.IconTextView_iconLabel;
    public static final int iconTextViewBadged = R.styleable.IconTextView_badged;
    public static final int themedToolbarInverse = R.styleable.ThemedToolbar_toolbarInverse;
    /**
     * numberEditTextSigned and numberEditTextType index into numberEditText only.
     */
    public static final int[] numberEditText = R.styleable.NumberEditText;
    public static final int numberEditTextSigned = R.styleable.NumberEditText_numberSigned;
    public static final int numberEditTextType = R.styleable.NumberEditText_numberType;
    /**
     * The six titleBlock constants below index into this array and no other.
     */
    public static final int[] titleBlock = R.styleable.TitleBlock;
    public static final int titleBlockIcon = R.styleable.TitleBlock_blockIcon;
    public static final int titleBlockIconColor = R.styleable.TitleBlock_blockIconColor;
    public static final int titleBlockIconPadding = R.styleable.TitleBlock_blockIconPadding;
    public static final int titleBlockPressAlpha = R.styleable.TitleBlock_blockPressAlpha;
    public static final int titleBlockTitle = R.styleable.TitleBlock_blockTitle;
    public static final int titleBlockType = R.styleable.TitleBlock_blockType;
}
