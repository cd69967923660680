package com.hihonor.searchservice.common.transport;

import com.hihonor.smartsearch.dev.index.IndexData;

/**
 * Base of the typed index documents; self() returns the concrete document for chained setters.
 *
 * @param <T> the concrete document
 */
public abstract class CommonSchema<T extends CommonSchema<T>> extends IndexData {
    private static final long serialVersionUID = 1L;

    protected CommonSchema() {
    }

    protected CommonSchema(IndexData indexData) {
        super(indexData);
    }

    public abstract T self();

    /**
     * The document's title, as search results show it.
     */
    public String getTitle() {
        return getAsString(CommonItem.TITLE);
    }

    public T setTitle(String title) {
        put(CommonItem.TITLE, title);
        return self();
    }
}
