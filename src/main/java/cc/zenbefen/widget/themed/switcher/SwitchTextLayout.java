package cc.zenbefen.widget.themed.switcher;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import cc.zenbefen.widget.themed.ThemedTextView;

/**
 * Row of a label (the layout's android:text) and a SwitchButton; the switch is a direct child, so
 * a listener can tell rows apart by the switch's parent.
 */
public class SwitchTextLayout extends LinearLayout {

    private final SwitchButton switchButton;

    public SwitchTextLayout(Context context) {
        this(context, null);
    }

    public SwitchTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        ThemedTextView label = new ThemedTextView(context);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            label.setText(a.getText(0));
            a.recycle();
        }
        switchButton = new SwitchButton(context);
        addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(switchButton);
        setOnClickListener(v -> switchButton.toggle());
    }

    public boolean isChecked() {
        return switchButton.isChecked();
    }

    public void setChecked(boolean checked) {
        switchButton.setChecked(checked);
    }

    public void setOnCheckedChangeListener(SwitchButton.OnCheckedChangeListener listener) {
        switchButton.setOnCheckedChangeListener(listener);
    }
}
