/*
 * Holds one menu entry: fixed title and icon resource ids and widget type, plus mutable selected
 * and enabled flags that the adapter toggles before rebinding the row. Equality and hash use only
 * the title resource id.
 */
package cc.zenbefen.constructor.widget.adapter.menu;

import com.zenbefen.android.model.enums.WidgetType;

public final class WidgetMenuItem {

    private final int iconResId;
    private final int titleResId;
    private final WidgetType widgetType;
    private boolean selected;
    /**
     * Starts enabled; isDisabled reports the inverse.
     */
    private boolean enabled = true;

    public WidgetMenuItem(int titleId, int iconId, WidgetType widgetType) {
        this.iconResId = iconId;
        this.titleResId = titleId;
        this.widgetType = widgetType;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public WidgetType getWidgetType() {
        return widgetType;
    }

    public boolean isDisabled() {
        return !enabled;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Two items with the same title are equal even if their type, icon or flags differ; the
     * adapter's updateItem compares by reference instead.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WidgetMenuItem that = (WidgetMenuItem) o;

        return titleResId == that.titleResId;
    }

    @Override
    public int hashCode() {
        return titleResId;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
