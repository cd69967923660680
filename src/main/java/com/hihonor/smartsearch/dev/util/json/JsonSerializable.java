package com.hihonor.smartsearch.dev.util.json;

/**
 * An object sent to the search service as JSON.
 */
public interface JsonSerializable {
    default String toJson() {
        return GsonEx.getGson().toJson(this);
    }
}
