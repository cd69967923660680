/*
 * Describes a prefix query: a required field, a string value, an optional rewrite setting and a
 * case-insensitivity flag, made immutably through its Builder or of. It extends QueryBaseOriginal
 * and reports Query.Kind.Prefix. The constructor validates only field and copies the other options
 * as given.
 */
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ApiTypeHelper;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.ValidHelper;

import java.util.Objects;
import java.util.function.Function;

public class PrefixQuery extends QueryBaseOriginal implements
        QueryVariant {

    private final Boolean isCaseInsensitive;

    private final String field;

    private final String rewrite;

    private final String value;

    public static PrefixQuery of(Function<Builder, ObjectBuilder<PrefixQuery>> fn) {
        return fn.apply(new Builder()).build();
    }

    @Override
    public Query.Kind queryKind() {
        return Query.Kind.Prefix;
    }

    public String getField() {
        return this.field;
    }

    public String getRewrite() {
        return this.rewrite;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Unset reads as false; only an explicit true makes matching case-insensitive here.
     */
    public boolean getIsCaseInsensitive() {
        return this.isCaseInsensitive != null && this.isCaseInsensitive;
    }

    /**
     * value is not checked, so a query without a value can still be built; field goes through
     * validField and requireNonNull labelled "field".
     */
    private PrefixQuery(Builder builder) {
        super(builder);
        this.field = ApiTypeHelper.requireNonNull(ValidHelper.validField(builder.field), this, "field");
        this.rewrite = builder.rewrite;
        this.value = builder.value;
        this.isCaseInsensitive = builder.isCaseInsensitive;
    }

    /**
     * Nulls become Integer 0, so isCaseInsensitive null hashes as 0 while false hashes as 1237;
     * the parent's hash is mixed in last.
     */
    public int hashCode() {
        return Objects.hash(this.field == null ? 0 : this.field,
                this.isCaseInsensitive == null ? 0 : this.isCaseInsensitive,
                this.rewrite == null ? 0 : this.rewrite, this.value == null ? 0 : this.value,
                Integer.valueOf(super.hashCode()));
    }

    public static class Builder extends QueryBaseOriginal.AbstractBuilder<Builder> implements
            ObjectBuilder<PrefixQuery> {

        private String field;

        private Boolean isCaseInsensitive;

        private String rewrite;

        private String value;

        public final Builder field(String field) {
            this.field = field;
            return this;
        }

        public final Builder rewrite(String rewrite) {
            this.rewrite = rewrite;
            return this;
        }

        public final Builder value(String value) {
            this.value = value;
            return this;
        }

        public final Builder isCaseInsensitive(Boolean isCaseInsensitive) {
            this.isCaseInsensitive = isCaseInsensitive;
            return this;
        }

        /**
         * checkSingleUse runs before the constructor validates field.
         */
        public PrefixQuery build() {
            checkSingleUse();
            return new PrefixQuery(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
