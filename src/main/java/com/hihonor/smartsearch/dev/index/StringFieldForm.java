package com.hihonor.smartsearch.dev.index;

import java.util.function.Function;

/**
 * A field whose value is matched as a whole string.
 */
public class StringFieldForm extends IndexForm {
    public StringFieldForm(String fieldName, Store store, Search search) {
        this(fieldName, store, search, IndexSupport.supportNone(), Sort.NO);
    }

    public StringFieldForm(String fieldName, Store store, Search search, IndexSupport indexSupport, Sort sort) {
        this(fieldName, store, search, indexSupport, sort, null);
    }

    public StringFieldForm(String fieldName, Store store, Search search, IndexSupport indexSupport, Sort sort,
            Function<QueryBuilder, QueryBuilder> queries) {
        super("string", fieldName, store, search, sort, null, indexSupport, queries);
    }
}
