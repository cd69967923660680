package com.hihonor.smartsearch.dev.index;

/**
 * The field that identifies a document in its index (stored, not searched).
 */
public class PrimaryKeyFieldForm extends IndexForm {
    public PrimaryKeyFieldForm(String fieldName) {
        super("primaryKey", fieldName, Store.YES, Search.NO, Sort.NO, null, IndexSupport.supportNone(), null);
    }
}
