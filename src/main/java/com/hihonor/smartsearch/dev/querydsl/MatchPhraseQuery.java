package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ApiTypeHelper;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.ValidHelper;

import java.util.Objects;
import java.util.function.Function;

/**
 * Matches documents whose field holds the searched words as a phrase, with at most slop words
 * between them.
 */
public class MatchPhraseQuery extends QueryBaseEx implements QueryVariant {
    private final String field;

    private final String query;

    private final Integer slop;

    private final String analyzer;

    private MatchPhraseQuery(Builder builder) {
        super(builder);
        this.field = ApiTypeHelper.requireNonNull(ValidHelper.validField(builder.field), this, "field");
        this.query = builder.query;
        this.slop = builder.slop;
        this.analyzer = builder.analyzer;
    }

    public static MatchPhraseQuery of(Function<Builder, ObjectBuilder<MatchPhraseQuery>> fn) {
        return fn.apply(new Builder()).build();
    }

    public String getField() {
        return field;
    }

    public String getQuery() {
        return query;
    }

    public int getSlop() {
        return slop == null ? 0 : slop;
    }

    public String getAnalyzer() {
        return analyzer;
    }

    @Override
    public Query.Kind queryKind() {
        return Query.Kind.MatchPhrase;
    }

    @Override
    public int hashCode() {
        return Objects.hash(field, query, slop, analyzer) * 31 + super.hashCode();
    }

    public static class Builder extends QueryBaseEx.AbstractBuilder<Builder> implements ObjectBuilder<MatchPhraseQuery> {
        private String field;

        private String query;

        private Integer slop;

        private String analyzer;

        public final Builder field(String value) {
            this.field = value;
            return this;
        }

        public final Builder query(String value) {
            this.query = value;
            return this;
        }

        public final Builder slop(Integer value) {
            this.slop = value;
            return this;
        }

        public final Builder analyzer(String value) {
            this.analyzer = value;
            return this;
        }

        @Override
        public MatchPhraseQuery build() {
            checkSingleUse();
            return new MatchPhraseQuery(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
