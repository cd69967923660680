package com.hihonor.smartsearch.dev.querydsl.aggregation;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.Objects;
import java.util.function.Function;

/**
 * Buckets the documents by a numeric field in steps of interval.
 */
public class HistogramAggregation extends BucketAggregationBase implements AggregationVariant {
    private final String field;

    private final Double interval;


    private HistogramAggregation(Builder builder) {
        super(builder);
        this.field = builder.field;
        this.interval = builder.interval;
    }

    public static HistogramAggregation of(Function<Builder, ObjectBuilder<HistogramAggregation>> fn) {
        return fn.apply(new Builder()).build();
    }

    public final String field() {
        return this.field;
    }

    public final Double interval() {
        return this.interval;
    }

    @Override
    public AggregationKind aggregationKind() {
        return AggregationKind.Histogram;
    }

    @Override
    public int hashCode() {
        return Objects.hash(field, interval) * 31 + super.hashCode();
    }

    public static class Builder extends BucketAggregationBase.AbstractBuilder<Builder> implements ObjectBuilder<HistogramAggregation> {
        private String field;

        private Double interval;

        public final Builder field(String value) {
            this.field = value;
            return this;
        }

        public final Builder interval(Double value) {
            this.interval = value;
            return this;
        }


        @Override
        public HistogramAggregation build() {
            checkSingleUse();
            return new HistogramAggregation(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
