package com.zenbefen.android.model.reporting;

/**
 * What a report reads its data from; "type" selects the class (app.gson.ModelGson).
 */
public class ReportSource {

    private Type type;
    private int templateId;
    private int[] dataStreamIds;

    public Type getType() {
        return type;
    }

    public enum Type {
        TILE_TEMPLATE;

        /**
         * Unknown or null gives TILE_TEMPLATE.
         */
        public static Type find(String type) {
            for (Type value : values()) {
                if (value.name().equals(type)) return value;
            }
            return TILE_TEMPLATE;
        }

        public Class<? extends ReportSource> getReportSourceClass() {
            return ReportSource.class;
        }
    }
}
