/*
 * Models a product with descriptive fields, template ids, meta fields, events and data streams. It
 * can copy one product or an array of them and looks up a data stream by id. It parcels itself
 * field by field, mixing ordinals, typed arrays and a JSON string for events, and the reading
 * constructor must mirror the write order exactly.
 */
package com.zenbefen.android.model.organization;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.device.ConnectionType;
import com.zenbefen.android.model.device.MetaField;

/**
 * A product (device model) of the organization, with its data streams, meta fields and events.
 */
public class Product implements Parcelable {

    public static final Product[] EMPTY_ARRAY = new Product[0];

    private int id;
    private int parentId;
    private String name;
    private String description;
    private String boardType;
    private ConnectionType connectionType;
    private String manufacturer;
    private String logoUrl;
    private String[] templateIds;
    private MetaField[] metaFields = MetaField.EMPTY;
    private ProductEvent[] events = new ProductEvent[0];
    private DataStream[] dataStreams = new DataStream[0];

    public Product() {
    }

    /**
     * Sets only the id; every other field keeps its default, such as the empty meta field, event
     * and data stream arrays.
     */
    public Product(int id) {
        this.id = id;
    }

    /**
     * Copy with its own meta fields and data streams.
     */
    public Product(Product other) {
        this.id = other.id;
        this.parentId = other.parentId;
        this.name = other.name;
        this.description = other.description;
        this.boardType = other.boardType;
        this.connectionType = other.connectionType;
        this.manufacturer = other.manufacturer;
        this.logoUrl = other.logoUrl;
        // templateIds here and events below are assigned by reference, so the copy shares those
        // two arrays with the source.
        this.templateIds = other.templateIds;
        this.metaFields = MetaField.clone(other.metaFields);
        this.events = other.events;
        // A null data stream array stays null instead of being copied.
        this.dataStreams = other.dataStreams == null ? null : DataStream.copy(other.dataStreams);
    }

    /**
     * Returns null for null input; otherwise returns an array of the same length in which null
     * entries stay null and each other product is copied with the copy constructor, so [a, null]
     * gives [copy of a, null].
     */
    public static Product[] clone(Product[] products) {
        if (products == null) return null;
        Product[] copy = new Product[products.length];
        for (int i = 0; i < products.length; i++) {
            copy[i] = products[i] == null ? null : new Product(products[i]);
        }
        return copy;
    }

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setBoardType(String boardType) {
        this.boardType = boardType;
    }

    public void setConnectionType(ConnectionType connectionType) {
        this.connectionType = connectionType;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String[] getTemplateIds() {
        return templateIds;
    }

    public void setTemplateIds(String[] templateIds) {
        this.templateIds = templateIds;
    }

    public void setMetaFields(MetaField[] metaFields) {
        this.metaFields = metaFields;
    }

    public void setEvents(ProductEvent[] events) {
        this.events = events;
    }

    /**
     * Never null.
     */
    public DataStream[] getDataStreams() {
        return dataStreams == null ? new DataStream[0] : dataStreams;
    }

    public void setDataStreams(DataStream[] dataStreams) {
        this.dataStreams = dataStreams;
    }

    /**
     * Scans through getDataStreams, so a null array simply finds nothing; returns the first stream
     * with the id, or null.
     */
    public DataStream getDataStream(int dataStreamId) {
        for (DataStream stream : getDataStreams()) {
            if (stream.getId() == dataStreamId) return stream;
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(parentId);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(boardType);
        // A null connection type is written as -1 and any other as its ordinal, which the reader
        // maps back through ConnectionType.values(), so both ends need the same constant order.
        dest.writeInt(connectionType == null ? -1 : connectionType.ordinal());
        dest.writeString(manufacturer);
        dest.writeString(logoUrl);
        dest.writeStringArray(templateIds);
        dest.writeParcelableArray(metaFields, flags);
        // ProductEvent is not Parcelable, so the events array travels as one Gson JSON string.
        dest.writeString(new Gson().toJson(events));
        dest.writeTypedArray(dataStreams, flags);
    }

    protected Product(Parcel in) {
        id = in.readInt();
        parentId = in.readInt();
        name = in.readString();
        description = in.readString();
        boardType = in.readString();
        int type = in.readInt();
        connectionType = type == -1 ? null : ConnectionType.values()[type];
        manufacturer = in.readString();
        logoUrl = in.readString();
        templateIds = in.createStringArray();
        // readParcelableArray returns a Parcelable[], so each element is cast to MetaField one by
        // one; a null array becomes one of length zero.
        Parcelable[] fields = in.readParcelableArray(MetaField.class.getClassLoader());
        metaFields = new MetaField[fields == null ? 0 : fields.length];
        for (int i = 0; i < metaFields.length; i++) {
            metaFields[i] = (MetaField) fields[i];
        }
        // Gson rebuilds every entry as a plain ProductEvent, so an OnlineEvent or OfflineEvent
        // comes back as its base class with the same id, name and event type.
        events = new Gson().fromJson(in.readString(), ProductEvent[].class);
        dataStreams = in.createTypedArray(DataStream.CREATOR);
    }

    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel source) {
            return new Product(source);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
