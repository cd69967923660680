package com.hihonor.searchservice.basic.kit.listener;

import java.util.List;

/**
 * Told when documents of an index change.
 */
public interface IIndexChangeListener {
    /**
     * @param indexName the index that changed
     * @param ids the ids of the documents inserted, updated or deleted
     */
    void onChange(String indexName, List<String> ids);
}
