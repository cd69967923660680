package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ApiTypeHelper;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.ValidHelper;

import java.util.Objects;
import java.util.function.Function;

/**
 * Matches documents whose field contains the searched text; support says which texts qualify
 * (e.g. only numbers).
 */
public class ContainsQuery extends QueryBaseEx implements QueryVariant {
    /**
     * Which searched texts the query applies to.
     */
    public enum Support {
        ALL, NUMBER_ONLY
    }

    private final String field;

    private final Support support;

    private ContainsQuery(Builder builder) {
        super(builder);
        this.field = ApiTypeHelper.requireNonNull(ValidHelper.validField(builder.field), this, "field");
        this.support = builder.support == null ? Support.ALL : builder.support;
    }

    public static ContainsQuery of(Function<Builder, ObjectBuilder<ContainsQuery>> fn) {
        return fn.apply(new Builder()).build();
    }

    public String getField() {
        return field;
    }

    public Support getSupport() {
        return support;
    }

    @Override
    public Query.Kind queryKind() {
        return Query.Kind.Contains;
    }

    @Override
    public int hashCode() {
        return Objects.hash(field, support) * 31 + super.hashCode();
    }

    public static class Builder extends QueryBaseEx.AbstractBuilder<Builder> implements ObjectBuilder<ContainsQuery> {
        private String field;

        private Support support;

        public final Builder field(String value) {
            this.field = value;
            return this;
        }

        public final Builder support(Support value) {
            this.support = value;
            return this;
        }

        @Override
        public ContainsQuery build() {
            checkSingleUse();
            return new ContainsQuery(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
