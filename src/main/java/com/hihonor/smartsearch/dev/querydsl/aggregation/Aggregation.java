/*
 * Represents one aggregation as a tagged union: an AggregationKind paired with the variant object,
 * plus an optional map of named sub-aggregations. Instances are made in three ways. The public
 * constructor wraps a variant and takes its kind from aggregationKind(). The Builder sets kind and
 * value through its terms, histogram or dateHistogram setters. The Gson Deserializer fills a
 * Builder from a JSON object. The Serializer writes the reverse shape, and the typed accessors
 * return the value through TaggedUnionUtils.get with the expected kind.
 */
package com.hihonor.smartsearch.dev.querydsl.aggregation;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.hihonor.smartsearch.dev.util.ApiTypeHelper;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.TaggedUnion;
import com.hihonor.smartsearch.dev.util.TaggedUnionUtils;
import com.hihonor.smartsearch.dev.util.WithJsonObjectBuilderBase;
import com.hihonor.smartsearch.dev.util.json.JsonSerializable;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

/**
 * 嵌套统计search的数据
 */
public class Aggregation implements TaggedUnion<AggregationKind, Object>, JsonSerializable {

    private final Object value;

    private final AggregationKind kind;

    /**
     * 支持嵌套的聚合查询
     */
    private final Map<String, Aggregation> aggregations;

    public Aggregation(AggregationVariant value)  {
        // value.aggregationKind() runs before the null check on value, so a null argument throws
        // NullPointerException from that call. A variant whose kind is null reaches requireNonNull
        // under the name kind.
        this.kind = ApiTypeHelper.requireNonNull(value.aggregationKind(), this, "kind");
        this.value = ApiTypeHelper.requireNonNull(value, this, "value");
        // Aggregations made from a variant this way never carry sub-aggregations; only the Builder
        // can set them.
        this.aggregations =  null;
    }

    @Override
    public AggregationKind kind() {
        return this.kind;
    }

    @Override
    public Object get() {
        return this.value;
    }

    private Aggregation(Builder builder) {
        // Here the builder, not the half-built object, is the context passed to the null checks.
        // kind and value stay null until a variant setter runs, so a builder given only
        // sub-aggregations reaches these checks with nulls.
        this.kind = ApiTypeHelper.requireNonNull(builder.kind, builder, "kind");
        this.value = ApiTypeHelper.requireNonNull(builder.value, builder, "value");
        // When no sub-aggregations were set, the builder's map is null. Whatever
        // ApiTypeHelper.unmodifiable returns for null decides whether the Serializer writes an
        // aggregations key.
        this.aggregations = ApiTypeHelper.unmodifiable(builder.aggregations);
    }

    public static Aggregation of(Function<Aggregation.Builder, ObjectBuilder<Aggregation>> fn) {
        return fn.apply(new Aggregation.Builder()).build();
    }

    /**
     * Get the {@code aggregations} property
     */

    public final Map<String, Aggregation> aggregations() {
        return this.aggregations;
    }

    public boolean isTerms() {
        // Compares only the stored kind and does not inspect the value's class.
        return this.kind == AggregationKind.Terms;
    }

    /**
     * Get the union value as a {@code Terms} kind.
     */
    public TermsAggregation terms() {
        // Delegates to TaggedUnionUtils.get with the expected kind Terms. The returned type is
        // inferred from this method's declared return type.
        return TaggedUnionUtils.get(this, AggregationKind.Terms);
    }

    public boolean isHistogram() {
        return this.kind == AggregationKind.Histogram;
    }


    /**
     * Get the union value as a {@code Histogram} kind.
     */
    public HistogramAggregation histogram() {
        return TaggedUnionUtils.get(this, AggregationKind.Histogram);
    }

    /**
     * Follows the same pattern as terms() and histogram(), for the DateHistogram kind.
     */
    public DateHistogramAggregation dateHistogram() {
        return TaggedUnionUtils.get(this, AggregationKind.DateHistogram);
    }

    @Override
    public int hashCode() {
        // Unlike the variant classes, this hashCode adds no superclass hash. The kind, the value
        // and the sub-aggregation map all take part, the map through its own hashCode.
        int result = Objects.hash(this.kind == null ? 0 : this.kind,
            this.value == null ? 0 : this.value,
            this.aggregations == null ? 0 : this.aggregations);
        return result;
    }

    public static class Builder extends WithJsonObjectBuilderBase<Builder> implements
        ObjectBuilder<Aggregation> {

        private Object value;

        /**
         * Every variant setter sets kind and value together, so a later setter call replaces both.
         */
        private AggregationKind kind;

        private Map<String, Aggregation> aggregations;

        /**
         * Picks the aggregation kind from the keys of the JSON object, and reads any
         * sub-aggregations under "aggregations".
         */
        private void fromJsonElement(JsonElement element, JsonDeserializationContext context) {
            // Every key is visited, and each match overwrites kind and value, so the last
            // recognised key wins. Unrecognised keys are skipped. If the
            // element is not a JSON object, Gson's getAsJsonObject throws IllegalStateException.
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                switch (entry.getKey()) {
                    case "histogram":
                        // The lambda ignores the fresh builder it is given and returns the
                        // HistogramAggregation.Builder that Gson deserialized. histogram(Function)
                        // then builds it, so the JSON is read into the variant's builder rather
                        // than into the variant itself.
                        histogram(builder -> context.deserialize(entry.getValue(),
                            new TypeToken<HistogramAggregation.Builder>() {}.getType()));
                        break;
                    case "terms":
                        // Uses the same pattern as histogram, reading a TermsAggregation.Builder
                        // and letting terms(Function) build it.
                        terms(builder -> context.deserialize(entry.getValue(),
                            new TypeToken<TermsAggregation.Builder>() {}.getType()));
                        break;
                    case "aggregations":
                        // Each nested value is deserialized through the context as an Aggregation,
                        // so it goes back through whatever deserializer the context has for that
                        // type.
                        aggregations(context.<Map<String, Aggregation>>deserialize(entry.getValue(),
                            new TypeToken<Map<String, Aggregation>>() {}.getType()));
                        break;
                    default:
                        // date_histogram is matched here rather than as a case label because
                        // jsonValue() is a method call, and Java case labels must be constants.
                        if (AggregationKind.DateHistogram.jsonValue().equals(entry.getKey())) {
                            dateHistogram(builder -> context.deserialize(entry.getValue(),
                                new TypeToken<DateHistogramAggregation.Builder>() {}.getType()));
                        }
                        break;
                }
            }
        }

        public Aggregation.Builder.ContainerBuilder terms(TermsAggregation v) {
            this.kind = AggregationKind.Terms;
            this.value = v;
            // Returns a new inner ContainerBuilder bound to this builder, so chained aggregations
            // calls and build on it act on this same builder's fields.
            return new Aggregation.Builder.ContainerBuilder();
        }

        public Aggregation.Builder.ContainerBuilder terms(Function<TermsAggregation.Builder, ObjectBuilder<TermsAggregation>> fn) {
            // Creates a fresh TermsAggregation.Builder for each call. The function's result is
            // built immediately and passed to terms(TermsAggregation).
            return this.terms(fn.apply(new TermsAggregation.Builder()).build());
        }

        public Aggregation.Builder.ContainerBuilder histogram(HistogramAggregation v) {
            this.kind = AggregationKind.Histogram;
            this.value = v;
            return new Aggregation.Builder.ContainerBuilder();
        }

        public Aggregation.Builder.ContainerBuilder histogram(Function<HistogramAggregation.Builder, ObjectBuilder<HistogramAggregation>> fn) {
            return this.histogram(fn.apply(new HistogramAggregation.Builder()).build());
        }

        /**
         * Set the {@code aggregations} property
         */

        public final Aggregation.Builder aggregations(Map<String, Aggregation> map) {
            // Passes the current map, which is null before the first call, together with the new
            // entries to the inherited mapPutAll and keeps the map it returns.
            this.aggregations = mapPutAll(this.aggregations, map);
            return this;
        }

        /**
         * Add a key/value pair to the {@code aggregations} property
         */

        public final Aggregation.Builder aggregations(String key, Aggregation value) {
            this.aggregations = mapPut(this.aggregations, key, value);
            return this;
        }

        public final Aggregation.Builder aggregations(String key,
            Function<Aggregation.Builder, ObjectBuilder<Aggregation>> fn) {
            // Builds the nested aggregation from a fresh Builder before storing it under the key.
            return aggregations(key, fn.apply(new Aggregation.Builder()).build());
        }

        public Aggregation.Builder.ContainerBuilder dateHistogram(DateHistogramAggregation v) {
            this.kind = AggregationKind.DateHistogram;
            this.value = v;
            return new Aggregation.Builder.ContainerBuilder();
        }

        public Aggregation.Builder.ContainerBuilder dateHistogram(Function<DateHistogramAggregation.Builder, ObjectBuilder<DateHistogramAggregation>> fn) {
            return this.dateHistogram(fn.apply(new DateHistogramAggregation.Builder()).build());
        }

        @Override
        public Aggregation build() {
            // ContainerBuilder.build calls this same method, so building through either path goes
            // through checkSingleUse.
            checkSingleUse();

            return new Aggregation(this);
        }

        @Override
        protected Aggregation.Builder self() {
            return this;
        }

        /**
         * A builder for {@link Aggregation} variants.
         */

        public class ContainerBuilder implements ObjectBuilder<Aggregation> {

            public final Aggregation.Builder.ContainerBuilder aggregations(
                Map<String, Aggregation> map) {
                // Writes into the enclosing builder's map, so entries added here and entries added
                // through Aggregation.Builder.aggregations end up in one map.
                Aggregation.Builder.this.aggregations = mapPutAll(
                    Aggregation.Builder.this.aggregations, map);
                return this;
            }

            /**
             * Add a key/value pair to the {@code aggregations} map.
             *
             * @see Aggregation#aggregations()
             */

            public final Aggregation.Builder.ContainerBuilder aggregations(String key,
                Aggregation value) {
                Aggregation.Builder.this.aggregations = mapPut(
                    Aggregation.Builder.this.aggregations,
                    key, value
                );
                return this;
            }

            /**
             * Add a key/value pair to the {@code aggregations} map.
             *
             * @see Aggregation#aggregations()
             */

            public final Aggregation.Builder.ContainerBuilder aggregations(String key,
                Function<Aggregation.Builder, ObjectBuilder<Aggregation>> fn) {
                return aggregations(key, fn.apply(new Aggregation.Builder()).build());
            }

            /**
             * Build the {@link Aggregation}.
             */
            @Override
            public Aggregation build() {
                // Delegates to the enclosing builder, so the result holds the kind, value and
                // sub-aggregations set on it.
                return Aggregation.Builder.this.build();
            }
        }
    }

    public static class Deserializer implements JsonDeserializer<Aggregation> {

        @Override
        public Aggregation deserialize(JsonElement json, Type type,
            JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            // A new Builder for each call keeps separate deserializations from sharing state.
            Builder builder = new Builder();
            builder.fromJsonElement(json, jsonDeserializationContext);
            return builder.build();
        }
    }

    public static class Serializer implements JsonSerializer<Aggregation> {

        @Override
        public JsonElement serialize(Aggregation aggregation, Type type,
            JsonSerializationContext jsonSerializationContext) {
            AggregationKind kind = aggregation.kind();
            Object value = aggregation.get();
            JsonObject jsonObject = new JsonObject();
            // The output is a one-key object such as {"terms": {...}}, keyed by kind.jsonValue().
            // Sub-aggregations, when present, are written under "aggregations".
            JsonElement element = jsonSerializationContext.serialize(value);
            // serialize(Object) with no type uses the value's runtime class, so each variant is
            // written by the adapter for its own class.
            jsonObject.add(kind.jsonValue(), element);
            if (aggregation.aggregations() != null) {
                // The TypeToken supplies the full generic map type, so each map value is
                // serialized as an Aggregation. Each value therefore comes back through the
                // serializer registered for that type.
                jsonObject.add("aggregations", jsonSerializationContext.serialize(
                    aggregation.aggregations(), new TypeToken<Map<String, Aggregation>>() {}.getType()));
            }
            return jsonObject;
        }
    }
}
