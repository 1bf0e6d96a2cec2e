/*
 * Shows the graph's periods as a row of equally weighted text items, each tagged with its period.
 * setPeriods rebuilds the row and records the current period. A tap on a different item makes it
 * current, restyles every item and then tells the listener. styleItem marks the current item as
 * selected at full opacity and dims the rest. It also applies the theme's legend text style once
 * applyTheme has stored a theme, so applyTheme and setPeriods work in either order.
 */
package cc.zenbefen.dashboard.views.supergraph;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.widgets.SuperGraphStyle;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.enums.GraphPeriod;

/**
 * Row of the graph's selectable periods; the current one is highlighted and a tap on another
 * reports it to the listener.
 */
public class SuperGraphPeriodPickerView extends LinearLayout {

    public interface PeriodPickerListener {
        void onPeriodSelected(SuperGraphPeriodPickerView pickerView, GraphPeriod period);
    }

    private PeriodPickerListener listener;
    private GraphPeriod current;
    private AppTheme theme;

    public SuperGraphPeriodPickerView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public SuperGraphPeriodPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnGraphPeriodSelectedListener(PeriodPickerListener listener) {
        this.listener = listener;
    }

    public void applyTheme(AppTheme theme) {
        this.theme = theme;
        for (int i = 0; i < getChildCount(); i++) {
            styleItem((ThemedTextView) getChildAt(i));
        }
    }

    public void setPeriods(GraphPeriod current, GraphPeriod[] periods) {
        this.current = current;
        // All old items go before the null check, so passing null periods leaves an empty row.
        removeAllViews();
        if (periods == null) {
            return;
        }
        for (GraphPeriod period : periods) {
            ThemedTextView item = new ThemedTextView(getContext());
            item.setGravity(Gravity.CENTER);
            item.setText(period.getLabelResId());
            item.setTag(period);
            // Each item carries its period as its tag, and the click reads it back from there, so
            // no other lookup from view to period is kept.
            item.setOnClickListener(view -> onItemClick((GraphPeriod) view.getTag()));
            // Each period keeps its words on one line; the row scrolls where they don't all fit.
            int padding = Math.round(6 * getResources().getDisplayMetrics().density);
            item.setPadding(padding, 0, padding, 0);
            // Wrap-content width with weight 1 gives each item its text width plus an equal share
            // of any spare room in the row.
            addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f));
            styleItem(item);
        }
    }

    private void onItemClick(GraphPeriod period) {
        // A tap on the current period changes nothing and is not reported.
        if (period == current) {
            return;
        }
        current = period;
        // Every item is restyled, so the old current item loses its highlight as the new one gains
        // it.
        for (int i = 0; i < getChildCount(); i++) {
            styleItem((ThemedTextView) getChildAt(i));
        }
        if (listener != null) {
            listener.onPeriodSelected(this, period);
        }
    }

    private void styleItem(ThemedTextView item) {
        // Identity comparison works because each tag is the same period object that setPeriods and
        // onItemClick store.
        item.setSelected(item.getTag() == current);
        item.setAlpha(item.getTag() == current ? 1f : 0.5f);
        // Before applyTheme has run, items get only selection and alpha; applyTheme restyles
        // existing items once the theme is set.
        if (theme != null) {
            SuperGraphStyle style = theme.widget.superGraph;
            if (style != null) {
                item.applyTextStyle(theme, theme.getTextStyle(style.getLegendTextStyle()));
            }
        }
    }
}
