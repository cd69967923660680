/*
 * Builds an immutable query that matches one field against a list of exact values, and queryKind
 * reports Query.Kind.Terms. It uses the same Builder-to-private-constructor pattern as the
 * single-value term query. Values can be supplied over several calls: each call passes the current
 * list to the inherited listAdd or listAddAll helper and keeps the list it returns.
 */
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ApiTypeHelper;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.ValidHelper;

import java.util.List;
import java.util.Objects;
import java.util.function.Function;

/**
 * 多值精确查询
 */
public class TermsQuery extends QueryBaseOriginal implements QueryVariant {
    /**
     * Field name, checked by ValidHelper.validField and ApiTypeHelper.requireNonNull when the
     * query is built.
     */
    private final String field;

    /**
     * 查询的多个精确值数组（可任意一项满足）
     */
    private final List<FieldValue> terms;

    /**
     * 设置忽略大小写（默认false）
     */
    private final Boolean isCaseInsensitive;

    public Boolean getIsCaseInsensitive() {
        return isCaseInsensitive;
    }

    private TermsQuery(Builder builder) {
        super(builder);

        this.field = ApiTypeHelper.requireNonNull(ValidHelper.validField(builder.field), this, "field");
        // Stores whatever ApiTypeHelper.unmodifiable returns for the builder's list, and getTerms
        // hands out that same reference.
        this.terms = ApiTypeHelper.unmodifiable(builder.terms);
        this.isCaseInsensitive = builder.isCaseInsensitive;
    }

    public static TermsQuery of(Function<Builder, ObjectBuilder<TermsQuery>> fn) {
        return fn.apply(new Builder()).build();
    }

    /**
     * Get the kind of this query.
     */
    @Override
    public Query.Kind queryKind() {
        return Query.Kind.Terms;
    }

    public String getField() {
        return field;
    }

    public List<FieldValue> getTerms() {
        return terms;
    }

    @Override
    public int hashCode() {
        int result = Objects.hash(this.field == null ? 0 : this.field,
            this.isCaseInsensitive == null ? 0 : this.isCaseInsensitive,
            this.terms == null ? 0 : this.terms);
        return result * 31 + super.hashCode();
    }

    public static class Builder extends QueryBaseOriginal.AbstractBuilder<Builder> implements
        ObjectBuilder<TermsQuery> {

        private String field;

        private List<FieldValue> terms;
        /**
         * Starts at false, and the setter takes a primitive boolean, so a built TermsQuery never
         * carries a null case flag, unlike the single-value term query.
         */
        private Boolean isCaseInsensitive = false;

        public final Builder field(String value) {
            this.field = value;
            return this;
        }

        public final Builder terms(List<FieldValue> value) {
            this.terms = listAddAll(this.terms, value);
            return this;
        }

        /**
         * The first value is a separate parameter, so a call must supply at least one value. The
         * varargs array supplies any further values.
         */
        public final Builder terms(FieldValue value, FieldValue... values) {
            this.terms = listAdd(this.terms, value, values);
            return this;
        }

        public final Builder caseInsensitive(boolean value) {
            this.isCaseInsensitive = value;
            return this;
        }


        @Override
        public TermsQuery build() {
            checkSingleUse();

            return new TermsQuery(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }

}
