package com.zenbefen.android.model.widget.interfaces.tabs;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;

import app.valuetext.WidgetSize;

/**
 * Tabs on top of a dashboard; widgets on tab id -1 show on every tab. The selection is a tab id.
 */
public class Tabs extends Widget {

    private Tab[] tabs = new Tab[0];
    private int selection;
    private boolean compatibilityMode;

    public Tabs() {
        super(WidgetType.TABS);
    }

    protected Tabs(Parcel in) {
        super(in);
        this.selection = in.readInt();
        this.compatibilityMode = in.readByte() != 0;
        this.tabs = new Tab[in.readInt()];
        for (int i = 0; i < tabs.length; i++) {
            tabs[i] = new Tab(in.readInt(), in.readString());
        }
    }

    /** A new Tabs widget starts with two unnamed tabs (the view names them by number). */
    @Override
    public void init() {
        tabs = new Tab[]{new Tab(0, ""), new Tab(1, "")};
    }

    @Override
    public void copy(Widget source) {
        super.copy(source);
        if (source instanceof Tabs) {
            Tabs widget = (Tabs) source;
            this.tabs = widget.tabs == null ? null : widget.tabs.clone();
            this.compatibilityMode = widget.compatibilityMode;
        }
    }

    public Tab[] getTabs() {
        return tabs;
    }

    public void setTabs(Tab[] tabs) {
        this.tabs = tabs;
    }

    public int getSelection() {
        return selection;
    }

    /** A selection that is not one of the tabs becomes the first tab. */
    public void setSelection(int selection) {
        if (contains(selection)) {
            this.selection = selection;
        } else {
            getAndSetFirstAsSelected();
        }
    }

    public boolean isCompatibilityMode() {
        return compatibilityMode;
    }

    public int getTabsCount() {
        return tabs.length;
    }

    public String[] getTabsLabels() {
        String[] labels = new String[tabs.length];
        for (int i = 0; i < tabs.length; i++) {
            labels[i] = tabs[i].getLabel();
        }
        return labels;
    }

    public boolean contains(int tabId) {
        return getIndex(tabId) >= 0;
    }

    private int getIndex(int tabId) {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i].getId() == tabId) return i;
        }
        return -1;
    }

    /** Index of the selected tab, 0 when the selection is not a tab. */
    public int getSelectionIndex() {
        return Math.max(0, getIndex(selection));
    }

    /** Selects the first tab and returns its id (0 without tabs). */
    public int getAndSetFirstAsSelected() {
        selection = tabs.length == 0 ? 0 : tabs[0].getId();
        return selection;
    }

    /**
     * On an 8 column grid the tabs span the whole width and their ids are used directly as tab
     * indexes.
     */
    public void switchToCompatibilityMode() {
        compatibilityMode = true;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i] = new Tab(i, tabs[i].getLabel());
        }
    }

    public WidgetSize getSize() {
        return new WidgetSize(getWidth(), getHeight());
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        Tabs that = (Tabs) o;
        return java.util.Arrays.equals(tabs, that.tabs)
                && selection == that.selection
                && compatibilityMode == that.compatibilityMode;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.selection);
        dest.writeByte(this.compatibilityMode ? (byte) 1 : (byte) 0);
        dest.writeInt(tabs.length);
        for (Tab tab : tabs) {
            dest.writeInt(tab.getId());
            dest.writeString(tab.getLabel());
        }
    }

    public static final Parcelable.Creator<Tabs> CREATOR = new Parcelable.Creator<Tabs>() {
        @Override
        public Tabs createFromParcel(Parcel source) {
            return new Tabs(source);
        }

        @Override
        public Tabs[] newArray(int size) {
            return new Tabs[size];
        }
    };
}
