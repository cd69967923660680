package com.hihonor.searchservice.basic.kit.search;

import com.hihonor.searchservice.common.transport.SearchResponse;
import com.hihonor.smartsearch.dev.response.HitDoc;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.WithJsonObjectBuilderBase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * A search over several domains, its hits grouped by domain (the hit's index) in the order the
 * domains first appear. A failed search has no groups.
 */
public class GlobalSearchResponse {
    private final boolean successful;

    private final int code;

    private final String message;

    private final long total;

    private final List<GroupResult> groupResults;

    private GlobalSearchResponse(Builder builder) {
        this.successful = builder.successful;
        this.code = builder.code;
        this.message = builder.message;
        this.total = builder.total;
        this.groupResults = builder.groupResults;
    }

    public static GlobalSearchResponse of(Function<Builder, ObjectBuilder<GlobalSearchResponse>> fn) {
        return fn.apply(new Builder()).build();
    }

    public boolean isSuccessful() {
        return successful;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public long total() {
        return total;
    }

    public List<GroupResult> groupResults() {
        return groupResults;
    }

    public static class Builder extends WithJsonObjectBuilderBase<Builder> implements ObjectBuilder<GlobalSearchResponse> {
        private boolean successful;

        private int code;

        private String message;

        private long total;

        private List<GroupResult> groupResults = new ArrayList<>();

        /**
         * Takes the outcome of a search and groups its hits by domain.
         */
        public final Builder from(SearchResponse response) {
            if (response == null) {
                this.successful = false;
                return this;
            }
            this.successful = response.isSuccessful();
            this.code = response.getCode();
            this.message = response.getMessage();
            this.total = response.total();
            Map<String, List<HitDoc>> groups = new LinkedHashMap<>();
            if (response.isSuccessful()) {
                for (HitDoc hit : response.hits()) {
                    String domain = hit.index() != null ? hit.index()
                            : hit.doc() == null ? null : hit.doc().getAsString("domain");
                    groups.computeIfAbsent(domain, key -> new ArrayList<>()).add(hit);
                }
            }
            List<GroupResult> results = new ArrayList<>();
            for (Map.Entry<String, List<HitDoc>> entry : groups.entrySet()) {
                results.add(new GroupResult(entry.getKey(), entry.getValue()));
            }
            this.groupResults = results;
            return this;
        }

        @Override
        public GlobalSearchResponse build() {
            checkSingleUse();
            return new GlobalSearchResponse(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
