package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.WithJsonObjectBuilderBase;
import com.hihonor.smartsearch.dev.util.json.JsonSerializable;

import java.util.Objects;
import java.util.Optional;

/**
 * Base of every query: its boost (a weight of its score) and an optional name.
 */
public abstract class QueryBase implements JsonSerializable {
    private final Float boost;

    private final String queryName;

    protected QueryBase(AbstractBuilder<?> builder) {
        this.boost = builder.boost;
        this.queryName = builder.queryName;
    }

    public final Float boost() {
        return this.boost;
    }

    public final String queryName() {
        return this.queryName;
    }

    @Override
    public int hashCode() {
        return Objects.hash(Optional.<Object>ofNullable(boost).orElse(0),
                Optional.<Object>ofNullable(queryName).orElse(0));
    }

    protected abstract static class AbstractBuilder<BuilderT extends AbstractBuilder<BuilderT>>
            extends WithJsonObjectBuilderBase<BuilderT> {
        private Float boost;

        private String queryName;

        public final BuilderT boost(Float value) {
            this.boost = value;
            return self();
        }

        public final BuilderT queryName(String value) {
            this.queryName = value;
            return self();
        }

        @Override
        protected abstract BuilderT self();
    }
}
