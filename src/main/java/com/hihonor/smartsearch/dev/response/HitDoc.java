package com.hihonor.smartsearch.dev.response;

import com.hihonor.smartsearch.dev.index.IndexData;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

/**
 * One document a search found: the index it is in, its id and score, the document and its
 * highlighted fields.
 */
public class HitDoc implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String index;

    private final String id;

    private final float score;

    private final IndexData doc;

    private final Map<String, String> highlight;

    public HitDoc(String index, String id, float score, IndexData doc, Map<String, String> highlight) {
        this.index = index;
        this.id = id;
        this.score = score;
        this.doc = doc;
        this.highlight = highlight;
    }

    public String index() {
        return index;
    }

    public String id() {
        return id;
    }

    public float score() {
        return score;
    }

    public IndexData doc() {
        return doc;
    }

    public Map<String, String> highlight() {
        return highlight == null ? Collections.emptyMap() : highlight;
    }
}
