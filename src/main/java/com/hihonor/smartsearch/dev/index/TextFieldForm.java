package com.hihonor.smartsearch.dev.index;

import java.util.function.Function;

/**
 * A text field, split into words by its analyzer and searched by its queries.
 */
public class TextFieldForm extends IndexForm {
    public TextFieldForm(String fieldName, Store store, Search search, Sort sort, String analyzer,
            IndexSupport indexSupport, Function<QueryBuilder, QueryBuilder> queries) {
        super("text", fieldName, store, search, sort, analyzer, indexSupport, queries);
    }
}
