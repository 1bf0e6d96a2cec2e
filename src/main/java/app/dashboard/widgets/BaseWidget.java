/*
 * Abstract base for dashboard widget views: it inflates a layout resource, then on every bind
 * finds the label view, lets the subclass fill the view, reapplies the theme when the current
 * theme's name differs from the last one applied, and refreshes visual state, label alignment,
 * label text and enabled state before a final extras hook. Per-instance caches (label view, theme
 * name, label alignment, applied state) make repeated updateView calls cheap. WidgetViewFactory
 * pushes stream index, pin index, dashboard type, page type, preset visual state and data stream
 * provider through the setters before obtainView is called. reset restores the factory defaults,
 * and recycle releases the view and drops the label reference.
 */
package app.dashboard.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.ThemesManager;
import app.datastream2.DataStreamCache;
import app.textsize.GrayScalable;
import cc.zenbefen.dashboard.DashboardIds;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.themes.styles.WidgetBaseStyle;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.additional.GridMode;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;

@SuppressLint("ClickableViewAccessibility")
public abstract class BaseWidget {

    /**
     * Looked up by DashboardIds.widget_label on each bind; null when the layout has no such view
     * or after recycle, and every label method checks for that.
     */
    private ThemedTextView labelView;

    /**
     * Inflated by inflateView with no parent, so the caller attaches the view.
     */
    private final int layoutRes;

    @NonNull
    private DashBoardType dashBoardType = DashBoardType.TILE;

    @NonNull
    private GridMode gridMode = GridMode.COLUMNS_24;

    /**
     * When false, updateView never rewrites the label text; alignment and theme are still applied
     * to the label view.
     */
    private final boolean showLabel;
    /**
     * Cleared on each bind, so a freshly bound label view always receives the widget's
     * alignment.
     */
    private TextAlignment labelAlignment = TextAlignment.LEFT;

    /**
     * Name of the theme last applied; bindWidget nulls it so every bind reapplies the theme.
     */
    @Nullable
    private String themeName;

    /**
     * Null means resolveDataStream hands back its input unchanged and resolveOnePinStream returns
     * null.
     */
    private DataStreamCache dataStreamProvider;

    private PageType pageType;

    /**
     * Defaults to 0 until set; reset and the factory default use -1.
     */
    private int streamIndex;

    private int pinIndex;

    /**
     * Preset value only stored and returned by getVisualState; rendering uses computeVisualState
     * instead.
     */
    private int visualState;

    /**
     * Dashboard-wide enable flag; computeVisualState yields 2 whenever it is false.
     */
    private boolean enabled = true;

    /**
     * Last state applied by updateView; starting at 0 means a first update computing 0 skips
     * applyVisualState, which bindWidget covers by applying the state directly.
     */
    private int appliedState = 0;

    /**
     * Records the new name as a side effect, so with themeName null and theme "Dark" the first
     * call returns false and stores "Dark", and the next call returns true.
     */
    private boolean isSameTheme(AppTheme appTheme) {
        String name = appTheme.getName();

        if (TextUtils.equals(themeName, name)) {
            return true;
        }

        themeName = name;
        return false;
    }

    /**
     * Label updates are on by default.
     */
    public BaseWidget(@LayoutRes int layoutRes) {
        this(layoutRes, true);
    }

    public BaseWidget(@LayoutRes int layoutRes, boolean showLabel) {
        this.layoutRes = layoutRes;
        this.showLabel = showLabel;
    }

    /**
     * Called by recycle before the label reference is dropped.
     */
    protected abstract void releaseView(View view);

    /**
     * Runs first in bindWidget, before any theme or state is applied, so the subclass can set up
     * the view's content.
     */
    protected abstract void bindData(Context context, View view, Widget widget);

    /**
     * Called only when the current theme's name differs from the last recorded one, right after
     * the label theme.
     */
    protected abstract void applyViewTheme(Context context, View view, AppTheme appTheme, Widget widget);

    /**
     * Order matters: the label must be found first so theme and label updates target this view;
     * clearing themeName forces a theme pass, and clearing labelAlignment makes any non-null
     * alignment look changed so gravity is set. applyEnabledState reuses the stored flag, then
     * applyVisualState overrides clickability from the computed state; this direct call leaves
     * appliedState untouched.
     */
    private void bindWidget(Context context, Widget widget, View view) {
        labelView = view.findViewById(DashboardIds.widget_label);

        this.themeName = null;
        this.labelAlignment = null;

        bindData(context, view, widget);
        applyThemeIfChanged(context, view, widget);

        updateView(view, widget);

        applyEnabledState(view, widget, isEnabled());
        applyVisualState(view, computeVisualState(widget));

        onBindExtras(view, widget);
    }

    public void setDashBoardType(@NonNull DashBoardType dashBoardType) {
        this.dashBoardType = dashBoardType;
    }

    /**
     * Last step of bindWidget, after theme, label and state are applied.
     */
    protected void onBindExtras(View view, Widget widget) {
        // no-op by default
    }

    public void setGridMode(@NonNull GridMode gridMode) {
        this.gridMode = gridMode;
    }

    /**
     * The base ignores widget and sets the listener on the root view only.
     */
    public void setClickListener(View view, Widget widget, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    /**
     * Overridable; the base keeps no listener.
     */
    public void setActionListener(View view, @Nullable ActionListener actionListener) {
        // do nothing
    }

    /**
     * Stored only; it does not change what applyVisualState shows.
     */
    public void setVisualState(int visualState) {
        this.visualState = visualState;
    }

    public void setPageType(PageType pageType) {
        this.pageType = pageType;
    }

    /**
     * The view is clickable only when both flags are true: dashboard enabled with a disabled
     * widget gives a disabled view, and the stored dashboard flag feeds computeVisualState.
     */
    public void applyEnabledState(View view, Widget widget, boolean widgetsEnabled) {
        setEnabled(widgetsEnabled);

        setViewEnabled(view, widgetsEnabled && widget.isEnabled());
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setStreamIndex(int streamIndex) {
        this.streamIndex = streamIndex;
    }

    public void setPinIndex(int pinIndex) {
        this.pinIndex = pinIndex;
    }

    /**
     * Null view returns at once; null or empty text hides the label, otherwise text is set before
     * it is shown.
     */
    public void setLabelText(TextView labelView, String label) {
        if (labelView == null) {
            return;
        }

        if (TextUtils.isEmpty(label)) {
            hideLabel(labelView);
        } else {
            labelView.setText(label);
            showLabel(labelView);
        }
    }

    public void updateLabel(Widget widget) {
        setLabelText(labelView, widget.getLabel());
    }

    public void setLabel(String label) {
        setLabelText(labelView, label);
    }

    /**
     * Reads the current theme from the ThemesManager singleton each call; the label theme is
     * applied before the subclass theme.
     */
    public final void applyThemeIfChanged(Context context, View view, Widget widget) {
        AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();

        if (!isSameTheme(appTheme)) {
            applyLabelTheme(context, view, appTheme);
            applyViewTheme(context, view, appTheme, widget);
        }
    }

    /**
     * Each part runs only when it changed: for example, dashboard enabled with a disabled widget
     * computes 1, and with appliedState 0 the grayed look is applied and 1 recorded, so the next
     * call with the same inputs does nothing.
     */
    public void updateView(View view, Widget widget) {
        int visualState = computeVisualState(widget);
        if (this.appliedState != visualState) {
            applyVisualState(view, visualState);
            this.appliedState = visualState;
        }

        if (labelView != null && widget.getLabelAlignment() != this.labelAlignment) {
            this.labelAlignment = widget.getLabelAlignment();
            labelView.setGravity(labelAlignment.getGravity());
        }

        if (showLabel) {
            updateLabel(widget);
        }
    }

    // 0 - active, 1 - grayed out, any other value - not clickable
    protected void applyVisualState(View view, int visualState) {
        switch (visualState) {
            case 0:
                setViewEnabled(view, true);
                view.setAlpha(1f);
                if (view instanceof GrayScalable) {
                    ((GrayScalable) view).setGrayScale(false);
                }
                break;

            case 1:
                setViewEnabled(view, false);
                // State 1 dims to half opacity and grays GrayScalable views, while the default
                // case blocks input but keeps full opacity and color.
                view.setAlpha(0.5f);
                if (view instanceof GrayScalable) {
                    ((GrayScalable) view).setGrayScale(true);
                }
                break;

            default:
                setViewEnabled(view, false);
                view.setAlpha(1f);
                if (view instanceof GrayScalable) {
                    ((GrayScalable) view).setGrayScale(false);
                }
                break;
        }
    }

    /**
     * Only the root and its direct children are changed, not deeper descendants, and every direct
     * child gets setEnabled.
     */
    public void setViewEnabled(View view, boolean enabled) {
        view.setClickable(enabled);
        view.setLongClickable(enabled);
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup flContainer = (ViewGroup) view;
            int count = flContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = flContainer.getChildAt(i);
                // EditText must be tested before TextView because it is a TextView subclass;
                // EditText also loses focusability, and plain TextViews change clickability only
                // when they have a scrollbar.
                if (child instanceof ImageButton) {
                    child.setClickable(enabled);
                    child.setLongClickable(enabled);
                } else if (child instanceof EditText) {
                    child.setClickable(enabled);
                    child.setLongClickable(enabled);
                    child.setFocusable(enabled);
                } else if (child instanceof TextView) {
                    TextView textView = (TextView) child;
                    if (textView.isVerticalScrollBarEnabled() || textView.isHorizontalScrollBarEnabled()) {
                        child.setClickable(enabled);
                        child.setLongClickable(enabled);
                    }
                }
                child.setEnabled(enabled);
            }
        }
    }

    protected void applyLabelTheme(Context context, View view, AppTheme appTheme) {
        // The label style is chosen by the name stored in the theme's widget base style.
        WidgetBaseStyle baseStyle = appTheme.widget;

        if (labelView != null) {
            TextStyle textStyle = appTheme.getTextStyle(baseStyle.getNameLabelTextStyle());
            labelView.applyTextStyle(appTheme, textStyle);
            // The label is one line of text high, so a widget one cell high keeps room for its value.
            labelView.setIncludeFontPadding(false);
        }
    }

    /**
     * A null view is inflated, which binds it; a given view is rebound, so the result is bound
     * exactly once either way.
     */
    public View obtainView(Context context, Widget widget, View view) {
        // if view is null - inflate it
        if (view == null) {
            view = inflateView(context, widget);
        } else {
            bindWidget(context, widget, view);
        }

        return view;
    }

    /**
     * Dropping labelView turns later label calls into no-ops until the next bind.
     */
    public void recycle(View view) {
        releaseView(view);
        labelView = null;
    }

    /**
     * Binding happens right after inflation, so the returned view is ready to show.
     */
    public View inflateView(Context context, Widget widget) {
        View widgetView = LayoutInflater.from(context)
                .inflate(layoutRes, null);

        bindWidget(context, widget, widgetView);

        return widgetView;
    }

    public void setDataStreamProvider(DataStreamCache dataStreamProvider) {
        this.dataStreamProvider = dataStreamProvider;
    }

    public DataStreamCache getDataStreamProvider() {
        return dataStreamProvider;
    }

    @NonNull
    protected DashBoardType getDashBoardType() {
        return dashBoardType;
    }

    @NonNull
    protected GridMode getGridMode() {
        return gridMode;
    }

    protected int getVisualState() {
        return visualState;
    }

    protected PageType getPageType() {
        return pageType;
    }

    /**
     * Restores the factory's defaults; gridMode, enabled, the data stream provider and the theme
     * cache are left as they are.
     */
    public void reset() {
        this.dashBoardType = DashBoardType.TILE;
        this.streamIndex = -1;
        this.pinIndex = -1;
        this.pageType = null;
        this.visualState = -1;
    }

    protected TextView getLabelView() {
        return labelView;
    }

    protected int getStreamIndex() {
        return streamIndex;
    }

    protected int getPinIndex() {
        return pinIndex;
    }

    protected boolean isEnabled() {
        return enabled;
    }

    /**
     * Example: dashboard enabled with widget enabled gives 0, with widget disabled gives 1, and
     * dashboard disabled gives 2 whatever the widget says.
     */
    protected final int computeVisualState(Widget widget) {
        if (isEnabled()) {
            return widget.isEnabled() ? 0 : 1;
        }
        return 2;
    }

    /**
     * groupView is not used; the field is changed, and layout is requested only on an actual
     * change outside a layout pass.
     */
    protected void hideLabel(View groupView) {
        if (labelView == null) {
            return;
        }
        if (labelView.getVisibility() != View.GONE) {
            labelView.setVisibility(View.GONE);
            if (!labelView.isInLayout()) {
                labelView.requestLayout();
            }
        }
    }

    /**
     * Mirrors hideLabel: groupView is not used, and layout is requested only when visibility
     * changes outside a layout pass.
     */
    protected void showLabel(View groupView) {
        if (labelView == null) {
            return;
        }
        if (labelView.getVisibility() != View.VISIBLE) {
            labelView.setVisibility(View.VISIBLE);
            if (!labelView.isInLayout()) {
                labelView.requestLayout();
            }
        }
    }

    /**
     * Without a provider the passed stream itself is returned; otherwise the provider's lookup
     * result is.
     */
    public ValueDataStream resolveDataStream(DataStream dataStream) {
        if (dataStreamProvider == null) {
            return dataStream;
        }

        return dataStreamProvider.getDataStream(dataStream);
    }

    /**
     * Returns null, not a fallback stream, when no provider is set.
     */
    public ValueDataStream resolveOnePinStream(OnePinWidget widget) {
        if (dataStreamProvider == null) {
            return null;
        }

        return dataStreamProvider.getWidgetDataStream(widget);
    }
}
