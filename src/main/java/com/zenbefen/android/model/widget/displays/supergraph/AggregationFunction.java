package com.zenbefen.android.model.widget.displays.supergraph;

/**
 * How the values in one graph bucket are combined.
 */
public enum AggregationFunction {
    AVG,
    MIN,
    MAX,
    SUM,
    MED,
    COUNT
}
