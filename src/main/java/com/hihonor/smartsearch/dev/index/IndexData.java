package com.hihonor.smartsearch.dev.index;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.hihonor.searchservice.transport.AndroidFile;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One document of an index: its fields, each with one or more values (strings, numbers,
 * booleans, nested documents or files). In JSON each field is an array of its values.
 */
public class IndexData implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Writes and reads an IndexData (or a subclass with a no-argument constructor) as JSON.
     */
    public static final Adapter D_SERIALIZER = new Adapter();

    private final Map<String, Object[]> values = new LinkedHashMap<>();

    public IndexData() {
    }

    public IndexData(IndexData other) {
        if (other != null) {
            values.putAll(other.values);
        }
    }

    public Map<String, Object[]> getValues() {
        return values;
    }

    /**
     * Sets the field's values (replacing earlier ones); no value removes the field.
     */
    public IndexData put(String key, Object... fieldValues) {
        if (fieldValues == null || fieldValues.length == 0 || (fieldValues.length == 1 && fieldValues[0] == null)) {
            values.remove(key);
        } else {
            values.put(key, fieldValues.clone());
        }
        return this;
    }

    public boolean has(String key) {
        return values.containsKey(key);
    }

    /**
     * The field's first value, or null.
     */
    public Object get(String key) {
        Object[] fieldValues = values.get(key);
        return fieldValues == null || fieldValues.length == 0 ? null : fieldValues[0];
    }

    /**
     * The field's first value as text, or null.
     */
    public String getAsString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("IndexData{");
        for (Map.Entry<String, Object[]> entry : values.entrySet()) {
            sb.append(entry.getKey()).append('=').append(java.util.Arrays.toString(entry.getValue())).append(", ");
        }
        return sb.append('}').toString();
    }

    /**
     * JSON form of index documents.
     */
    public static final class Adapter implements JsonSerializer<IndexData>, JsonDeserializer<IndexData> {
        @Override
        public JsonElement serialize(IndexData src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject object = new JsonObject();
            for (Map.Entry<String, Object[]> entry : src.values.entrySet()) {
                JsonArray array = new JsonArray();
                for (Object value : entry.getValue()) {
                    if (value instanceof IndexData) {
                        array.add(serialize((IndexData) value, IndexData.class, context));
                    } else if (value instanceof Number) {
                        array.add((Number) value);
                    } else if (value instanceof Boolean) {
                        array.add((Boolean) value);
                    } else if (value instanceof AndroidFile) {
                        array.add(context.serialize(value, AndroidFile.class));
                    } else if (value != null) {
                        array.add(value.toString());
                    }
                }
                object.add(entry.getKey(), array);
            }
            return object;
        }

        @Override
        public IndexData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            IndexData data = newInstance(typeOfT);
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                JsonElement element = entry.getValue();
                JsonArray array;
                if (element.isJsonArray()) {
                    array = element.getAsJsonArray();
                } else {
                    array = new JsonArray();
                    array.add(element);
                }
                Object[] fieldValues = new Object[array.size()];
                for (int i = 0; i < array.size(); i++) {
                    fieldValues[i] = read(array.get(i), context);
                }
                data.values.put(entry.getKey(), fieldValues);
            }
            return data;
        }

        private Object read(JsonElement element, JsonDeserializationContext context) {
            if (element == null || element.isJsonNull()) {
                return null;
            }
            if (element.isJsonObject()) {
                JsonObject object = element.getAsJsonObject();
                if (object.has("filePath") && object.has("uniqueFileName")) {
                    return context.deserialize(object, AndroidFile.class);
                }
                return deserialize(object, IndexData.class, context);
            }
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            }
            if (primitive.isNumber()) {
                String text = primitive.getAsString();
                return text.contains(".") || text.contains("e") || text.contains("E")
                        ? (Object) primitive.getAsDouble() : (Object) primitive.getAsLong();
            }
            return primitive.getAsString();
        }

        private static IndexData newInstance(Type type) {
            if (type instanceof Class && IndexData.class.isAssignableFrom((Class<?>) type)) {
                try {
                    return (IndexData) ((Class<?>) type).getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    return new IndexData();
                }
            }
            return new IndexData();
        }
    }
}
