/*
 * Names each aggregation variant and holds the JSON key under which the Serializer writes its
 * value and the deserializer matches it.
 */
package com.hihonor.smartsearch.dev.querydsl.aggregation;

public enum AggregationKind {

    DateHistogram("date_histogram"),

    Histogram("histogram"),

    Terms("terms"),

    TopHits("top_hits");

    private final String jsonValue;

    AggregationKind(String jsonValue) {
        this.jsonValue = jsonValue;
    }

    public String jsonValue() {
        return jsonValue;
    }
}
