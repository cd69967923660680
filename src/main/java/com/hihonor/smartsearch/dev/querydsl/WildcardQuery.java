/*
 * Holds an immutable wildcard query on one field with four optional settings: case insensitivity,
 * rewrite, value and wildcard. The Builder stores each setting as given. build runs checkSingleUse
 * and hands the builder to the private constructor, and queryKind reports Query.Kind.Wildcard.
 */
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ApiTypeHelper;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.ValidHelper;

import java.util.Objects;
import java.util.function.Function;

/**
 * 通配符查询
 * 示例：
 * "wildcard": {
 *       "field_name": {
 *         "wildcard": "*"
 *       }
 *     }
 */
public class WildcardQuery extends QueryBaseOriginal implements QueryVariant {

    private final String field;

    private final Boolean isCaseInsensitive;

    private final String rewrite;

    private final String value;

    private final String wildcard;

    public String getField() {
        return field;
    }

    public Boolean getIsCaseInsensitive() {
        return isCaseInsensitive;
    }

    public String getRewrite() {
        return rewrite;
    }

    public String getValue() {
        return value;
    }

    public String getWildcard() {
        return wildcard;
    }

    private WildcardQuery(Builder builder) {
        super(builder);

        // field is the only setting that is validated. rewrite, value and wildcard are copied
        // without checks, so any of them may be null, and none is compared with the others.
        this.field = ApiTypeHelper.requireNonNull(ValidHelper.validField(builder.field), this, "field");
        this.isCaseInsensitive = builder.isCaseInsensitive;
        this.rewrite = builder.rewrite;
        this.value = builder.value;
        this.wildcard = builder.wildcard;
    }

    public static WildcardQuery of(Function<Builder, ObjectBuilder<WildcardQuery>> fn) {
        return fn.apply(new Builder()).build();
    }

    /**
     * Get the kind of this query.
     */
    @Override
    public Query.Kind queryKind() {
        return Query.Kind.Wildcard;
    }

    @Override
    public int hashCode() {
        // Objects.hash is positional and weights earlier arguments by higher powers of 31. The
        // same text stored in value rather than wildcard therefore normally yields a different
        // hash, even though both fields are Strings.
        int result = Objects.hash(this.field == null ? 0 : this.field,
            this.isCaseInsensitive == null ? 0 : this.isCaseInsensitive,
            this.rewrite == null ? 0 : this.rewrite,
            this.value == null ? 0 : this.value,
            this.wildcard == null ? 0 : this.wildcard);
        // Adds the superclass hash after multiplying by 31, as the term queries do.
        return result * 31 + super.hashCode();
    }

    public static class Builder extends QueryBaseOriginal.AbstractBuilder<Builder> implements
        ObjectBuilder<WildcardQuery> {

        private String field;

        private Boolean isCaseInsensitive;

        private String rewrite;

        private String value;

        private String wildcard;

        public final Builder field(String value) {
            this.field = value;
            return this;
        }

        /**
         * Takes a boxed Boolean, so passing null clears a flag that was set earlier.
         */
        public final Builder caseInsensitive(Boolean value) {
            this.isCaseInsensitive = value;
            return this;
        }

        public final Builder rewrite(String value) {
            this.rewrite = value;
            return this;
        }

        public final Builder value(String value) {
            this.value = value;
            return this;
        }

        public final Builder wildcard(String value) {
            this.wildcard = value;
            return this;
        }

        @Override
        public WildcardQuery build() {
            // checkSingleUse from the inherited builder base runs before the constructor copies
            // the fields.
            checkSingleUse();

            return new WildcardQuery(this);
        }

        @Override
        protected Builder self() {
            return this;
        }

    }

}
