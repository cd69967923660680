/*
 * Describes a match query on one field as an immutable value made through its nested fluent
 * Builder. Callers either pass a lambda to of, which gets a fresh Builder and is built at once, or
 * fill a Builder themselves and call build. The private constructor copies each builder option,
 * but only field is validated and null-checked, so every other option may stay null, meaning
 * unset. The Boolean getters turn unset flags into defaults, and hashCode folds all options
 * together with the parent's hash.
 */
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ApiTypeHelper;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.ValidHelper;

import java.util.Objects;
import java.util.function.Function;

/**
 * Reports Query.Kind.Match as its kind; the common query settings come from QueryBaseEx through
 * super(builder).
 */
public class MatchQuery extends QueryBaseEx implements QueryVariant {

    private final String analyzer;

    /**
     * Set only through the deprecated builder setter, yet still stored and hashed like any other
     * option.
     */
    private final Double cutoffFrequency;

    private final String field;

    private final String fuzziness;

    private final String fuzzyRewrite;

    private final Boolean isFuzzyTranspositions;

    private final Boolean isLenient;

    private final Integer maxExpansions;

    private final Float minimumShouldMatch;

    private final Operator operator;

    private final Integer prefixLength;

    private final FieldValue query;

    private final ZeroTermsQuery zeroTermsQuery;

    /**
     * Setters return the builder itself, so one chained lambda is enough, e.g. of(b ->
     * b.field("title").query("phone")) sets two options and builds.
     */
    public static MatchQuery of(Function<Builder, ObjectBuilder<MatchQuery>> fn) {
        return fn.apply(new Builder()).build();
    }

    @Override
    public Query.Kind queryKind() {
        return Query.Kind.Match;
    }

    public String getField() {
        return this.field;
    }

    public String getAnalyzer() {
        return this.analyzer;
    }

    public Double getCutoffFrequency() {
        return this.cutoffFrequency;
    }

    public String getFuzziness() {
        return this.fuzziness;
    }

    public String getFuzzyRewrite() {
        return this.fuzzyRewrite;
    }

    /**
     * Unset reads as true: null gives true, and only an explicit false gives false.
     */
    public boolean getIsFuzzyTranspositions() {
        return this.isFuzzyTranspositions == null || this.isFuzzyTranspositions;
    }

    /**
     * Unset reads as false: only an explicit true gives true.
     */
    public boolean getIsLenient() {
        return this.isLenient != null && this.isLenient;
    }

    public Integer getMaxExpansions() {
        return this.maxExpansions;
    }

    public Float getMinimumShouldMatch() {
        return this.minimumShouldMatch;
    }

    public Operator getOperator() {
        return this.operator;
    }

    public Integer getPrefixLength() {
        return this.prefixLength;
    }

    public FieldValue getQuery() {
        return this.query;
    }

    public ZeroTermsQuery getZeroTermsQuery() {
        return this.zeroTermsQuery;
    }

    /**
     * super(builder) runs first so the base options are in place. field passes through
     * ValidHelper.validField and then requireNonNull labelled "field"; it is the only option
     * checked here, and the rest keep whatever the builder held, null included.
     */
    private MatchQuery(Builder builder) {
        super(builder);
        this.field = ApiTypeHelper.requireNonNull(ValidHelper.validField(builder.field), this, "field");
        this.analyzer = builder.analyzer;
        this.cutoffFrequency = builder.cutoffFrequency;
        this.fuzziness = builder.fuzziness;
        this.fuzzyRewrite = builder.fuzzyRewrite;
        this.isFuzzyTranspositions = builder.isFuzzyTranspositions;
        this.isLenient = builder.isLenient;
        this.maxExpansions = builder.maxExpansions;
        this.minimumShouldMatch = builder.minimumShouldMatch;
        this.operator = builder.operator;
        this.prefixLength = builder.prefixLength;
        this.query = builder.query;
        this.zeroTermsQuery = builder.zeroTermsQuery;
    }

    /**
     * Each null option is replaced by Integer 0 before hashing, so null weighs the same as a value
     * whose own hash is 0: cutoffFrequency null and 0.0 both give 0, while isLenient null gives 0
     * and false gives 1237. The parent's hashCode comes last, so queries that differ only in base
     * options usually hash apart.
     */
    public int hashCode() {
        return Objects.hash(this.analyzer == null ? 0 : this.analyzer,
                this.cutoffFrequency == null ? 0 : this.cutoffFrequency.doubleValue(),
                this.field == null ? 0 : this.field, this.fuzziness == null ? 0 : this.fuzziness,
                this.fuzzyRewrite == null ? 0 : this.fuzzyRewrite,
                this.isFuzzyTranspositions == null ? 0 : this.isFuzzyTranspositions,
                this.isLenient == null ? 0 : this.isLenient,
                this.maxExpansions == null ? 0 : this.maxExpansions.intValue(),
                this.minimumShouldMatch == null ? 0 : this.minimumShouldMatch.floatValue(),
                this.operator == null ? 0 : this.operator, this.prefixLength == null ? 0 : this.prefixLength.intValue(),
                this.query == null ? 0 : this.query, this.zeroTermsQuery == null ? 0 : this.zeroTermsQuery,
                Integer.valueOf(super.hashCode()));
    }

    /**
     * Mutable holder for every option; each setter overwrites its value and returns this builder
     * for chaining.
     */
    public static class Builder extends QueryBaseEx.AbstractBuilder<Builder> implements
            ObjectBuilder<MatchQuery> {

        private String analyzer;

        private Double cutoffFrequency;

        private String field;

        private String fuzziness;

        private String fuzzyRewrite;

        private Boolean isFuzzyTranspositions;

        private Boolean isLenient;

        private Integer maxExpansions;

        private Float minimumShouldMatch;

        private Operator operator;

        private Integer prefixLength;

        private FieldValue query;

        private ZeroTermsQuery zeroTermsQuery;

        public final Builder field(String field) {
            this.field = field;
            return this;
        }

        public final Builder analyzer(String analyzer) {
            this.analyzer = analyzer;
            return this;
        }

        @Deprecated
        public final Builder cutoffFrequency(Double cutoffFrequency) {
            this.cutoffFrequency = cutoffFrequency;
            return this;
        }

        public final Builder fuzziness(String fuzziness) {
            this.fuzziness = fuzziness;
            return this;
        }

        public final Builder fuzzyRewrite(String fuzzyRewrite) {
            this.fuzzyRewrite = fuzzyRewrite;
            return this;
        }

        public final Builder isFuzzyTranspositions(Boolean isFuzzyTranspositions) {
            this.isFuzzyTranspositions = isFuzzyTranspositions;
            return this;
        }

        public final Builder isLenient(Boolean isLenient) {
            this.isLenient = isLenient;
            return this;
        }

        public final Builder maxExpansions(Integer maxExpansions) {
            this.maxExpansions = maxExpansions;
            return this;
        }

        public final Builder minimumShouldMatch(Float minimumShouldMatch) {
            this.minimumShouldMatch = minimumShouldMatch;
            return this;
        }

        public final Builder operator(Operator operator) {
            this.operator = operator;
            return this;
        }

        public final Builder prefixLength(Integer prefixLength) {
            this.prefixLength = prefixLength;
            return this;
        }

        public final Builder query(FieldValue query) {
            this.query = query;
            return this;
        }

        /**
         * Builds the FieldValue from a fresh FieldValue.Builder configured by fn, then stores it
         * through query(FieldValue).
         */
        public final Builder query(Function<FieldValue.Builder, ObjectBuilder<FieldValue>> fn) {
            return query(fn.apply(new FieldValue.Builder()).build());
        }

        /**
         * The String, long, double and boolean overloads wrap the value with FieldValue.of;
         * whichever query overload runs last replaces any earlier value.
         */
        public final Builder query(java.lang.String query) {
            this.query = FieldValue.of(query);
            return this;
        }

        public final Builder query(long query) {
            this.query = FieldValue.of(query);
            return this;
        }

        public final Builder query(double query) {
            this.query = FieldValue.of(query);
            return this;
        }

        public final Builder query(boolean query) {
            this.query = FieldValue.of(query);
            return this;
        }

        public final Builder zeroTermsQuery(ZeroTermsQuery zeroTermsQuery) {
            this.zeroTermsQuery = zeroTermsQuery;
            return this;
        }

        /**
         * checkSingleUse runs before the constructor, so its check happens even when field is
         * missing and construction would stop on it.
         */
        public MatchQuery build() {
            checkSingleUse();
            return new MatchQuery(this);
        }

        /**
         * Lets setters inherited from QueryBaseEx.AbstractBuilder return the concrete Builder type
         * so chains keep access to the match options.
         */
        @Override
        protected Builder self() {
            return this;
        }
    }
}
