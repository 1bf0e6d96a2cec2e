/*
 * Swaps in the check box layout and keeps a reference to its check box after the superclass init.
 */
package cc.zenbefen.widget.block;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import cc.zenbefen.widget.IdRes;
import cc.zenbefen.widget.LayoutRes;

/**
 * TitleBlock with a check box at the end.
 */
public class RightCheckBoxTitleBlock extends TitleBlock {

    private CompoundButton checkBox;

    public RightCheckBoxTitleBlock(Context context) {
        super(context);
    }

    public RightCheckBoxTitleBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutRes.checkBoxTitleBlock;
    }

    @Override
    protected void onInit() {
        super.onInit();
        // checkBox stays null until onInit runs, so setChecked depends on init having happened.
        checkBox = findViewById(IdRes.checkBox);
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }
}
