package com.hihonor.searchservice.basic.kit.search;

import com.hihonor.smartsearch.dev.response.HitDoc;

import java.util.List;

/**
 * The hits of one domain (index) of a global search.
 */
public class GroupResult {
    private final String domain;

    private final List<HitDoc> hits;

    public GroupResult(String domain, List<HitDoc> hits) {
        this.domain = domain;
        this.hits = hits;
    }

    public String domain() {
        return domain;
    }

    public List<HitDoc> hits() {
        return hits;
    }
}
