/*
 * Adds no state to AggregationBase. Objects.hash() with no arguments returns 1, so hashCode is 31
 * plus the base hash.
 */
package com.hihonor.smartsearch.dev.querydsl.aggregation;

import java.util.Objects;

/**
 * 统计基类
 */

public abstract class BucketAggregationBase extends AggregationBase {

    protected BucketAggregationBase(AbstractBuilder<?> builder) {
        super(builder);

    }

    @Override
    public int hashCode() {
        int result = Objects.hash();
        return result * 31 + super.hashCode();
    }

    protected abstract static class AbstractBuilder<BuilderT extends AbstractBuilder<BuilderT>>
        extends AggregationBase.AbstractBuilder<BuilderT> {

    }
}
