package com.hihonor.smartsearch.dev.querydsl.sort;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.WithJsonObjectBuilderBase;

import java.util.Objects;
import java.util.function.Function;

/**
 * Orders the hits by a field, ascending unless desc.
 */
public class SortOptions {
    private final String field;

    private final boolean desc;

    private SortOptions(Builder builder) {
        this.field = builder.field;
        this.desc = builder.desc;
    }

    public static SortOptions of(Function<Builder, ObjectBuilder<SortOptions>> fn) {
        return fn.apply(new Builder()).build();
    }

    public String field() {
        return field;
    }

    public boolean desc() {
        return desc;
    }

    @Override
    public int hashCode() {
        return Objects.hash(field, desc);
    }

    public static class Builder extends WithJsonObjectBuilderBase<Builder> implements ObjectBuilder<SortOptions> {
        private String field;

        private boolean desc;

        public final Builder field(String value) {
            this.field = value;
            return this;
        }

        public final Builder desc(boolean value) {
            this.desc = value;
            return this;
        }

        @Override
        public SortOptions build() {
            checkSingleUse();
            return new SortOptions(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
