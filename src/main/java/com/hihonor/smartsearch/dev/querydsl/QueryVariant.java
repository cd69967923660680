/*
 * Each query type reports its Kind and can wrap itself into a Query.
 */
package com.hihonor.smartsearch.dev.querydsl;

public interface QueryVariant {

    Query.Kind queryKind();

    default Query toQuery() {
        return new Query(this);
    }
}
