/*
 * Holds layout resource ids, each taken from app.R.layout, for code to inflate. The class has only
 * static int fields and no behavior. Almost every constant has the same name as its layout. The
 * exception is progress_list, which points to progress_list_refresh.
 */
package resid;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class LayoutRes {
    public static final int activity_device = R.layout.activity_device;
    public static final int app_bar_refresh_list = R.layout.app_bar_refresh_list;
    public static final int app_bar_scroll = R.layout.app_bar_scroll;
    public static final int app_bar_tabs = R.layout.app_bar_tabs;
    public static final int button_edit_text_toolbar = R.layout.button_edit_text_toolbar;
    public static final int button_panel = R.layout.button_panel;
    public static final int frame_container = R.layout.frame_container;
    public static final int icon_label_row = R.layout.icon_label_row;
    public static final int icon_row = R.layout.icon_row;
    public static final int image_label_row = R.layout.image_label_row;
    public static final int image_row = R.layout.image_row;
    public static final int image_separator_label = R.layout.image_separator_label;
    public static final int image_view = R.layout.image_view;
    public static final int progress = R.layout.progress;
    /**
     * The constant's name differs from the layout's: inflating progress_list gives the
     * progress_list_refresh layout.
     */
    public static final int progress_list = R.layout.progress_list_refresh;
    public static final int progress_list_with_text = R.layout.progress_list_with_text;
    public static final int refresh_list = R.layout.refresh_list;
    public static final int scroll_toolbar = R.layout.scroll_toolbar;
    public static final int separator_label = R.layout.separator_label;
    public static final int separator_row = R.layout.separator_row;
    public static final int tag_label = R.layout.tag_label;
    public static final int tag_list = R.layout.tag_list;
    public static final int text_panel = R.layout.text_panel;
    public static final int text_rows = R.layout.text_rows;
    public static final int text_view = R.layout.text_view;
}
