package cc.zenbefen.widget.block;

import android.content.Context;
import android.util.AttributeSet;

import cc.zenbefen.widget.LayoutRes;

/**
 * TitleSubtitleBlock with an arrow at the end, for rows that open another screen.
 */
public class TitleSubtitleArrowBlock extends TitleSubtitleBlock {

    public TitleSubtitleArrowBlock(Context context) {
        super(context);
    }

    public TitleSubtitleArrowBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutRes.titleSubtitleArrowBlock;
    }
}
