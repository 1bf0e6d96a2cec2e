/*
 * Each constant copies a layout id from R.layout for text and block layouts built from titles,
 * subtitles, check boxes, arrows and right icons. The fields hold ids only, and a renamed layout
 * must be changed here too.
 */
package cc.zenbefen.widget;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class LayoutRes {
    public static final int checkBoxTitleBlock = R.layout.check_box_title_block_content;
    public static final int checkBoxTitleSubtitleRightIconBlock = R.layout.check_box_title_subtitle_right_icon_block;
    public static final int textItem = R.layout.text_item;
    public static final int titleArrowBlock = R.layout.title_arrow_block;
    public static final int titleBlock = R.layout.title_block_content;
    public static final int titleBlockRightIcon = R.layout.title_block_right_icon;
    public static final int titleSubtitleArrowBlock = R.layout.title_subtitle_arrow_block;
    public static final int titleSubtitleBlock = R.layout.title_subtitle_block;
    public static final int titleSubtitleBlockRightIcon = R.layout.title_subtitle_block_right_icon;
}
