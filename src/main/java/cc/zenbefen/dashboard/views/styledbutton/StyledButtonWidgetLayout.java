/*
 * Lays out a styled button widget as a vertical column with a one-line title on top and the button
 * state view below it. By default the button fills whatever height the title leaves. setLockSize
 * switches it to its own wrapped size, centred in the column. hideTitle removes the title from the
 * layout, so the button also gets the title's height.
 */
package cc.zenbefen.dashboard.views.styledbutton;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.ThemedTextView;

/**
 * Styled button widget: a title row above the button state view. With lockSize the button keeps
 * its own size, centred; otherwise it fills the rest of the widget.
 */
public class StyledButtonWidgetLayout extends LinearLayout {

    private ThemedTextView titleView;
    private StyledButtonStateView buttonStateView;

    public StyledButtonWidgetLayout(Context context) {
        super(context);
        init(context);
    }

    public StyledButtonWidgetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        titleView = new ThemedTextView(context);
        // One line of text high, so a button one cell high keeps room below it.
        titleView.setIncludeFontPadding(false);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        buttonStateView = new StyledButtonStateView(context);
        // A height of 0 with weight 1 gives the button all the height left after the title row.
        // setLockSize later edits these same params in place.
        addView(buttonStateView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public StyledButtonStateView getButtonStateView() {
        return buttonStateView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void showTitle() {
        titleView.setVisibility(View.VISIBLE);
    }

    public void hideTitle() {
        // GONE rather than INVISIBLE takes the title out of layout, so a weighted button grows
        // into the freed height.
        titleView.setVisibility(View.GONE);
    }

    public void applyTheme(AppTheme theme) {
        titleView.onThemeLoaded(theme);
        buttonStateView.onThemeLoaded(theme);
    }

    public void setLockSize(boolean lockSize) {
        // Edits the params the button was added with in init and sets them back, because changing
        // the fields alone does not request a new layout. When locked the button wraps in both
        // directions with weight 0, and the centre gravity keeps it in the middle of the column.
        // When unlocked it is full width with height 0 and weight 1, back to its state from init.
        LayoutParams params = (LayoutParams) buttonStateView.getLayoutParams();
        params.width = lockSize ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT;
        params.height = lockSize ? LayoutParams.WRAP_CONTENT : 0;
        params.weight = lockSize ? 0 : 1f;
        params.gravity = Gravity.CENTER;
        buttonStateView.setLayoutParams(params);
    }
}
