/*
 * Wraps one inner Query together with a field name, both required, as an immutable query variant
 * made through its Builder or through of with a lambda. The constructor null-checks the inner
 * query and passes the field through ValidHelper.validField and a null check.
 */
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ApiTypeHelper;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.ValidHelper;

import java.util.Objects;
import java.util.function.Function;

public class NestedQuery extends QueryBase implements QueryVariant {

    private final Query query;

    private final String field;

    public Query getQuery() {
        return this.query;
    }

    public String getField() {
        return this.field;
    }

    /**
     * The query check runs before the field check, so when both are absent the query one is
     * reached first.
     */
    private NestedQuery(Builder builder) {
        super(builder);
        this.query = ApiTypeHelper.requireNonNull(builder.query,
                this, "query");
        this.field = ApiTypeHelper.requireNonNull(ValidHelper.validField(builder.field),
                this, "field");
    }


    public static NestedQuery of(Function<Builder, ObjectBuilder<NestedQuery>> fn) {
        return fn.apply(new Builder()).build();
    }

    @Override
    public Query.Kind queryKind() {
        return Query.Kind.ConstantScore;
    }

    /**
     * Objects.hash depends on order: inner query, then the parent's hash, then field; reordering
     * them changes the result.
     */
    public int hashCode() {
        return Objects.hash(this.query == null ? 0 : this.query,
                Integer.valueOf(super.hashCode()), this.field);
    }


    public static class Builder extends QueryBase.AbstractBuilder<Builder> implements
            ObjectBuilder<NestedQuery> {
        private Query query;

        private String field;

        /**
         * Returns self(), which is this same builder, just as the other setters return this.
         */
        public final Builder field(String field) {
            this.field = field;
            return self();
        }

        public final Builder query(Query query) {
            this.query = query;
            return this;
        }

        /**
         * Builds the inner Query from a fresh Query.Builder configured by fn, then stores it
         * through query(Query).
         */
        public final Builder query(Function<Query.Builder, ObjectBuilder<Query>> fn) {
            return query(fn.apply(new Query.Builder()).build());
        }

        public NestedQuery build() {
            checkSingleUse();
            return new NestedQuery(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
