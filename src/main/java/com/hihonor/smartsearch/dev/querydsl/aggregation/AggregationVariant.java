package com.hihonor.smartsearch.dev.querydsl.aggregation;

public interface AggregationVariant {

    /**
     * This wraps the variant with its own kind and no sub-aggregations.
     */
    default Aggregation toAggregation() {
        return new Aggregation(this);
    }

    /**
     * Get the kind of this aggregation.
     */
    AggregationKind aggregationKind();
}
