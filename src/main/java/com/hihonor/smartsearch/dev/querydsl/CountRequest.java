package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.WithJsonObjectBuilderBase;
import com.hihonor.smartsearch.dev.util.json.JsonSerializable;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Counts the documents a search would find; it is run as a search of size 0.
 */
public class CountRequest implements JsonSerializable {
    private final String queryString;

    private final List<String> index;

    private final String name;

    private final Integer timeout;

    private final Query query;

    private final Query postFilter;

    private final Operator defaultOperator;

    private final Float minScore;

    private CountRequest(Builder builder) {
        this.queryString = builder.queryString;
        this.index = builder.index == null ? new ArrayList<>() : new ArrayList<>(builder.index);
        this.name = builder.name;
        this.timeout = builder.timeout;
        this.query = builder.query;
        this.postFilter = builder.postFilter;
        this.defaultOperator = builder.defaultOperator;
        this.minScore = builder.minScore;
    }

    public static CountRequest of(Function<Builder, ObjectBuilder<CountRequest>> fn) {
        return fn.apply(new Builder()).build();
    }

    public final String queryString() {
        return queryString;
    }

    public final List<String> index() {
        return index;
    }

    public final String name() {
        return name;
    }

    public final Integer timeout() {
        return timeout;
    }

    public final Query query() {
        return query;
    }

    public final Query postFilter() {
        return postFilter;
    }

    public final Operator defaultOperator() {
        return defaultOperator;
    }

    public final Float minScore() {
        return minScore;
    }

    public static class Builder extends WithJsonObjectBuilderBase<Builder> implements ObjectBuilder<CountRequest> {
        private String queryString;

        private List<String> index;

        private String name;

        private Integer timeout;

        private Query query;

        private Query postFilter;

        private Operator defaultOperator;

        private Float minScore;

        public final Builder queryString(String value) {
            this.queryString = value;
            return this;
        }

        public final Builder index(List<String> value) {
            this.index = listAddAll(this.index, value);
            return this;
        }

        public final Builder index(String value, String... values) {
            this.index = listAdd(this.index, value, values);
            return this;
        }

        public final Builder name(String value) {
            this.name = value;
            return this;
        }

        public final Builder timeout(Integer value) {
            this.timeout = value;
            return this;
        }

        public final Builder query(Query value) {
            this.query = value;
            return this;
        }

        public final Builder query(Function<Query.Builder, ObjectBuilder<Query>> fn) {
            return query(fn.apply(new Query.Builder()).build());
        }

        public final Builder postFilter(Query value) {
            this.postFilter = value;
            return this;
        }

        public final Builder defaultOperator(Operator value) {
            this.defaultOperator = value;
            return this;
        }

        public final Builder minScore(Float value) {
            this.minScore = value;
            return this;
        }

        @Override
        public CountRequest build() {
            checkSingleUse();
            return new CountRequest(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
