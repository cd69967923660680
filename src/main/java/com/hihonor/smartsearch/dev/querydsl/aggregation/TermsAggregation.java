package com.hihonor.smartsearch.dev.querydsl.aggregation;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.Objects;
import java.util.function.Function;

/**
 * Buckets the documents by the values of a field: one bucket per value, the size largest kept.
 */
public class TermsAggregation extends BucketAggregationBase implements AggregationVariant {
    private final String field;

    private final Integer size;


    private TermsAggregation(Builder builder) {
        super(builder);
        this.field = builder.field;
        this.size = builder.size;
    }

    public static TermsAggregation of(Function<Builder, ObjectBuilder<TermsAggregation>> fn) {
        return fn.apply(new Builder()).build();
    }

    public final String field() {
        return this.field;
    }

    public final Integer size() {
        return this.size;
    }

    @Override
    public AggregationKind aggregationKind() {
        return AggregationKind.Terms;
    }

    @Override
    public int hashCode() {
        return Objects.hash(field, size) * 31 + super.hashCode();
    }

    public static class Builder extends BucketAggregationBase.AbstractBuilder<Builder> implements ObjectBuilder<TermsAggregation> {
        private String field;

        private Integer size;

        public final Builder field(String value) {
            this.field = value;
            return this;
        }

        public final Builder size(Integer value) {
            this.size = value;
            return this;
        }


        @Override
        public TermsAggregation build() {
            checkSingleUse();
            return new TermsAggregation(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
