/*
 * Supplies its own layout and hides the inherited right icon once the superclass init has run.
 * showRightIcon is the only call here that shows it again.
 */
package cc.zenbefen.widget.block;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import cc.zenbefen.widget.IdRes;
import cc.zenbefen.widget.LayoutRes;

/**
 * RightIconSubtitleBlock with a check box at the start; the right icon stays hidden until shown.
 */
public class CheckBoxTitleSubtitleRightIconBlock extends RightIconSubtitleBlock {

    private CompoundButton checkBox;

    public CheckBoxTitleSubtitleRightIconBlock(Context context) {
        super(context);
    }

    public CheckBoxTitleSubtitleRightIconBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutRes.checkBoxTitleSubtitleRightIconBlock;
    }

    @Override
    protected void onInit() {
        super.onInit();
        // checkBox stays null until onInit runs, so setChecked needs the view to be initialised
        // first.
        checkBox = findViewById(IdRes.checkBox);
        // Done after super.onInit(), so the hidden state is the last one applied during init.
        rightIcon.setVisibility(GONE);
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    public void showRightIcon() {
        rightIcon.setVisibility(VISIBLE);
    }
}
