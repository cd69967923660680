package com.hihonor.smartsearch.dev.querydsl;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.hihonor.smartsearch.dev.util.ApiTypeHelper;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.TaggedUnion;
import com.hihonor.smartsearch.dev.util.TaggedUnionUtils;
import com.hihonor.smartsearch.dev.util.WithJsonObjectBuilderBase;
import com.hihonor.smartsearch.dev.util.json.JsonSerializable;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

/**
 * One query of the search DSL: a value of one of the query kinds. In JSON it is an object with
 * the kind's name as its only key, e.g. {"term": {"field": "title", "value": "x"}}.
 */
public class Query implements TaggedUnion<Query.Kind, QueryVariant>, JsonSerializable {
    /**
     * The query kinds and their JSON names.
     */
    public enum Kind {
        Match("match"),
        MatchPhrase("match_phrase"),
        Term("term"),
        Terms("terms"),
        Prefix("prefix"),
        Range("range"),
        Wildcard("wildcard"),
        Multimodal("multimodal"),
        ConstantScore("constant_score"),
        Contains("contains");

        private final String jsonValue;

        Kind(String jsonValue) {
            this.jsonValue = jsonValue;
        }

        public String jsonValue() {
            return jsonValue;
        }
    }

    private final Kind kind;

    private final QueryVariant value;

    public Query(QueryVariant value) {
        this.kind = ApiTypeHelper.requireNonNull(value.queryKind(), this, "kind");
        this.value = ApiTypeHelper.requireNonNull(value, this, "value");
    }

    private Query(Builder builder) {
        this.kind = ApiTypeHelper.requireNonNull(builder.kind, builder, "kind");
        this.value = ApiTypeHelper.requireNonNull(builder.value, builder, "value");
    }

    public static Query of(Function<Builder, ObjectBuilder<Query>> fn) {
        return fn.apply(new Builder()).build();
    }

    @Override
    public Kind kind() {
        return kind;
    }

    @Override
    public QueryVariant get() {
        return value;
    }

    public boolean isMatch() {
        return this.kind == Kind.Match;
    }

    public MatchQuery match() {
        return TaggedUnionUtils.get(this, Kind.Match);
    }

    public boolean isMatchPhrase() {
        return this.kind == Kind.MatchPhrase;
    }

    public MatchPhraseQuery matchPhrase() {
        return TaggedUnionUtils.get(this, Kind.MatchPhrase);
    }

    public boolean isTerm() {
        return this.kind == Kind.Term;
    }

    public TermQuery term() {
        return TaggedUnionUtils.get(this, Kind.Term);
    }

    public boolean isTerms() {
        return this.kind == Kind.Terms;
    }

    public TermsQuery terms() {
        return TaggedUnionUtils.get(this, Kind.Terms);
    }

    public boolean isPrefix() {
        return this.kind == Kind.Prefix;
    }

    public PrefixQuery prefix() {
        return TaggedUnionUtils.get(this, Kind.Prefix);
    }

    public boolean isRange() {
        return this.kind == Kind.Range;
    }

    public RangeQuery range() {
        return TaggedUnionUtils.get(this, Kind.Range);
    }

    public boolean isWildcard() {
        return this.kind == Kind.Wildcard;
    }

    public WildcardQuery wildcard() {
        return TaggedUnionUtils.get(this, Kind.Wildcard);
    }

    public boolean isMultimodal() {
        return this.kind == Kind.Multimodal;
    }

    public MultimodalQuery multimodal() {
        return TaggedUnionUtils.get(this, Kind.Multimodal);
    }

    public boolean isConstantScore() {
        return this.kind == Kind.ConstantScore;
    }

    public NestedQuery constantScore() {
        return TaggedUnionUtils.get(this, Kind.ConstantScore);
    }

    public boolean isContains() {
        return this.kind == Kind.Contains;
    }

    public ContainsQuery contains() {
        return TaggedUnionUtils.get(this, Kind.Contains);
    }

    @Override
    public int hashCode() {
        return Objects.hash(kind, value);
    }

    /**
     * Builds a Query of one kind.
     */
    public static class Builder extends WithJsonObjectBuilderBase<Builder> implements ObjectBuilder<Query> {
        private Kind kind;

        private QueryVariant value;

        public ObjectBuilder<Query> match(MatchQuery v) {
            this.kind = Kind.Match;
            this.value = v;
            return this;
        }

        public ObjectBuilder<Query> match(Function<MatchQuery.Builder, ObjectBuilder<MatchQuery>> fn) {
            return this.match(fn.apply(new MatchQuery.Builder()).build());
        }

        public ObjectBuilder<Query> matchPhrase(MatchPhraseQuery v) {
            this.kind = Kind.MatchPhrase;
            this.value = v;
            return this;
        }

        public ObjectBuilder<Query> matchPhrase(Function<MatchPhraseQuery.Builder, ObjectBuilder<MatchPhraseQuery>> fn) {
            return this.matchPhrase(fn.apply(new MatchPhraseQuery.Builder()).build());
        }

        public ObjectBuilder<Query> term(TermQuery v) {
            this.kind = Kind.Term;
            this.value = v;
            return this;
        }

        public ObjectBuilder<Query> term(Function<TermQuery.Builder, ObjectBuilder<TermQuery>> fn) {
            return this.term(fn.apply(new TermQuery.Builder()).build());
        }

        public ObjectBuilder<Query> terms(TermsQuery v) {
            this.kind = Kind.Terms;
            this.value = v;
            return this;
        }

        public ObjectBuilder<Query> terms(Function<TermsQuery.Builder, ObjectBuilder<TermsQuery>> fn) {
            return this.terms(fn.apply(new TermsQuery.Builder()).build());
        }

        public ObjectBuilder<Query> prefix(PrefixQuery v) {
            this.kind = Kind.Prefix;
            this.value = v;
            return this;
        }

        public ObjectBuilder<Query> prefix(Function<PrefixQuery.Builder, ObjectBuilder<PrefixQuery>> fn) {
            return this.prefix(fn.apply(new PrefixQuery.Builder()).build());
        }

        public ObjectBuilder<Query> range(RangeQuery v) {
            this.kind = Kind.Range;
            this.value = v;
            return this;
        }

        public ObjectBuilder<Query> range(Function<RangeQuery.Builder, ObjectBuilder<RangeQuery>> fn) {
            return this.range(fn.apply(new RangeQuery.Builder()).build());
        }

        public ObjectBuilder<Query> wildcard(WildcardQuery v) {
            this.kind = Kind.Wildcard;
            this.value = v;
            return this;
        }

        public ObjectBuilder<Query> wildcard(Function<WildcardQuery.Builder, ObjectBuilder<WildcardQuery>> fn) {
            return this.wildcard(fn.apply(new WildcardQuery.Builder()).build());
        }

        public ObjectBuilder<Query> multimodal(MultimodalQuery v) {
            this.kind = Kind.Multimodal;
            this.value = v;
            return this;
        }

        public ObjectBuilder<Query> multimodal(Function<MultimodalQuery.Builder, ObjectBuilder<MultimodalQuery>> fn) {
            return this.multimodal(fn.apply(new MultimodalQuery.Builder()).build());
        }

        public ObjectBuilder<Query> constantScore(NestedQuery v) {
            this.kind = Kind.ConstantScore;
            this.value = v;
            return this;
        }

        public ObjectBuilder<Query> constantScore(Function<NestedQuery.Builder, ObjectBuilder<NestedQuery>> fn) {
            return this.constantScore(fn.apply(new NestedQuery.Builder()).build());
        }

        public ObjectBuilder<Query> contains(ContainsQuery v) {
            this.kind = Kind.Contains;
            this.value = v;
            return this;
        }

        public ObjectBuilder<Query> contains(Function<ContainsQuery.Builder, ObjectBuilder<ContainsQuery>> fn) {
            return this.contains(fn.apply(new ContainsQuery.Builder()).build());
        }

        @Override
        public Query build() {
            checkSingleUse();
            return new Query(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }

    /**
     * Writes a Query as {kind: value} and reads it back.
     */
    public static class Adapter implements JsonSerializer<Query>, JsonDeserializer<Query> {
        private static final Map<String, Class<? extends QueryVariant>> VARIANTS = variants();

        private static Map<String, Class<? extends QueryVariant>> variants() {
            Map<String, Class<? extends QueryVariant>> map = new HashMap<>();
            map.put("match", MatchQuery.class);
            map.put("match_phrase", MatchPhraseQuery.class);
            map.put("term", TermQuery.class);
            map.put("terms", TermsQuery.class);
            map.put("prefix", PrefixQuery.class);
            map.put("range", RangeQuery.class);
            map.put("wildcard", WildcardQuery.class);
            map.put("multimodal", MultimodalQuery.class);
            map.put("constant_score", NestedQuery.class);
            map.put("contains", ContainsQuery.class);
            return map;
        }

        @Override
        public JsonElement serialize(Query src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject object = new JsonObject();
            object.add(src.kind.jsonValue(), context.serialize(src.value, src.value.getClass()));
            return object;
        }

        @Override
        public Query deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                Class<? extends QueryVariant> variant = VARIANTS.get(entry.getKey());
                if (variant != null) {
                    QueryVariant value = context.deserialize(entry.getValue(), variant);
                    return new Query(value);
                }
            }
            throw new JsonParseException("unknown query: " + json);
        }
    }
}
