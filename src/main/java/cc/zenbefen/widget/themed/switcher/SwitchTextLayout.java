/*
 * Builds the row in code in its constructor, so all three children exist before any setter runs.
 * The checked state and the listener are passed straight through to the SwitchButton, and a click
 * anywhere else on the row toggles it.
 */
package cc.zenbefen.widget.themed.switcher;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import cc.zenbefen.widget.themed.ThemedTextView;

/**
 * Row of a left prompt (the layout's android:text), a SwitchButton and an optional right prompt;
 * the switch is a direct child, so a listener can tell rows apart by the switch's parent.
 */
public class SwitchTextLayout extends LinearLayout {

    private final SwitchButton switchButton;
    private final ThemedTextView leftPrompt;
    private final ThemedTextView rightPrompt;

    public SwitchTextLayout(Context context) {
        this(context, null);
    }

    public SwitchTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        leftPrompt = new ThemedTextView(context);
        if (attrs != null) {
            // Reads only android:text from the layout attributes; recycle releases the array once
            // the text is read.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            leftPrompt.setText(a.getText(0));
            a.recycle();
        }
        switchButton = new SwitchButton(context);
        rightPrompt = new ThemedTextView(context);
        // Hidden until setPromptRight gives it text.
        rightPrompt.setVisibility(GONE);
        // Zero width with weight 1 makes the left prompt fill all the space the switch and right
        // prompt leave, pushing them to the end.
        addView(leftPrompt, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(switchButton);
        addView(rightPrompt);
        // A click on the switch itself is handled by the clickable switch, so the row does not
        // toggle it a second time.
        setOnClickListener(v -> switchButton.toggle());
    }

    public void setPromptLeft(int textRes) {
        leftPrompt.setText(textRes);
    }

    public void setPromptRight(int textRes) {
        rightPrompt.setText(textRes);
        rightPrompt.setVisibility(VISIBLE);
    }

    public boolean isChecked() {
        return switchButton.isChecked();
    }

    public void setChecked(boolean checked) {
        switchButton.setChecked(checked);
    }

    public void setOnCheckedChangeListener(SwitchButton.OnCheckedChangeListener listener) {
        // The listener receives the SwitchButton, not this layout.
        switchButton.setOnCheckedChangeListener(listener);
    }
}
