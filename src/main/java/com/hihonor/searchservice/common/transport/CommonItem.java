/*
 * Defines the shared field keys of search records and the index mapping built from them.
 * getCommonSchema lists one form per common field. The static helpers each build a TextFieldForm
 * or DateIndexForm from store, search, sort and index-support flags, plus a lambda that adds the
 * queries run against the field (match, prefix, matchPhrase, term, contains or range). Several
 * helpers derive per-query boosts from one boost argument and set case-insensitive original
 * matching after construction. AppItem.getAppSchema uses these helpers and appends
 * getCommonSchema.
 */
package com.hihonor.searchservice.common.transport;

import com.hihonor.smartsearch.dev.index.DateIndexForm;
import com.hihonor.smartsearch.dev.index.IndexData;
import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.index.IndexForm.CaseInsensitive;
import com.hihonor.smartsearch.dev.index.IndexForm.FetchConfig;
import com.hihonor.smartsearch.dev.index.IndexForm.Homonym;
import com.hihonor.smartsearch.dev.index.IndexForm.IndexSupport;
import com.hihonor.smartsearch.dev.index.IndexForm.Phonetic;
import com.hihonor.smartsearch.dev.index.IndexForm.PhoneticFirstLetter;
import com.hihonor.smartsearch.dev.index.IndexForm.Pretreatment;
import com.hihonor.smartsearch.dev.index.IndexForm.Search;
import com.hihonor.smartsearch.dev.index.IndexForm.Sort;
import com.hihonor.smartsearch.dev.index.IndexForm.Store;
import com.hihonor.smartsearch.dev.index.IndexForm.Synonym;
import com.hihonor.smartsearch.dev.index.PrimaryKeyFieldForm;
import com.hihonor.smartsearch.dev.index.SortedFieldForm;
import com.hihonor.smartsearch.dev.index.StoreFieldForm;
import com.hihonor.smartsearch.dev.index.StringFieldForm;
import com.hihonor.smartsearch.dev.index.TextFieldForm;
import com.hihonor.smartsearch.dev.querydsl.ContainsQuery;
import com.hihonor.smartsearch.dev.querydsl.Operator;
import com.hihonor.smartsearch.dev.util.json.GsonEx;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用数据定义
 */
public final class CommonItem extends CommonSchema<CommonItem> {
    /**
     * 标识符
     */
    public static final String IDENTIFIER = "identifier";

    /**
     * 副标题
     */
    public static final String SUB_TITLE = "subTitle";

    /**
     * 标题
     */
    public static final String TITLE = "title";

    /**
     * 返回稿id
     */
    public static final String CONVERSATION_ID = "conversationId";

    /**
     * 领域名称
     */
    public static final String DOMAIN_NAME = "domainName";

    /**
     * 别名
     */
    public static final String ALTERNATE_NAME = "alternateName";

    /**
     * 关键字
     */
    public static final String KEYWORDS = "keywords";

    /**
     * 创建时间显示
     */
    public static final String DATE_CREATE_DISPLAY = "dateCreateDisplay";


    /**
     * 分类
     */
    public static final String CATEGORY = "category";

    /**
     * 类型
     */
    public static final String CONTENT_TYPE = "contentType";

    /**
     * 创建时间
     */
    public static final String DATE_CREATE = "dateCreate";

    /**
     * 描述
     */
    public static final String DESCRIPTION = "description";

    /**
     * 内容
     */
    public static final String CONTENT = "content";

    /**
     * URL
     */
    public static final String URL = "url";

    /**
     * keywordsProb
     */
    public static final String KEYWORDS_PROB = "keywordsProb";

    /**
     * thumbnailUrl
     */
    public static final String THUMBNAIL_URL = "thumbnailUrl";

    /**
     * thumbnailData
     */
    public static final String THUMBNAIL_DATA = "thumbnailData";

    /**
     * darkModeIcon
     */
    public static final String DARK_MODE_ICON = "darkModeIcon";

    /**
     * 手机用户userId
     */
    public static final String USER_ID = "user_id";

    /**
     * 是否显示
     */
    public static final String IS_VISIBLE = "is_visible";

    /**
     * validateUrl
     */
    public static final String VALIDATE_URL = "validate_url";

    /**
     * 潜在行为字段名
     */
    public static final String POTENTIAL_ACTION = "potentialAction";

    /**
     * domain
     */
    public static final String DOMAIN = "domain";

    /**
     * 冗余字段1
     */
    public static final String EXTENSION_FIELD_FIRST = "extensionFieldFirst";

    /**
     * 冗余字段2
     */
    public static final String EXTENSION_FIELD_SECOND = "extensionFieldSecond";

    /**
     * 包名
     */
    public static final String PACKAGE_NAME = "pkgname";

    private static final long serialVersionUID = 0;

    /**
     * 序列化数据
     */
    static {
        // Runs once at class initialization, tying CommonItem to IndexData.D_SERIALIZER in GsonEx.
        GsonEx.registerTypeAdapter(CommonItem.class, IndexData.D_SERIALIZER);
    }

    /**
     * constructor
     */
    public CommonItem() {

    }

    /**
     * constructor
     *
     * @param indexData indexData
     */
    public CommonItem(IndexData indexData) {
        super(indexData);
    }

    /**
     * 获取通用使用的映射
     *
     * @return 映射
     */
    public static List<IndexForm> getCommonSchema() {
        // A new list is built on each call, with forms in a fixed order. The text boosts rank the
        // fields: title 10, alternateName 9, subTitle 8, description and content 7.
        List<IndexForm> result = new ArrayList<>();

        // identifier is the only primary-key form in this list.
        PrimaryKeyFieldForm identifierForm = new PrimaryKeyFieldForm(IDENTIFIER);
        result.add(identifierForm);

        // conversationId is stored with the record but Search.NO keeps it out of search.
        StringFieldForm conversationIdForm =
                new StringFieldForm(CONVERSATION_ID, Store.YES, Search.NO);
        result.add(conversationIdForm);

        // title, subTitle and alternateName all pass phraseSynonym true, so their phrase queries
        // also match by phonetic first letter. At boost 10, title's match query runs at 9.
        TextFieldForm titleForm = setShortTextIndexForm(TITLE, "normalAnalyzer", true, 10);
        result.add(titleForm);

        TextFieldForm subTitleForm = setShortTextIndexForm(SUB_TITLE, "normalAnalyzer", true, 8);
        result.add(subTitleForm);

        // domain is a sorted form, with no text analysis or queries configured here.
        SortedFieldForm domainForm = new SortedFieldForm(DOMAIN);
        result.add(domainForm);

        StringFieldForm domainNameForm = new StringFieldForm(DOMAIN_NAME, Store.YES, Search.NO);
        result.add(domainNameForm);

        TextFieldForm alternateNameForm = setShortTextIndexForm(ALTERNATE_NAME, "normalAnalyzer", true, 9);
        result.add(alternateNameForm);

        // keywords is searched as a whole string with only pretreatment enabled, so no homonym,
        // synonym or phonetic variants are indexed for it.
        StringFieldForm keywordsForm = new StringFieldForm(KEYWORDS, Store.YES, Search.YES,
                IndexSupport.support(Homonym.NO, Synonym.NO, Phonetic.NO, PhoneticFirstLetter.NO,
                        Pretreatment.YES), Sort.NO);
        result.add(keywordsForm);

        // category enables homonym and phonetic support, and its single term query matches on
        // phonetic, homonym and original forms.
        StringFieldForm categoryForm = new StringFieldForm(CATEGORY, Store.YES, Search.YES,
                IndexSupport.support(
                        Homonym.YES, Synonym.NO, Phonetic.YES, PhoneticFirstLetter.NO, Pretreatment.YES), Sort.NO,
                builder -> builder
                        .term(termQueryBuilder -> termQueryBuilder
                                .phonetic(true)
                                .homonym(true)
                                .original(true)
                                .field(CATEGORY)));
        // Makes the original-form comparison in category's term query ignore case.
        categoryForm.setOriginal(CaseInsensitive.YES);
        result.add(categoryForm);

        // contentType is not searched and has no index support, but Sort.YES lets it order
        // results.
        StringFieldForm contentTypeForm = new StringFieldForm(CONTENT_TYPE, Store.YES, Search.NO,
                IndexSupport.supportNone(), Sort.YES);
        result.add(contentTypeForm);

        // dateCreate is both range-searchable as a date and sortable.
        DateIndexForm dateCreateForm = setDateIndexForm(DATE_CREATE, Search.YES, Sort.YES);
        result.add(dateCreateForm);

        // description uses the long-text form, which adds only prefix and zero-slop phrase queries
        // at boost 7, with no match or term query.
        TextFieldForm descriptionForm = setLongTextIndexForm(DESCRIPTION, "normalAnalyzer", 7);
        result.add(descriptionForm);

        TextFieldForm contentForm = setLongTextIndexForm(CONTENT, "normalAnalyzer", 7);
        // content is indexed exactly like description but gets a no-fetch config; the first two
        // extension fields get the same config.
        contentForm.setFetch(FetchConfig.noFetch());
        result.add(contentForm);

        // The forms from here through potentialAction are stored values with no search configured.
        // is_visible is a string form but also Search.NO.
        StoreFieldForm keywordsProbForm = new StoreFieldForm(KEYWORDS_PROB);
        result.add(keywordsProbForm);

        StoreFieldForm thumbnailUrlForm = new StoreFieldForm(THUMBNAIL_URL);
        result.add(thumbnailUrlForm);

        StoreFieldForm thumbnailDataForm = new StoreFieldForm(THUMBNAIL_DATA);
        result.add(thumbnailDataForm);

        StoreFieldForm darkModeIconForm = new StoreFieldForm(DARK_MODE_ICON);
        result.add(darkModeIconForm);

        StoreFieldForm userIdForm = new StoreFieldForm(USER_ID);
        result.add(userIdForm);

        StoreFieldForm urlForm = new StoreFieldForm(URL);
        result.add(urlForm);

        StoreFieldForm validateUrlForm = new StoreFieldForm(VALIDATE_URL);
        result.add(validateUrlForm);

        StringFieldForm isVisibleForm = new StringFieldForm(IS_VISIBLE, Store.YES, Search.NO);
        result.add(isVisibleForm);

        // 潜在行为字段
        StoreFieldForm potentialActionForm = new StoreFieldForm(POTENTIAL_ACTION);
        result.add(potentialActionForm);

        StoreFieldForm extensionFieldFirstForm = new StoreFieldForm(EXTENSION_FIELD_FIRST);
        extensionFieldFirstForm.setFetch(FetchConfig.noFetch());
        result.add(extensionFieldFirstForm);

        StoreFieldForm extensionFieldSecondForm = new StoreFieldForm(EXTENSION_FIELD_SECOND);
        extensionFieldSecondForm.setFetch(FetchConfig.noFetch());
        result.add(extensionFieldSecondForm);

        StoreFieldForm extensionFieldThird = new StoreFieldForm(EXTENSION_FIELD_SECOND);
        result.add(extensionFieldThird);

        return result;
    }

    /**
     * 设定短文本类型的索引方式
     * 包含 精确检索
     * 前缀检索
     * 拼音首字母检索
     * 同音检索
     * 同义词检索
     * 模糊包含检索 包含源字段
     *
     * @param fieldName 字段
     * @param analyzer  分词器名称
     * @param phraseSynonym 检索时查询的字段是否对短语同义
     * @param boost 权重
     * @return 映射结果
     */
    public static TextFieldForm setShortTextIndexForm(
            String fieldName, String analyzer, boolean phraseSynonym, float boost) {
        // Delegates with Sort.NO; the five-argument overload then passes originalIndex true, so
        // both shorter overloads reach the full builder.
        return setShortTextIndexForm(fieldName, analyzer, phraseSynonym, Sort.NO, boost);
    }

    /**
     * 设定短文本类型的索引方式
     * 包含 精确检索
     * 前缀检索
     * 拼音首字母检索
     * 同音检索
     * 同义词检索
     * 模糊包含检索 包含源字段
     *
     * @param fieldName 字段
     * @param analyzer  分词器名称
     * @param phraseSynonym 检索时查询的字段是否对短语同义
     * @param sort  排序
     * @param boost 权重
     * @return 映射结果
     */
    public static TextFieldForm setShortTextIndexForm(
            String fieldName, String analyzer, boolean phraseSynonym, Sort sort, float boost) {
        // Fixes originalIndex to true, which enables both the synonym flag on the match query and
        // the synonym term query.
        return setShortTextIndexForm(fieldName, analyzer, phraseSynonym, sort, boost, true);
    }

    /**
     * 设定短文本类型的索引方式
     * 包含 精确检索
     * 前缀检索
     * 拼音首字母检索
     * 同音检索
     * 同义词检索
     * 模糊包含检索 包含源字段
     *
     * @param fieldName 字段
     * @param analyzer  分词器名称
     * @param phraseSynonym 检索时查询的字段是否对短语同义
     * @param sort  排序
     * @param boost 权重
     * @param originalIndex 是否需要源字段检索
     * @return 映射结果
     */
    public static TextFieldForm setShortTextIndexForm(
            String fieldName, String analyzer, boolean phraseSynonym, Sort sort,
            float boost, boolean originalIndex) {
        // Stores and searches the field with homonym, synonym, phonetic, phonetic-first-letter and
        // pretreatment support. The lambda then adds the queries that use them.
        TextFieldForm result = new TextFieldForm(fieldName, Store.YES, Search.YES, sort, analyzer,
                IndexSupport.support(Homonym.YES, Synonym.YES, Phonetic.YES, PhoneticFirstLetter.YES, Pretreatment.YES),
                builder -> {
                    // The match query gets 90% of boost, which ranks it below the prefix and
                    // phrase queries: boost 10 gives 9 against 10, and boost 1 gives 0.9. Its
                    // synonym flag follows originalIndex.
                    builder.match(matchQuery -> matchQuery.boost(boost * 0.9f)
                                            .operator(Operator.And)
                                            .synonym(originalIndex)
                                            .field(fieldName))
                            .prefix(prefixQuery -> prefixQuery
                                    .boost(boost)
                                    .phonetic(true)
                                    .field(fieldName))
                            .prefix(prefixQuery -> prefixQuery
                                    .boost(boost)
                                    .original(true)
                                    .field(fieldName))
                            .matchPhrase(matchPhraseQuery -> {
                                // A zero-slop phrase analysed with standardAnalyzer that excludes
                                // the source field. phraseSynonym only toggles its
                                // phonetic-first-letter matching here.
                                matchPhraseQuery.slop(0)
                                        .boost(boost)
                                        .field(fieldName)
                                        .sourceField(false)
                                        .standard(true)
                                        .homonym(true)
                                        .phoneticFirstLetter(phraseSynonym)
                                        .phonetic(true)
                                        .analyzer("standardAnalyzer");
                                return matchPhraseQuery;
                            });
                    // Every call in getCommonSchema and AppItem.getAppSchema goes through the
                    // four-argument overload, so this synonym term query is added for all of them.
                    if (originalIndex) {
                        builder.term(termQuery -> termQuery.synonym(true)
                                .sourceField(false)
                                .field(fieldName));
                    }
                    // This is an exact string comparison, so only a field named app_name gets the
                    // number-only contains query; the same check appears in setShortLabelTextForm.
                    if (fieldName.equals(AppItem.APP_NAME)) {
                        builder.contains(containsQuery -> containsQuery.field(fieldName)
                                .support(ContainsQuery.Support.NUMBER_ONLY));
                    }
                    // Returning the builder hands the configured query set back to the
                    // TextFieldForm.
                    return builder;
                });
        // Applied after construction so that original-form matching, such as the original prefix
        // query, ignores case.
        result.setOriginal(CaseInsensitive.YES);
        return result;
    }

    /**
     * 设定短文本类型的索引方式
     * 不包含同义词与同音词
     *
     * @param fieldName 字段
     * @param sort  排序
     * @return 映射结果
     */
    public static TextFieldForm setShortHideTextForm(String fieldName, Sort sort) {
        // Has no boosts and no homonym or synonym support; only match, phonetic prefix and phrase
        // queries. Unlike setShortOriginalTextForm, it sets no case-insensitive original matching
        // and no phonetic flag on the match query.
        return new TextFieldForm(fieldName, Store.YES, Search.YES, sort, "normalAnalyzer",
                IndexSupport.support(Homonym.NO, Synonym.NO, Phonetic.YES, PhoneticFirstLetter.NO, Pretreatment.YES),
                builder -> {
                    builder.match(matchQuery -> matchQuery
                                    .operator(Operator.And)
                                    .field(fieldName))
                            .prefix(prefixQuery -> prefixQuery
                                    .phonetic(true)
                                    .field(fieldName))
                            .matchPhrase(matchPhraseQuery -> {
                                matchPhraseQuery.slop(0)
                                        .field(fieldName)
                                        .sourceField(false)
                                        .standard(true)
                                        .phonetic(true)
                                        .analyzer("standardAnalyzer");
                                return matchPhraseQuery;
                            });
                    return builder;
                });
    }

    /**
     * 设定短文本类型的索引方式，原文不区分大小写
     *
     * @param fieldName 字段
     * @param sort  排序
     * @return 映射结果
     */
    public static TextFieldForm setShortOriginalTextForm(String fieldName, Sort sort) {
        // Uses the same support flags as setShortHideTextForm, but its match query is phonetic and
        // the form is made case-insensitive on the original text.
        TextFieldForm result = new TextFieldForm(fieldName,
                Store.YES, Search.YES, sort, "normalAnalyzer",
                IndexSupport.support(Homonym.NO, Synonym.NO, Phonetic.YES, PhoneticFirstLetter.NO, Pretreatment.YES),
                builder -> {
                    builder.match(matchQuery -> matchQuery
                                    .phonetic(true)
                                    .operator(Operator.And)
                                    .field(fieldName))
                            .prefix(prefixQuery -> prefixQuery
                                    .phonetic(true)
                                    .field(fieldName))
                            .matchPhrase(matchPhraseQuery -> {
                                matchPhraseQuery.slop(0)
                                        .field(fieldName)
                                        .sourceField(false)
                                        .standard(true)
                                        .phonetic(true)
                                        .analyzer("standardAnalyzer");
                                return matchPhraseQuery;
                            });
                    return builder;
                });
        result.setOriginal(CaseInsensitive.YES);
        return result;
    }

    /**
     * 设定标签类短文本类型的索引方式
     *
     * @param fieldName 字段
     * @param analyzer  分词器名称
     * @param sort  排序
     * @param boost 权重
     * @param usePhraseSynonym 检索时查询的字段是否对短语同义
     * @return 映射结果
     */
    public static TextFieldForm setShortLabelTextForm(String fieldName, String analyzer,
                                                      Sort sort, float boost, boolean usePhraseSynonym) {
        // Differs from setShortTextIndexForm in three ways: the first prefix query is not
        // phonetic, the phrase query sets neither homonym nor phonetic-first-letter, and
        // usePhraseSynonym controls both the match synonym flag and the term query. The match
        // query still runs at 90% of boost.
        TextFieldForm result = new TextFieldForm(fieldName,
                Store.YES, Search.YES, sort, analyzer,
                IndexSupport.support(Homonym.YES, Synonym.YES, Phonetic.YES, PhoneticFirstLetter.YES, Pretreatment.YES),
                builder -> {
                    builder.match(matchQuery -> matchQuery.boost(boost * 0.9f)
                                            .operator(Operator.And)
                                            .synonym(usePhraseSynonym)
                                            .field(fieldName))
                            .prefix(prefixQuery -> prefixQuery.boost(boost).field(fieldName))
                            .prefix(prefixQuery -> prefixQuery
                                    .boost(boost)
                                    .original(true)
                                    .field(fieldName))
                            .matchPhrase(matchPhraseQuery -> {
                                matchPhraseQuery.slop(0)
                                        .boost(boost)
                                        .field(fieldName)
                                        .sourceField(false)
                                        .standard(true)
                                        .phonetic(true)
                                        .analyzer("standardAnalyzer");
                                return matchPhraseQuery;
                            });
                    // The synonym term query is added only when usePhraseSynonym is true.
                    if (usePhraseSynonym) {
                        builder.term(termQuery -> termQuery.synonym(true).sourceField(false).field(fieldName));
                    }
                    // Only a field named app_name gets the number-only contains query.
                    if (fieldName.equals(AppItem.APP_NAME)) {
                        builder.contains(containsQuery -> containsQuery.field(fieldName)
                                .support(ContainsQuery.Support.NUMBER_ONLY));
                    }
                    return builder;
                });
        result.setOriginal(CaseInsensitive.YES);
        return result;
    }


    /**
     * 设定短文本类型的索引方式
     * 不包含同义词与同音词
     *
     * @param fieldName 字段
     * @param sort  排序
     * @param search 搜索
     * @return 映射结果
     */
    public static TextFieldForm setShortHideTextForm(String fieldName, Sort sort, Search search) {
        // Adds the same queries as the two-argument setShortHideTextForm, but the caller chooses
        // the Search flag, so it can produce a stored-only form.
        return new TextFieldForm(fieldName, Store.YES, search, sort, "normalAnalyzer",
                IndexSupport.support(Homonym.NO, Synonym.NO, Phonetic.YES, PhoneticFirstLetter.NO, Pretreatment.YES),
                builder -> {
                    builder.match(matchQuery -> matchQuery
                                    .operator(Operator.And)
                                    .field(fieldName))
                            .prefix(prefixQuery -> prefixQuery
                                    .phonetic(true)
                                    .field(fieldName))
                            .matchPhrase(matchPhraseQuery -> {
                                matchPhraseQuery.slop(0)
                                        .field(fieldName)
                                        .sourceField(false)
                                        .standard(true)
                                        .phonetic(true)
                                        .analyzer("standardAnalyzer");
                                return matchPhraseQuery;
                            });
                    return builder;
                });
    }

    /**
     * 设定长文本类型的索引方式 包含精确检测 前缀检测（不包含源字段）
     *  前缀检索
     *  同义词检索
     *  同音词检索
     *  精确检索（包含源字段）
     *  短语同义词检索（包含源字段）
     *
     * @param fieldName 字段
     * @param analyzer  分词器名称
     * @param boost 权重
     * @return 映射结果
     */
    public static TextFieldForm setLongTextIndexForm(String fieldName, String analyzer, float boost) {
        // Delegates with Sort.NO.
        return setLongTextIndexForm(fieldName, analyzer, Sort.NO, boost);
    }

    /**
     * 设定长文本类型的索引方式 包含精确检测 前缀检测（不包含源字段）
     *  前缀检索
     *  同义词检索
     *  同音词检索
     *  精确检索（包含源字段）
     *  短语同义词检索（包含源字段）
     *
     * @param fieldName 字段
     * @param analyzer  分词器名称
     * @param sort  排序
     * @param boost 权重
     * @return 映射结果
     */
    public static TextFieldForm setLongTextIndexForm(String fieldName, String analyzer, Sort sort, float boost) {
        // Phonetic-first-letter support is off. Only prefix and phrase queries are added, both at
        // the full boost, with no 90% match query and no term query.
        return new TextFieldForm(fieldName, Store.YES, Search.YES, sort, analyzer,
                IndexSupport.support(
                        Homonym.YES, Synonym.YES, Phonetic.YES, PhoneticFirstLetter.NO, Pretreatment.YES),
                builder -> {
                    builder.prefix(prefixQuery -> prefixQuery
                                    .boost(boost)
                                    .field(fieldName))
                            .matchPhrase(matchPhraseQuery -> {
                                matchPhraseQuery.slop(0)
                                        .boost(boost)
                                        .field(fieldName)
                                        .sourceField(false)
                                        .standard(true)
                                        .phonetic(true)
                                        .analyzer("standardAnalyzer");
                                return matchPhraseQuery;
                            });
                    return builder;
                });
    }

    /**
     * 设定长文本类型的索引， 但不希望使用同义词与同音词检索的场景
     *
     * @param fieldName 字段
     * @param sort  排序
     * @return 映射结果
     */
    public static TextFieldForm setLongHideTextForm(String fieldName, Sort sort) {
        // Like setLongTextIndexForm, but without homonym or synonym support and without any boost
        // on its prefix and phrase queries.
        return new TextFieldForm(fieldName, Store.YES, Search.YES, sort, "normalAnalyzer",
                IndexSupport.support(Homonym.NO, Synonym.NO, Phonetic.YES, PhoneticFirstLetter.NO, Pretreatment.YES),
                builder -> {
                    builder.prefix(prefixQuery -> prefixQuery
                                    .field(fieldName))
                            .matchPhrase(matchPhraseQuery -> {
                                matchPhraseQuery.slop(0)
                                        .field(fieldName)
                                        .sourceField(false)
                                        .standard(true)
                                        .phonetic(true)
                                        .analyzer("standardAnalyzer");
                                return matchPhraseQuery;
                            });
                    return builder;
                });
    }

    /**
     * 用于time类型字段
     *
     * @param fieldName 字段
     * @param search  搜索
     * @param sort  排序
     * @return 映射结果
     */
    public static DateIndexForm setDateIndexForm(String fieldName, Search search, Sort sort) {
        // The only query is a range query flagged as a date on this field, so the field is
        // searched by time range rather than by text.
        return new DateIndexForm(fieldName, search, sort,
                builder -> builder
                        .range(rangeBuilder -> rangeBuilder
                                .isDate(true)
                                .field(fieldName)));
    }

    /**
     * 用于time类型字段
     *
     * @param fieldName 字段
     * @param search  搜索
     * @return 映射结果
     */
    public static DateIndexForm setDateIndexForm(String fieldName, Search search) {
        // Delegates with Sort.NO.
        return setDateIndexForm(fieldName, search, Sort.NO);
    }

    /**
     * 设定人物名称
     *
     * @param fieldName 字段
     * @param analyzer  分词器名称
     * @param sort  排序
     * @param boost 权重
     * @return 映射结果
     */
    public static TextFieldForm setPeopleNameIndexForm(String fieldName,
                                                                    String analyzer, Sort sort, float boost) {
        // Enables synonym support but not homonym support. It adds only a match query at 90% of
        // boost and a synonym term query, with no prefix or phrase queries, and makes original
        // matching case-insensitive.
        TextFieldForm result = new TextFieldForm(fieldName, Store.YES, Search.YES, sort, analyzer,
                IndexSupport.support(Homonym.NO, Synonym.YES, Phonetic.YES, PhoneticFirstLetter.NO, Pretreatment.YES),
                builder -> {
                    builder.match(matchQuery -> matchQuery.boost(boost * 0.9f)
                            .operator(Operator.And)
                            .synonym(true)
                            .field(fieldName));
                    builder.term(termQuery -> termQuery.synonym(true).sourceField(false).field(fieldName));
                    return builder;
                });
        result.setOriginal(CaseInsensitive.YES);
        return result;
    }

    /**
     * Every inherited chainable method uses self(), which keeps those calls typed as CommonItem.
     */
    @Override
    public CommonItem self() {
        return this;
    }

    /**
     * 潜在行为值
     */
    public interface PotentialAction {
        /**
         * 拨打电话
         */
        String CALL = "call";

        /**
         * 导航
         */
        String GUIDE = "guide";

        /**
         * 发信息
         */
        String MESSAGE = "message";

        /**
         * 定位
         */
        String POSITIONING = "positioning";
    }

}
