package com.hihonor.smartsearch.dev.index;

import com.hihonor.smartsearch.dev.querydsl.ContainsQuery;
import com.hihonor.smartsearch.dev.querydsl.MatchPhraseQuery;
import com.hihonor.smartsearch.dev.querydsl.MatchQuery;
import com.hihonor.smartsearch.dev.querydsl.PrefixQuery;
import com.hihonor.smartsearch.dev.querydsl.Query;
import com.hihonor.smartsearch.dev.querydsl.RangeQuery;
import com.hihonor.smartsearch.dev.querydsl.TermQuery;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * How one field of an index is kept and searched: whether it is stored, searched and sortable,
 * which text variants (homonyms, synonyms, pinyin ...) are indexed, and the queries a keyword
 * search runs on it.
 */
public abstract class IndexForm {
    /** Whether the field's value is stored and returned with hits. */
    public enum Store { YES, NO }

    /** Whether the field is searched. */
    public enum Search { YES, NO }

    /** Whether hits can be sorted by the field. */
    public enum Sort { YES, NO }

    /** Whether homophones are indexed. */
    public enum Homonym { YES, NO }

    /** Whether synonyms are indexed. */
    public enum Synonym { YES, NO }

    /** Whether the pinyin is indexed. */
    public enum Phonetic { YES, NO }

    /** Whether the pinyin initials are indexed. */
    public enum PhoneticFirstLetter { YES, NO }

    /** Whether the text is normalised before indexing. */
    public enum Pretreatment { YES, NO }

    /** Whether the original text is also indexed without case. */
    public enum CaseInsensitive { YES, NO }

    private final String formType;

    private final String fieldName;

    private final Store store;

    private final Search search;

    private final Sort sort;

    private final String analyzer;

    private final IndexSupport indexSupport;

    private final List<Query> queries;

    private CaseInsensitive original;

    private FetchConfig fetch = FetchConfig.fetch();

    protected IndexForm(String formType, String fieldName, Store store, Search search, Sort sort, String analyzer,
            IndexSupport indexSupport, Function<QueryBuilder, QueryBuilder> queries) {
        this.formType = formType;
        this.fieldName = fieldName;
        this.store = store;
        this.search = search;
        this.sort = sort;
        this.analyzer = analyzer;
        this.indexSupport = indexSupport == null ? IndexSupport.supportNone() : indexSupport;
        this.queries = queries == null ? new ArrayList<>() : queries.apply(new QueryBuilder()).queries;
    }

    public String getFormType() {
        return formType;
    }

    public String getFieldName() {
        return fieldName;
    }

    public Store getStore() {
        return store;
    }

    public Search getSearch() {
        return search;
    }

    public Sort getSort() {
        return sort;
    }

    public String getAnalyzer() {
        return analyzer;
    }

    public IndexSupport getIndexSupport() {
        return indexSupport;
    }

    public List<Query> getQueries() {
        return queries;
    }

    public CaseInsensitive getOriginal() {
        return original;
    }

    public void setOriginal(CaseInsensitive original) {
        this.original = original;
    }

    public FetchConfig getFetch() {
        return fetch;
    }

    public void setFetch(FetchConfig fetch) {
        this.fetch = fetch;
    }

    /**
     * Which text variants of the field are indexed.
     */
    public static final class IndexSupport {
        private final Homonym homonym;

        private final Synonym synonym;

        private final Phonetic phonetic;

        private final PhoneticFirstLetter phoneticFirstLetter;

        private final Pretreatment pretreatment;

        private IndexSupport(Homonym homonym, Synonym synonym, Phonetic phonetic,
                PhoneticFirstLetter phoneticFirstLetter, Pretreatment pretreatment) {
            this.homonym = homonym;
            this.synonym = synonym;
            this.phonetic = phonetic;
            this.phoneticFirstLetter = phoneticFirstLetter;
            this.pretreatment = pretreatment;
        }

        public static IndexSupport support(Homonym homonym, Synonym synonym, Phonetic phonetic,
                PhoneticFirstLetter phoneticFirstLetter, Pretreatment pretreatment) {
            return new IndexSupport(homonym, synonym, phonetic, phoneticFirstLetter, pretreatment);
        }

        public static IndexSupport supportNone() {
            return new IndexSupport(Homonym.NO, Synonym.NO, Phonetic.NO, PhoneticFirstLetter.NO, Pretreatment.NO);
        }

        public Homonym getHomonym() {
            return homonym;
        }

        public Synonym getSynonym() {
            return synonym;
        }

        public Phonetic getPhonetic() {
            return phonetic;
        }

        public PhoneticFirstLetter getPhoneticFirstLetter() {
            return phoneticFirstLetter;
        }

        public Pretreatment getPretreatment() {
            return pretreatment;
        }
    }

    /**
     * Whether the field's value is returned with hits.
     */
    public static final class FetchConfig {
        private final boolean fetch;

        private FetchConfig(boolean fetch) {
            this.fetch = fetch;
        }

        public static FetchConfig fetch() {
            return new FetchConfig(true);
        }

        public static FetchConfig noFetch() {
            return new FetchConfig(false);
        }

        public boolean isFetch() {
            return fetch;
        }
    }

    /**
     * Collects the queries a keyword search runs on the field.
     */
    public static final class QueryBuilder {
        private final List<Query> queries = new ArrayList<>();

        public QueryBuilder match(Function<MatchQuery.Builder, ObjectBuilder<MatchQuery>> fn) {
            queries.add(fn.apply(new MatchQuery.Builder()).build().toQuery());
            return this;
        }

        public QueryBuilder matchPhrase(Function<MatchPhraseQuery.Builder, ObjectBuilder<MatchPhraseQuery>> fn) {
            queries.add(fn.apply(new MatchPhraseQuery.Builder()).build().toQuery());
            return this;
        }

        public QueryBuilder prefix(Function<PrefixQuery.Builder, ObjectBuilder<PrefixQuery>> fn) {
            queries.add(fn.apply(new PrefixQuery.Builder()).build().toQuery());
            return this;
        }

        public QueryBuilder term(Function<TermQuery.Builder, ObjectBuilder<TermQuery>> fn) {
            queries.add(fn.apply(new TermQuery.Builder()).build().toQuery());
            return this;
        }

        public QueryBuilder contains(Function<ContainsQuery.Builder, ObjectBuilder<ContainsQuery>> fn) {
            queries.add(fn.apply(new ContainsQuery.Builder()).build().toQuery());
            return this;
        }

        public QueryBuilder range(Function<RangeQuery.Builder, ObjectBuilder<RangeQuery>> fn) {
            queries.add(fn.apply(new RangeQuery.Builder()).build().toQuery());
            return this;
        }
    }
}
