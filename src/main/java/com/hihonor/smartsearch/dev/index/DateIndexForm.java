package com.hihonor.smartsearch.dev.index;

import java.util.function.Function;

/**
 * A date field (epoch milliseconds), searched by ranges.
 */
public class DateIndexForm extends IndexForm {
    public DateIndexForm(String fieldName, Search search, Sort sort, Function<QueryBuilder, QueryBuilder> queries) {
        super("date", fieldName, Store.YES, search, sort, null, IndexSupport.supportNone(), queries);
    }
}
