/*
 * Holds the options for a multimodal query made from free text: a required query string, five
 * parse flags, optional semantic info, a type string, and risk settings naming an index and field.
 * Like the other query variants it is immutable and is made through its Builder, directly or
 * through of with a configuring lambda. Flags are stored as nullable Booleans and read back as
 * plain booleans in which unset means false. The constructor is protected, so subclasses can build
 * on it with this Builder.
 */
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.querydsl.info.MultiSemanticInfo;
import com.hihonor.smartsearch.dev.util.ApiTypeHelper;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.Objects;
import java.util.function.Function;

/**
 * Extends QueryBase rather than QueryBaseEx and reports Query.Kind.Multimodal.
 */
public class MultimodalQuery extends QueryBase implements QueryVariant {

    private final String queryString;

    private final Boolean parseWhat;

    private final Boolean parseWhen;

    private final Boolean parseWhere;

    private final Boolean parseWho;

    private final Boolean parseVector;

    private final MultiSemanticInfo semanticInfo;

    private final String type;

    private final Boolean enableRisk;

    private final String riskIndex;

    private final String riskField;

    public MultiSemanticInfo getSemanticInfo() {
        return this.semanticInfo;
    }

    /**
     * Returns the type exactly as set, or null when the builder never set it.
     */
    public final String type() {
        return this.type;
    }

    public static MultimodalQuery of(Function<Builder, ObjectBuilder<MultimodalQuery>> fn) {
        return fn.apply(new Builder()).build();
    }

    @Override
    public Query.Kind queryKind() {
        return Query.Kind.Multimodal;
    }

    public final String getQueryString() {
        return this.queryString;
    }

    /**
     * All six boolean accessors follow one rule: null or false gives false, and only an explicit
     * true gives true.
     */
    public final boolean parseVector() {
        return this.parseVector != null && this.parseVector;
    }

    public final boolean parseWhen() {
        return this.parseWhen != null && this.parseWhen;
    }

    public final boolean parseWhere() {
        return this.parseWhere != null && this.parseWhere;
    }

    public final boolean parseWhat() {
        return this.parseWhat != null && this.parseWhat;
    }

    public final boolean parseWho() {
        return this.parseWho != null && this.parseWho;
    }

    public final boolean enableRisk() {
        return this.enableRisk != null && this.enableRisk;
    }

    /**
     * Index and field are returned as given, null when unset; nothing here requires them when
     * enableRisk is true.
     */
    public final String getRiskIndex() {
        return this.riskIndex;
    }

    public final String getRiskField() {
        return this.riskField;
    }

    /**
     * queryString is the only required option, checked by requireNonNull labelled "query string";
     * all other options are copied as they stand, null included.
     */
    protected MultimodalQuery(Builder builder) {
        super(builder);
        this.queryString = ApiTypeHelper.requireNonNull(builder.queryString, this, "query string");
        this.parseVector = builder.parseVector;
        this.parseWhen = builder.parseWhen;
        this.parseWhere = builder.parseWhere;
        this.parseWhat = builder.parseWhat;
        this.parseWho = builder.parseWho;
        this.semanticInfo = builder.semanticInfo;
        this.type = builder.type;
        this.enableRisk = builder.enableRisk;
        this.riskIndex = builder.riskIndex;
        this.riskField = builder.riskField;
    }

    /**
     * Null options become Integer 0 before hashing, and semanticInfo adds its own hashCode; the
     * parent's hash is mixed in last.
     */
    public int hashCode() {
        return Objects.hash(this.queryString == null ? 0 : this.queryString,
                this.parseVector == null ? 0 : this.parseVector,
                this.parseWhen == null ? 0 : this.parseWhen,
                this.parseWhere == null ? 0 : this.parseWhere,
                this.parseWhat == null ? 0 : this.parseWhat,
                this.parseWho == null ? 0 : this.parseWho,
                this.semanticInfo == null ? 0 : this.semanticInfo,
                this.type == null ? 0 : this.type,
                this.enableRisk == null ? 0 : this.enableRisk,
                this.riskIndex == null ? 0 : this.riskIndex,
                this.riskField == null ? 0 : this.riskField,
                Integer.valueOf(super.hashCode()));
    }

    /**
     * Mutable holder for the options; setters overwrite and return this builder for chaining.
     */
    public static class Builder extends QueryBase.AbstractBuilder<Builder> implements
            ObjectBuilder<MultimodalQuery> {

        private String queryString;

        private Boolean parseVector;

        private Boolean parseWhen;

        private Boolean parseWhere;

        private Boolean parseWhat;

        private Boolean parseWho;

        private MultiSemanticInfo semanticInfo;

        private String type;

        private Boolean enableRisk;

        private String riskIndex;

        private String riskField;

        public final Builder queryString(String queryString) {
            this.queryString = queryString;
            return this;
        }

        /**
         * The parse setters take a primitive boolean, so once one is called its flag is true or
         * false and cannot go back to null.
         */
        public final Builder parseVector(boolean parseVector) {
            this.parseVector = parseVector;
            return this;
        }

        public final Builder parseWhen(boolean parseWhen) {
            this.parseWhen = parseWhen;
            return this;
        }

        public final Builder parseWhere(boolean parseWhere) {
            this.parseWhere = parseWhere;
            return this;
        }

        public final Builder parseWhat(boolean parseWhat) {
            this.parseWhat = parseWhat;
            return this;
        }

        public final Builder parseWho(boolean parseWho) {
            this.parseWho = parseWho;
            return this;
        }

        public final Builder semanticInfo(MultiSemanticInfo semanticInfo) {
            this.semanticInfo = semanticInfo;
            return this;
        }

        public final Builder type(String type) {
            this.type = type;
            return this;
        }

        /**
         * Takes a Boolean, unlike the parse setters, so passing null clears it and enableRisk()
         * then reads false.
         */
        public final Builder enableRisk(Boolean enableRisk) {
            this.enableRisk = enableRisk;
            return this;
        }

        public final Builder riskIndex(String riskIndex) {
            this.riskIndex = riskIndex;
            return this;
        }

        public final Builder riskField(String riskField) {
            this.riskField = riskField;
            return this;
        }

        /**
         * checkSingleUse runs before construction, then the constructor enforces the query string.
         */
        public MultimodalQuery build() {
            checkSingleUse();
            return new MultimodalQuery(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
