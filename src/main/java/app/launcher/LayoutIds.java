/*
 * Gathers resource ids from the generated app.R under names used by the launcher code. Most
 * entries are layouts. Some field names differ from their resources, such as pickerForm and
 * progress.
 */
package app.launcher;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class LayoutIds {
    public static final int appBarLayout = R.layout.app_bar_layout;
    public static final int buttonImage = R.layout.button_image;
    public static final int buttonImageText = R.layout.button_image_text;
    public static final int buttonText = R.layout.button_text;
    public static final int buttonTitle = R.layout.button_title;
    public static final int details = R.layout.details;
    public static final int errorButton = R.layout.error_button;
    public static final int form = R.layout.form;
    public static final int frameLayout = R.layout.frame_layout;
    public static final int imageLinear = R.layout.image_linear;
    public static final int imageText = R.layout.image_text;
    public static final int input = R.layout.input;
    public static final int inputForm = R.layout.input_form;
    /**
     * This snake-case name points to R.layout.input_screen. The same-named constant in
     * app.generated.LayoutIds points to input_screen_toolbar.
     */
    public static final int input_screen = R.layout.input_screen;
    public static final int password = R.layout.password;
    public static final int passwordForm = R.layout.password_form;
    public static final int password_scroll = R.layout.password_scroll;
    public static final int phoneForm = R.layout.phone_form;
    /**
     * The field name drops the resource's contact suffix.
     */
    public static final int pickerForm = R.layout.picker_form_contact;
    public static final int picker_screen = R.layout.picker_screen;
    /**
     * progress names the progress_message layout. The plain progress_bar layout is the next field.
     */
    public static final int progress = R.layout.progress_message;
    public static final int progress_bar = R.layout.progress_bar;
    /**
     * Unlike the layout fields around them, these two hold view ids from R.id, so they name views
     * inside a layout rather than layouts to inflate.
     */
    public static final int registerLayout = R.id.registerLayout;
    public static final int registerLayoutAlt = R.id.registerLayoutAlt;
    public static final int scrollPage = R.layout.scroll_page;
    public static final int themedButtons = R.layout.themed_buttons;
}
