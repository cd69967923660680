package com.hihonor.smartsearch.dev.querydsl.aggregation;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.Objects;
import java.util.function.Function;

/**
 * Buckets the documents by a date field per calendar interval.
 */
public class DateHistogramAggregation extends BucketAggregationBase implements AggregationVariant {
    private final String field;

    private final CalendarInterval calendarInterval;


    private DateHistogramAggregation(Builder builder) {
        super(builder);
        this.field = builder.field;
        this.calendarInterval = builder.calendarInterval;
    }

    public static DateHistogramAggregation of(Function<Builder, ObjectBuilder<DateHistogramAggregation>> fn) {
        return fn.apply(new Builder()).build();
    }

    public final String field() {
        return this.field;
    }

    public final CalendarInterval calendarInterval() {
        return this.calendarInterval;
    }

    @Override
    public AggregationKind aggregationKind() {
        return AggregationKind.DateHistogram;
    }

    @Override
    public int hashCode() {
        return Objects.hash(field, calendarInterval) * 31 + super.hashCode();
    }

    public static class Builder extends BucketAggregationBase.AbstractBuilder<Builder> implements ObjectBuilder<DateHistogramAggregation> {
        private String field;

        private CalendarInterval calendarInterval;

        public final Builder field(String value) {
            this.field = value;
            return this;
        }

        public final Builder calendarInterval(CalendarInterval value) {
            this.calendarInterval = value;
            return this;
        }


        @Override
        public DateHistogramAggregation build() {
            checkSingleUse();
            return new DateHistogramAggregation(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
