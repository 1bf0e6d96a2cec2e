package com.zenbefen.android.model.organization;

import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.device.ConnectionType;
import com.zenbefen.android.model.device.MetaField;

/**
 * A product (device model) of the organization, with its data streams, meta fields and events.
 */
public class Product {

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

    public Product(int id) {
        this.id = id;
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

    public DataStream getDataStream(int dataStreamId) {
        for (DataStream stream : getDataStreams()) {
            if (stream.getId() == dataStreamId) return stream;
        }
        return null;
    }
}
