/*
 * Holds view ids, each taken from the app.R.id field of the same name, for code to find views by
 * id. The class has only static int fields and no behavior. An id finds a view only in a layout
 * that declares it.
 */
package resources;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class Ids {
    public static final int appBar = R.id.appBar;
    public static final int backButton = R.id.backButton;
    public static final int button = R.id.button;
    public static final int center = R.id.center;
    /**
     * The six input ids are listed alphabetically, not in form order, so fifthInput comes before
     * firstInput here.
     */
    public static final int fifthInput = R.id.fifthInput;
    public static final int firstInput = R.id.firstInput;
    public static final int formLayout = R.id.formLayout;
    public static final int fourthInput = R.id.fourthInput;
    public static final int iconView = R.id.iconView;
    public static final int image = R.id.image;
    public static final int labelTextView = R.id.labelTextView;
    public static final int layout = R.id.layout;
    public static final int locationLayout = R.id.locationLayout;
    public static final int mapView = R.id.mapView;
    public static final int nextButton = R.id.nextButton;
    public static final int picker = R.id.picker;
    public static final int scrollView = R.id.scrollView;
    public static final int secondInput = R.id.secondInput;
    public static final int sixthInput = R.id.sixthInput;
    public static final int space = R.id.space;
    public static final int thirdInput = R.id.thirdInput;
    public static final int toolbar = R.id.toolbar;
}
