/*
 * Layouts for forms, buttons, lists and pages under short names, each equal to its R.layout id.
 * With no import, R resolves to app.resid2.R in the same package. Several field names differ from
 * their layout names, so search by the name on the right.
 */
package app.resid2;

/** Resource ids named by the code, from the generated R. */
public final class LayoutIds {
    public static final int activeWidgets = R.layout.active_widgets;
    public static final int bottom_bar = R.layout.bottom_bar;
    public static final int buttonForm = R.layout.button_form;
    public static final int buttonFourText = R.layout.button_four_text;
    /**
     * buttonImage is button_image_panel, a different layout from button_image2 and
     * button_image_text_scroll.
     */
    public static final int buttonImage = R.layout.button_image_panel;
    public static final int buttonPairForm = R.layout.button_pair_form;
    /**
     * buttonText is button_text_row.
     */
    public static final int buttonText = R.layout.button_text_row;
    public static final int button_image2 = R.layout.button_image2;
    /**
     * This field is button_image_text_scroll; the field name drops the _scroll suffix.
     */
    public static final int button_image_text = R.layout.button_image_text_scroll;
    public static final int flowLabels = R.layout.flow_labels;
    public static final int formWithImage = R.layout.form_with_image;
    public static final int fourText = R.layout.four_text;
    public static final int iconTag = R.layout.icon_tag;
    public static final int label = R.layout.label;
    public static final int pager = R.layout.pager;
    /**
     * progressOnly and progress_frame are separate layouts.
     */
    public static final int progressOnly = R.layout.progress_only;
    public static final int progress_frame = R.layout.progress_frame;
    /**
     * recyclerRefresh and recycler_progress are separate layouts, as are swipe_layout and
     * swipe_recycler.
     */
    public static final int recyclerRefresh = R.layout.recycler_refresh;
    public static final int recycler_progress = R.layout.recycler_progress;
    public static final int search = R.layout.search;
    public static final int swipe_layout = R.layout.swipe_layout;
    public static final int swipe_recycler = R.layout.swipe_recycler;
    public static final int taggedForm = R.layout.tagged_form;
    public static final int text_button_pair = R.layout.text_button_pair;
    public static final int text_buttons = R.layout.text_buttons;
    public static final int titled_blocks = R.layout.titled_blocks;
    public static final int titled_texts = R.layout.titled_texts;
    public static final int webPage = R.layout.web_page;
}
