/*
 * Only forwards both constructors to View and adds no drawing, so it behaves as a plain View.
 */
package cc.zenbefen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page indicator view placed above a pager.
 */
public class IndefinitePagerIndicator extends View {

    public IndefinitePagerIndicator(Context context) {
        super(context);
    }

    public IndefinitePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
