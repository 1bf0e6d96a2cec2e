/*
 * Copies view ids from the generated R into public constants under the same names, so code can
 * refer to them through this class. R has no import here, so it resolves to app.generated.R in
 * this same package.
 */
package app.generated;

/** Resource ids named by the code, from the generated R. */
public final class ViewIds {
    public static final int app_bar = R.id.app_bar;
    public static final int container = R.id.container;
    public static final int content = R.id.content;
    public static final int guideline = R.id.guideline;
    public static final int icon = R.id.icon;
    public static final int image = R.id.image;
    public static final int input = R.id.input;
    public static final int list_layout = R.id.list_layout;
    public static final int password = R.id.password;
    public static final int password_repeat = R.id.password_repeat;
    public static final int recycler = R.id.recycler;
    public static final int scroll = R.id.scroll;
    public static final int separator = R.id.separator;
    public static final int switch_button = R.id.switch_button;
    public static final int text = R.id.text;
    public static final int title = R.id.title;
    public static final int toolbar = R.id.toolbar;
}
