/*
 * Static entry points that return new terms and histogram aggregation builders; the private
 * constructor blocks instantiation.
 */
package com.hihonor.smartsearch.dev.querydsl.aggregation;

public class AggregationBuilders {

    private AggregationBuilders() {
    }

    public static TermsAggregation.Builder terms() {
        return new TermsAggregation.Builder();
    }

    public static HistogramAggregation.Builder histogram() {
        return new HistogramAggregation.Builder();
    }
}
