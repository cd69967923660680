/*
 * Declares the abstract lifecycle, indexing, configuration and reporting operations a
 * search-service client must provide, and adds concrete convenience layers over the single
 * abstract search(SearchRequest). The builder-based search and count overloads and the
 * keyword-based global search overloads each build a SearchRequest and funnel into that method, so
 * a subclass implements raw search once. Global search defaults to 10 results and an empty
 * preference, asks for highlighting on four text fields and a terms aggregation on the domain
 * field, then wraps the raw result in a GlobalSearchResponse. count reuses search with size 0 and
 * keeps only the total.
 */
package com.hihonor.searchservice.basic.kit;

import com.hihonor.searchservice.basic.kit.listener.IIndexChangeListener;
import com.hihonor.searchservice.basic.kit.search.GlobalSearchResponse;
import com.hihonor.searchservice.common.model.SwitchType;
import com.hihonor.searchservice.common.transport.SearchResponse;
import com.hihonor.smartsearch.dev.index.IndexData;
import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.querydsl.CountRequest;
import com.hihonor.smartsearch.dev.querydsl.Highlight;
import com.hihonor.smartsearch.dev.querydsl.Query;
import com.hihonor.smartsearch.dev.querydsl.SearchRequest;
import com.hihonor.smartsearch.dev.response.CountResponse;
import com.hihonor.smartsearch.dev.response.CreateResponse;
import com.hihonor.smartsearch.dev.response.DeleteFormResponse;
import com.hihonor.smartsearch.dev.response.DeleteResponse;
import com.hihonor.smartsearch.dev.response.GetFormResponse;
import com.hihonor.smartsearch.dev.response.SetFormResponse;
import com.hihonor.smartsearch.dev.response.UpdateResponse;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

/**
 * Client基类
 *
 */
public abstract class SearchServiceClientBase {

    public abstract boolean isSupportSearchService();

    public abstract boolean connect();


    public abstract long getServerVersion();

    public abstract long getClientVersion();

    public abstract boolean isIndexCompatible(String indexName);

    public abstract void released();

    public abstract void registerIndexChangeListener(String indexName, IIndexChangeListener indexChangeListener);

    public abstract void unRegisterIndexChangeListener(String indexName, IIndexChangeListener indexChangeListener);

    public abstract CreateResponse insert(String indexName,
                                          List<IndexData> indexData);

    public abstract UpdateResponse update(String indexName,
                                          List<IndexData> indexData);

    public abstract UpdateResponse updatePart(String indexName,
                                              List<IndexData> indexData);

    public abstract DeleteResponse delete(String indexName, List<IndexData> indexData);

    public abstract DeleteResponse deleteByQuery(String indexName, Query query);

    /**
     * The one search entry point subclasses implement; every other search and count overload here
     * ends in this call.
     */
    public abstract SearchResponse search(SearchRequest searchRequest);

    public SearchResponse search(
            Function<SearchRequest.Builder, ObjectBuilder<SearchRequest>> fn) {
        // fn receives a fresh builder and may configure and return it; whatever ObjectBuilder it
        // returns is built and searched.
        ObjectBuilder<SearchRequest> objectBuilder = fn.apply(new SearchRequest.Builder());
        return search(objectBuilder.build());
    }

    public GlobalSearchResponse search(String key, String[] indexes) {
        // Default result size is 10.
        return search(key, indexes, 10);
    }

    public GlobalSearchResponse search(String key, String[] indexes, int size) {
        // The empty preference is passed on as the request name.
        return search(key, "", indexes, size);
    }

    public GlobalSearchResponse search(String key, String preference, String[] indexes) {
        return search(key, preference, indexes, 10);
    }

    /**
     * 整合搜索
     */
    public GlobalSearchResponse search(String key, String preference,
                                       String[] indexes, int size) {
        SearchResponse searchResponse = this.search(searchRequestBuilder -> {
            // Arrays.asList throws NullPointerException on a null indexes array; highlighting
            // covers title, subTitle, description and content, and a terms aggregation named
            // "global_search" groups hits by their domain value.
            searchRequestBuilder
                    .queryString(key)
                    .explain(true)
                    .name(preference)
                    .size(size)
                    .index(Arrays.asList(indexes))
                    .highLight(new Highlight(Arrays.asList("title", "subTitle", "description", "content")))
                    .aggregations("global_search", aggregationBuilder -> aggregationBuilder.terms(
                            aggregationChain -> aggregationChain.field("domain")
                    ));
            // Returns the same builder it configured, which search(Function) then builds.
            return searchRequestBuilder;
        });
        // The raw response is converted into the global search response form through its builder.
        return GlobalSearchResponse.of(builder -> builder.from(searchResponse));
    }

    public abstract boolean initSearch(String[] indexes);

    public abstract boolean setSearchSwitch(SwitchType id, boolean isOpen);

    public abstract List<String> getAccessDomains();

    public abstract List<String> getCloudCrawler(String domain);

    public abstract void setCloudCrawler(String domain, List<String> crawler);

    public abstract boolean isSupportAbility(int value);

    public abstract String hashForFile(File file);

    public abstract SetFormResponse setIndexForm(String indexName, List<IndexForm> indexForm,
                                                 int formVersion);

    public abstract DeleteFormResponse clearIndexData(String indexName);

    public abstract DeleteFormResponse clearIndexForm(String indexName);

    public abstract GetFormResponse getIndexForm(String indexName);

    public abstract void docClick(String indexName, String id, int rank, String reqID);

    public abstract void itemClick(String indexName,
                                   String start, String end,
                                   String reqID);

    public abstract void pageExposure();

    public abstract void floorOperation(String indexName,
                                        String click,
                                        String area);

    public abstract void floorExposure(String indexName, String area);

    public CountResponse count(Function<CountRequest.Builder, ObjectBuilder<CountRequest>> fn) {
        ObjectBuilder<CountRequest> countRb = fn.apply(new CountRequest.Builder());
        // Builds the request from a fresh builder and delegates to count(CountRequest).
        return count(countRb.build());
    }

    public CountResponse count(CountRequest countRequest) {
        // Each CountRequest field is copied across unchanged, and size(0) requests no hit
        // documents, since only the total is used.
        SearchResponse searchResponse = this.search(s -> s
                .queryString(countRequest.queryString())
                .index(countRequest.index())
                .name(countRequest.name())
                .timeout(countRequest.timeout())
                .query(countRequest.query())
                .size(0)
                .postFilter(countRequest.postFilter())
                .defaultOperator(countRequest.defaultOperator())
                .minScore(countRequest.minScore())
        );
        // Hits and aggregations in the search response are discarded; only the total survives.
        return CountResponse.of(builder -> builder.total(searchResponse.total()));
    }

}
