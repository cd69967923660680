package com.hihonor.smartsearch.dev.util.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hihonor.smartsearch.dev.index.IndexData;
import com.hihonor.smartsearch.dev.querydsl.FieldValue;
import com.hihonor.smartsearch.dev.querydsl.Query;
import com.hihonor.smartsearch.dev.querydsl.aggregation.Aggregation;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The search SDK's Gson. Type adapters are registered by the classes that need them (the DSL's
 * tagged unions, the index items); the Gson is rebuilt after each registration.
 */
public final class GsonEx {
    private static final Map<Type, Object> ADAPTERS = new LinkedHashMap<>();

    private static final Map<Type, Object> HIERARCHY_ADAPTERS = new LinkedHashMap<>();

    private static volatile Gson gson;

    static {
        FieldValue.Adapter fieldValue = new FieldValue.Adapter();
        ADAPTERS.put(FieldValue.class, fieldValue);
        Query.Adapter query = new Query.Adapter();
        ADAPTERS.put(Query.class, query);
        ADAPTERS.put(Aggregation.class, new Aggregation.Serializer());
        HIERARCHY_ADAPTERS.put(Aggregation.class, new Aggregation.Deserializer());
        HIERARCHY_ADAPTERS.put(IndexData.class, IndexData.D_SERIALIZER);
    }

    private GsonEx() {
    }

    public static Gson getGson() {
        Gson current = gson;
        if (current == null) {
            synchronized (GsonEx.class) {
                if (gson == null) {
                    gson = build();
                }
                current = gson;
            }
        }
        return current;
    }

    public static synchronized void registerTypeAdapter(Type type, Object adapter) {
        ADAPTERS.put(type, adapter);
        gson = null;
    }

    public static synchronized void registerTypeHierarchyAdapter(Class<?> type, Object adapter) {
        HIERARCHY_ADAPTERS.put(type, adapter);
        gson = null;
    }

    private static Gson build() {
        GsonBuilder builder = new GsonBuilder().disableHtmlEscaping();
        for (Map.Entry<Type, Object> entry : HIERARCHY_ADAPTERS.entrySet()) {
            builder.registerTypeHierarchyAdapter((Class<?>) entry.getKey(), entry.getValue());
        }
        for (Map.Entry<Type, Object> entry : ADAPTERS.entrySet()) {
            builder.registerTypeAdapter(entry.getKey(), entry.getValue());
        }
        return builder.create();
    }
}
