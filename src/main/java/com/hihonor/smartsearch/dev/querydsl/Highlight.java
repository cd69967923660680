package com.hihonor.smartsearch.dev.querydsl;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The fields whose matched text the search marks in its hits.
 */
public class Highlight {
    private final List<String> fields;

    public Highlight(List<String> fields) {
        this.fields = fields == null ? new ArrayList<>() : new ArrayList<>(fields);
    }

    public List<String> fields() {
        return fields;
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }
}
