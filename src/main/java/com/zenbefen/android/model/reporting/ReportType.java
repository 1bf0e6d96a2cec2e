package com.zenbefen.android.model.reporting;

/**
 * How often a report is made; "type" selects the class (app.gson.ModelGson).
 */
public class ReportType {

    private Type type;

    public Type getType() {
        return type;
    }

    public enum Type {
        ONE_TIME, DAILY, WEEKLY, MONTHLY;

        /**
         * Unknown or null gives ONE_TIME.
         */
        public static Type find(String type) {
            for (Type value : values()) {
                if (value.name().equals(type)) return value;
            }
            return ONE_TIME;
        }

        public Class<? extends ReportType> getReportClass() {
            return ReportType.class;
        }
    }
}
