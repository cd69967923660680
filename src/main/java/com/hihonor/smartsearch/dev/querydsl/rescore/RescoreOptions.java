package com.hihonor.smartsearch.dev.querydsl.rescore;

import com.hihonor.smartsearch.dev.querydsl.Query;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.WithJsonObjectBuilderBase;

import java.util.Objects;
import java.util.function.Function;

/**
 * Scores the top windowSize hits again with another query.
 */
public class RescoreOptions {
    private final Integer windowSize;

    private final Query query;

    private RescoreOptions(Builder builder) {
        this.windowSize = builder.windowSize;
        this.query = builder.query;
    }

    public static RescoreOptions of(Function<Builder, ObjectBuilder<RescoreOptions>> fn) {
        return fn.apply(new Builder()).build();
    }

    public Integer windowSize() {
        return windowSize;
    }

    public Query query() {
        return query;
    }

    @Override
    public int hashCode() {
        return Objects.hash(windowSize, query);
    }

    public static class Builder extends WithJsonObjectBuilderBase<Builder> implements ObjectBuilder<RescoreOptions> {
        private Integer windowSize;

        private Query query;

        public final Builder windowSize(Integer value) {
            this.windowSize = value;
            return this;
        }

        public final Builder query(Query value) {
            this.query = value;
            return this;
        }

        public final Builder query(Function<Query.Builder, ObjectBuilder<Query>> fn) {
            return query(fn.apply(new Query.Builder()).build());
        }

        @Override
        public RescoreOptions build() {
            checkSingleUse();
            return new RescoreOptions(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
