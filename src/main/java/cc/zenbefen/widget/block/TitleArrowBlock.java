package cc.zenbefen.widget.block;

import android.content.Context;
import android.util.AttributeSet;

import cc.zenbefen.widget.LayoutRes;

/**
 * TitleBlock with an arrow at the end, for rows that open another screen.
 */
public class TitleArrowBlock extends TitleBlock {

    public TitleArrowBlock(Context context) {
        super(context);
    }

    public TitleArrowBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutRes.titleArrowBlock;
    }
}
