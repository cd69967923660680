// Index change notifications of the search service.
package com.hihonor.searchservice;

interface IIndexChangeCallback {
    void onChange(String indexName, in List<String> ids);
}
