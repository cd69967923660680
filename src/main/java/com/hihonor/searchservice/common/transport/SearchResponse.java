package com.hihonor.searchservice.common.transport;

import com.hihonor.smartsearch.dev.response.HitDoc;
import com.hihonor.smartsearch.dev.response.Response;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Answer of a search: how many documents matched, the hits of the requested page and the
 * buckets of each requested aggregation.
 */
public class SearchResponse extends Response {
    private static final long serialVersionUID = 1L;

    private long total;

    private List<HitDoc> hits;

    private Map<String, List<Bucket>> aggregations;

    private SearchResponse(Builder builder) {
        super(builder);
        this.total = builder.total;
        this.hits = builder.hits;
        this.aggregations = builder.aggregations;
    }

    public static SearchResponse of(Function<Builder, ObjectBuilder<SearchResponse>> fn) {
        return fn.apply(new Builder()).build();
    }

    public long total() {
        return total;
    }

    public List<HitDoc> hits() {
        return hits == null ? new ArrayList<>() : hits;
    }

    public Map<String, List<Bucket>> aggregations() {
        return aggregations == null ? new LinkedHashMap<>() : aggregations;
    }

    /**
     * One bucket of an aggregation: a value and how many documents have it.
     */
    public static class Bucket implements Serializable {
        private static final long serialVersionUID = 1L;

        private final String key;

        private final long docCount;

        public Bucket(String key, long docCount) {
            this.key = key;
            this.docCount = docCount;
        }

        public String key() {
            return key;
        }

        public long docCount() {
            return docCount;
        }
    }

    public static class Builder extends Response.AbstractBuilder<SearchResponse, Builder> {
        private long total;

        private List<HitDoc> hits = new ArrayList<>();

        private Map<String, List<Bucket>> aggregations = new LinkedHashMap<>();

        public final Builder total(long value) {
            this.total = value;
            return this;
        }

        public final Builder hits(List<HitDoc> value) {
            this.hits = value;
            return this;
        }

        public final Builder aggregations(Map<String, List<Bucket>> value) {
            this.aggregations = value;
            return this;
        }

        @Override
        protected Class<SearchResponse> responseClass() {
            return SearchResponse.class;
        }

        @Override
        protected SearchResponse create() {
            return new SearchResponse(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
