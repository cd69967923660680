package com.hihonor.smartsearch.dev.querydsl;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.WithJsonObjectBuilderBase;

import java.lang.reflect.Type;
import java.util.Objects;
import java.util.function.Function;

/**
 * A value a query compares a field with: a string, a whole or decimal number, a boolean or null.
 * In JSON it is the plain value.
 */
public class FieldValue {
    /**
     * What the value is.
     */
    public enum Kind {
        Double, Long, Boolean, String, Null
    }

    private final Kind kind;

    private final Object value;

    private FieldValue(Kind kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    public static FieldValue of(String value) {
        return value == null ? new FieldValue(Kind.Null, null) : new FieldValue(Kind.String, value);
    }

    public static FieldValue of(long value) {
        return new FieldValue(Kind.Long, value);
    }

    public static FieldValue of(double value) {
        return new FieldValue(Kind.Double, value);
    }

    public static FieldValue of(boolean value) {
        return new FieldValue(Kind.Boolean, value);
    }

    public static FieldValue of(Function<Builder, ObjectBuilder<FieldValue>> fn) {
        return fn.apply(new Builder()).build();
    }

    public Kind kind() {
        return kind;
    }

    public Object value() {
        return value;
    }

    public boolean isString() {
        return kind == Kind.String;
    }

    public String stringValue() {
        return (String) value;
    }

    /**
     * The value as text (numbers and booleans as Java prints them, null as null).
     */
    public String asString() {
        return value == null ? null : value.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FieldValue)) {
            return false;
        }
        FieldValue other = (FieldValue) o;
        return kind == other.kind && Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(kind, value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    /**
     * Builds a FieldValue of one kind.
     */
    public static class Builder extends WithJsonObjectBuilderBase<Builder> implements ObjectBuilder<FieldValue> {
        private FieldValue built = new FieldValue(Kind.Null, null);

        public ObjectBuilder<FieldValue> stringValue(String value) {
            built = FieldValue.of(value);
            return this;
        }

        public ObjectBuilder<FieldValue> longValue(long value) {
            built = FieldValue.of(value);
            return this;
        }

        public ObjectBuilder<FieldValue> doubleValue(double value) {
            built = FieldValue.of(value);
            return this;
        }

        public ObjectBuilder<FieldValue> booleanValue(boolean value) {
            built = FieldValue.of(value);
            return this;
        }

        public ObjectBuilder<FieldValue> nullValue() {
            built = new FieldValue(Kind.Null, null);
            return this;
        }

        @Override
        public FieldValue build() {
            checkSingleUse();
            return built;
        }

        @Override
        protected Builder self() {
            return this;
        }
    }

    /**
     * Writes and reads a FieldValue as its plain JSON value.
     */
    public static class Adapter implements JsonSerializer<FieldValue>, JsonDeserializer<FieldValue> {
        @Override
        public JsonElement serialize(FieldValue src, Type typeOfSrc, JsonSerializationContext context) {
            switch (src.kind) {
                case String:
                    return new JsonPrimitive((String) src.value);
                case Long:
                case Double:
                    return new JsonPrimitive((Number) src.value);
                case Boolean:
                    return new JsonPrimitive((Boolean) src.value);
                default:
                    return JsonNull.INSTANCE;
            }
        }

        @Override
        public FieldValue deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            if (json == null || json.isJsonNull()) {
                return new FieldValue(Kind.Null, null);
            }
            JsonPrimitive primitive = json.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                return FieldValue.of(primitive.getAsBoolean());
            }
            if (primitive.isNumber()) {
                String text = primitive.getAsString();
                return text.contains(".") || text.contains("e") || text.contains("E")
                        ? FieldValue.of(primitive.getAsDouble()) : FieldValue.of(primitive.getAsLong());
            }
            return FieldValue.of(primitive.getAsString());
        }
    }
}
