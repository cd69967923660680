package com.hihonor.smartsearch.dev.index;

/**
 * A stored field hits can be sorted and grouped by.
 */
public class SortedFieldForm extends IndexForm {
    public SortedFieldForm(String fieldName) {
        super("sorted", fieldName, Store.YES, Search.NO, Sort.YES, null, IndexSupport.supportNone(), null);
    }
}
