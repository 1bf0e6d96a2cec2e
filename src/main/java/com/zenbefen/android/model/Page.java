/*
 * Describes a page identified by an integer id, with a name, its widgets and widget data streams,
 * and two arrays of viewer roles for root and sub views that default to USER alone. Only id, name
 * and the two viewer arrays go through the parcel, so a page read from a Parcel starts with an
 * empty WidgetList and no data streams. Equality and hashing use the id alone.
 */
package com.zenbefen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.datastream.WidgetDataStream;

import id.GsonExclude;

import java.util.Arrays;

public class Page implements Parcelable {

    /**
     * The same array instance is shared by both viewer fields of every page built without explicit
     * viewers, and the getters return it directly; the copy constructor is the one path that makes
     * separate arrays.
     */
    private static final PageViewer[] DEFAULT_VIEWERS_IDS = new PageViewer[] {
            PageViewer.USER
    };

    private int id;
    private String name;

    @GsonExclude
    private WidgetList widgets = new WidgetList();
    @GsonExclude
    private WidgetDataStream[] widgetDataStreams = WidgetDataStream.EMPTY;

    private PageViewer[] rootViewers = DEFAULT_VIEWERS_IDS;
    private PageViewer[] subViewers = DEFAULT_VIEWERS_IDS;

    public Page(int id) {
        this.id = id;
    }

    public Page() {
    }

    /**
     * Reads in the order writeToParcel writes: id, name, then the two viewer arrays as serialized
     * objects.
     */
    protected Page(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.rootViewers = (PageViewer[]) in.readSerializable();
        this.subViewers = (PageViewer[]) in.readSerializable();
    }

    /**
     * Stores the given arrays as they are, without copying, and a null array is kept as null.
     */
    public Page(int id, String name, PageViewer[] rootViewers, PageViewer[] subViewers) {
        this.id = id;
        this.name = name;
        this.rootViewers = rootViewers;
        this.subViewers = subViewers;
    }

    /**
     * Copies id, name and both viewer arrays, but not widgets or data streams, which start at
     * their defaults; null viewer arrays on the source make Arrays.copyOf throw
     * NullPointerException.
     */
    public Page(Page page) {
        this.id = page.id;
        this.name = page.name;
        this.rootViewers = Arrays.copyOf(page.rootViewers, page.rootViewers.length);
        this.subViewers = Arrays.copyOf(page.subViewers, page.subViewers.length);
    }

    public String getName() {
        return name;
    }

    public WidgetList getWidgets() {
        return widgets;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public WidgetDataStream[] getWidgetDataStreams() {
        return widgetDataStreams;
    }

    public void setWidgetDataStreams(WidgetDataStream[] widgetDataStreams) {
        this.widgetDataStreams = widgetDataStreams;
    }

    public PageViewer[] getRootViewers() {
        return rootViewers;
    }

    public PageViewer[] getSubViewers() {
        return subViewers;
    }

    public void setRootViewers(PageViewer[] rootViewers) {
        this.rootViewers = rootViewers;
    }

    public void setSubViewers(PageViewer[] subViewers) {
        this.subViewers = subViewers;
    }

    /**
     * Two pages with the same id are equal even if their names or viewers differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Page page = (Page) o;

        return id == page.id;

    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        // Enum arrays are Serializable, which is why writeSerializable can carry the viewer
        // arrays.
        dest.writeSerializable(this.rootViewers);
        dest.writeSerializable(this.subViewers);
    }

    public static final Parcelable.Creator<Page> CREATOR = new Parcelable.Creator<Page>() {
        public Page createFromParcel(Parcel source) {
            return new Page(source);
        }

        public Page[] newArray(int size) {
            return new Page[size];
        }
    };
}
