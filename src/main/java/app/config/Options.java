/*
 * Holds a priority and a label, set only through the nested builder; build copies the builder's
 * current fields into a new instance, with priority defaulting to 0.
 */
package app.config;

/**
 * Options with a priority and a label, created through {@link Builder}.
 *
 */
public final class Options {

    private int priority;
    private String label;

    public int getPriority() {
        return priority;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private String label = "";
        private int priority;

        private Builder() {
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        /**
         * Each call returns a new Options, so one builder can produce several instances, and
         * setter calls made after a build do not affect instances already built.
         */
        public Options build() {
            Options options = new Options();
            options.priority = priority;
            options.label = label;
            return options;
        }

    }

}
