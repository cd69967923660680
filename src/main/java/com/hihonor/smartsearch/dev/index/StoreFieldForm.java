package com.hihonor.smartsearch.dev.index;

/**
 * A field that is only stored and returned with hits.
 */
public class StoreFieldForm extends IndexForm {
    public StoreFieldForm(String fieldName) {
        super("store", fieldName, Store.YES, Search.NO, Sort.NO, null, IndexSupport.supportNone(), null);
    }
}
