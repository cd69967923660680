/*
 * Stand-in for the index engine of the Honor search service app (com.hihonor.searchservice): keeps
 * each index's documents and form in memory and answers the search SDK's requests over them.
 * Documents are keyed by the index form's primary key field ("identifier" without a form). A
 * search keeps the documents of the requested indexes whose searchable string fields contain the
 * query string (case ignored; every field when the index has no form; an empty one finds nothing,
 * unless the request has a query, which then selects alone) and that match the query
 * and post filter (term, terms, match, match_phrase, prefix, wildcard, range, contains,
 * constant_score, multimodal), then counts them, buckets them for terms aggregations and returns
 * the requested page.
 */
package com.hihonor.searchservice.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.hihonor.searchservice.common.errorcode.ServerErrorCode;
import com.hihonor.searchservice.common.transport.SearchResponse;
import com.hihonor.smartsearch.dev.index.IndexData;
import com.hihonor.smartsearch.dev.response.CreateResponse;
import com.hihonor.smartsearch.dev.response.DeleteFormResponse;
import com.hihonor.smartsearch.dev.response.DeleteResponse;
import com.hihonor.smartsearch.dev.response.GetFormResponse;
import com.hihonor.smartsearch.dev.response.HitDoc;
import com.hihonor.smartsearch.dev.response.SetFormResponse;
import com.hihonor.smartsearch.dev.response.UpdateResponse;
import com.hihonor.smartsearch.dev.util.json.GsonEx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class SearchIndexEngine {
    private static final String DEFAULT_KEY = "identifier";

    private final Map<String, Map<String, IndexData>> indexes = new LinkedHashMap<>();

    private final Map<String, JsonArray> forms = new HashMap<>();

    private final Map<String, Integer> formVersions = new HashMap<>();

    public static List<IndexData> parseDocs(String json) {
        List<IndexData> docs = GsonEx.getGson().fromJson(json, new TypeToken<List<IndexData>>() { }.getType());
        return docs == null ? Collections.emptyList() : docs;
    }

    public synchronized List<String> indexNames() {
        return new ArrayList<>(indexes.keySet());
    }

    public synchronized SetFormResponse setForm(String type, String formJson, int version) {
        JsonElement element = JsonParser.parseString(formJson);
        if (!element.isJsonArray() || element.getAsJsonArray().size() == 0) {
            return SetFormResponse.of(b -> b.successful(false).code(ServerErrorCode.PARAM_CODE_0.getCode())
                    .message("form is not a list of fields"));
        }
        forms.put(type, element.getAsJsonArray());
        formVersions.put(type, version);
        indexes.computeIfAbsent(type, key -> new LinkedHashMap<>());
        return SetFormResponse.of(b -> b.successful(true).code(ServerErrorCode.SUCCESS.getCode())
                .message("success").formVersion(version));
    }

    public synchronized GetFormResponse getForm(String type) {
        JsonArray form = forms.get(type);
        if (form == null) {
            return GetFormResponse.of(b -> b.successful(false).code(ServerErrorCode.INDEX_CODE_0.getCode())
                    .message("no form for " + type));
        }
        int version = formVersions.getOrDefault(type, 0);
        return GetFormResponse.of(b -> b.successful(true).code(ServerErrorCode.SUCCESS.getCode())
                .message("success").form(form.toString()).formVersion(version));
    }

    public synchronized DeleteFormResponse clearForm(String type) {
        Map<String, IndexData> docs = indexes.remove(type);
        JsonArray form = forms.remove(type);
        formVersions.remove(type);
        int count = docs == null ? 0 : docs.size();
        boolean known = docs != null || form != null;
        return DeleteFormResponse.of(b -> b.successful(known)
                .code(known ? ServerErrorCode.SUCCESS.getCode() : ServerErrorCode.INDEX_CODE_0.getCode())
                .message(known ? "success" : "no index " + type).count(count));
    }

    public synchronized DeleteFormResponse clearData(String type) {
        Map<String, IndexData> docs = indexes.get(type);
        int count = docs == null ? 0 : docs.size();
        if (docs != null) {
            docs.clear();
        }
        return DeleteFormResponse.of(b -> b.successful(true).code(ServerErrorCode.SUCCESS.getCode())
                .message("success").count(count));
    }

    /**
     * Adds new documents; a document without its key, or whose key is already indexed, is not
     * written and its key (or "") is reported.
     */
    public synchronized CreateResponse insert(String type, List<IndexData> docs, List<String> changed) {
        Map<String, IndexData> index = indexes.computeIfAbsent(type, key -> new LinkedHashMap<>());
        String keyField = keyField(type);
        List<String> failed = new ArrayList<>();
        int count = 0;
        for (IndexData doc : docs) {
            String id = doc.getAsString(keyField);
            if (id == null || index.containsKey(id)) {
                failed.add(id == null ? "" : id);
                continue;
            }
            index.put(id, new IndexData(doc));
            changed.add(id);
            count++;
        }
        int written = count;
        return CreateResponse.of(b -> b.successful(failed.isEmpty())
                .code(failed.isEmpty() ? ServerErrorCode.SUCCESS.getCode() : ServerErrorCode.DOC_CODE_0.getCode())
                .message(failed.isEmpty() ? "success" : "documents not written")
                .count(written).failedIds(failed));
    }

    /**
     * Replaces (or, when partial, merges the given fields into) indexed documents; keys not
     * indexed are reported.
     */
    public synchronized UpdateResponse update(String type, List<IndexData> docs, boolean partial, List<String> changed) {
        Map<String, IndexData> index = indexes.computeIfAbsent(type, key -> new LinkedHashMap<>());
        String keyField = keyField(type);
        List<String> failed = new ArrayList<>();
        int count = 0;
        for (IndexData doc : docs) {
            String id = doc.getAsString(keyField);
            IndexData old = id == null ? null : index.get(id);
            if (old == null) {
                failed.add(id == null ? "" : id);
                continue;
            }
            IndexData next = partial ? new IndexData(old) : new IndexData();
            next.getValues().putAll(doc.getValues());
            index.put(id, next);
            changed.add(id);
            count++;
        }
        int written = count;
        return UpdateResponse.of(b -> b.successful(failed.isEmpty())
                .code(failed.isEmpty() ? ServerErrorCode.SUCCESS.getCode() : ServerErrorCode.INDEX_CODE_0.getCode())
                .message(failed.isEmpty() ? "success" : "documents not found")
                .count(written).failedIds(failed));
    }

    public synchronized DeleteResponse delete(String type, List<IndexData> docs, List<String> changed) {
        Map<String, IndexData> index = indexes.computeIfAbsent(type, key -> new LinkedHashMap<>());
        String keyField = keyField(type);
        int count = 0;
        for (IndexData doc : docs) {
            String id = doc.getAsString(keyField);
            if (id != null && index.remove(id) != null) {
                changed.add(id);
                count++;
            }
        }
        int removed = count;
        return DeleteResponse.of(b -> b.successful(true).code(ServerErrorCode.SUCCESS.getCode())
                .message("success").count(removed));
    }

    public synchronized DeleteResponse deleteByQuery(String type, String queryJson, List<String> changed) {
        JsonElement query;
        try {
            query = JsonParser.parseString(queryJson);
        } catch (RuntimeException e) {
            return DeleteResponse.of(b -> b.successful(false).code(ServerErrorCode.PARAM_CODE_0.getCode())
                    .message("bad query"));
        }
        Map<String, IndexData> index = indexes.computeIfAbsent(type, key -> new LinkedHashMap<>());
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, IndexData> entry : index.entrySet()) {
            if (matches(query.getAsJsonObject(), entry.getValue())) {
                ids.add(entry.getKey());
            }
        }
        for (String id : ids) {
            index.remove(id);
        }
        changed.addAll(ids);
        return DeleteResponse.of(b -> b.successful(true).code(ServerErrorCode.SUCCESS.getCode())
                .message("success").count(ids.size()));
    }

    public synchronized SearchResponse search(String requestJson) {
        JsonObject request;
        try {
            request = JsonParser.parseString(requestJson).getAsJsonObject();
        } catch (RuntimeException e) {
            return SearchResponse.of(b -> b.successful(false).code(ServerErrorCode.PARAM_CODE_0.getCode())
                    .message("bad request"));
        }
        List<String> names = new ArrayList<>();
        if (request.has("index")) {
            for (JsonElement name : request.getAsJsonArray("index")) {
                names.add(name.getAsString());
            }
        }
        String queryString = request.has("queryString") ? request.get("queryString").getAsString() : "";
        JsonObject query = request.has("query") ? request.getAsJsonObject("query") : null;
        JsonObject postFilter = request.has("postFilter") ? request.getAsJsonObject("postFilter") : null;
        List<HitDoc> found = new ArrayList<>();
        for (String name : names) {
            Map<String, IndexData> index = indexes.get(name);
            if (index == null) {
                continue;
            }
            List<String> searchable = searchableFields(name);
            for (Map.Entry<String, IndexData> entry : index.entrySet()) {
                IndexData doc = entry.getValue();
                // an empty query string finds nothing (a query alone selects by its clauses)
                if (queryString.trim().isEmpty() ? query == null : !containsText(doc, searchable, queryString)) {
                    continue;
                }
                if ((query != null && !matches(query, doc)) || (postFilter != null && !matches(postFilter, doc))) {
                    continue;
                }
                found.add(new HitDoc(name, entry.getKey(), 1.0f, new IndexData(doc), Collections.emptyMap()));
            }
        }
        Map<String, List<SearchResponse.Bucket>> aggregations = new LinkedHashMap<>();
        if (request.has("aggs")) {
            for (Map.Entry<String, JsonElement> agg : request.getAsJsonObject("aggs").entrySet()) {
                JsonObject terms = agg.getValue().getAsJsonObject().getAsJsonObject("terms");
                if (terms == null || !terms.has("field")) {
                    continue;
                }
                String field = terms.get("field").getAsString();
                Map<String, Long> counts = new LinkedHashMap<>();
                for (HitDoc hit : found) {
                    String value = "domain".equals(field) && !hit.doc().has(field) ? hit.index() : hit.doc().getAsString(field);
                    if (value != null) {
                        counts.merge(value, 1L, Long::sum);
                    }
                }
                List<SearchResponse.Bucket> buckets = new ArrayList<>();
                counts.forEach((key, count) -> buckets.add(new SearchResponse.Bucket(key, count)));
                aggregations.put(agg.getKey(), buckets);
            }
        }
        int from = request.has("from") ? request.get("from").getAsInt() : 0;
        int size = request.has("size") ? request.get("size").getAsInt() : 10;
        List<HitDoc> page = new ArrayList<>();
        for (int i = Math.max(0, from); i < found.size() && page.size() < size; i++) {
            page.add(found.get(i));
        }
        long total = found.size();
        return SearchResponse.of(b -> b.successful(true).code(ServerErrorCode.SUCCESS.getCode()).message("success")
                .total(total).hits(page).aggregations(aggregations));
    }

    private String keyField(String type) {
        JsonArray form = forms.get(type);
        if (form != null) {
            for (JsonElement field : form) {
                JsonObject object = field.getAsJsonObject();
                if ("primaryKey".equals(string(object, "formType"))) {
                    return string(object, "fieldName");
                }
            }
        }
        return DEFAULT_KEY;
    }

    private List<String> searchableFields(String type) {
        JsonArray form = forms.get(type);
        if (form == null) {
            return null;
        }
        List<String> fields = new ArrayList<>();
        for (JsonElement field : form) {
            JsonObject object = field.getAsJsonObject();
            if ("YES".equals(string(object, "search"))) {
                fields.add(string(object, "fieldName"));
            }
        }
        return fields;
    }

    private static boolean containsText(IndexData doc, List<String> fields, String text) {
        String needle = text.toLowerCase(Locale.ROOT);
        for (Map.Entry<String, Object[]> entry : doc.getValues().entrySet()) {
            if (fields != null && !fields.contains(entry.getKey())) {
                continue;
            }
            for (Object value : entry.getValue()) {
                if (value instanceof String && ((String) value).toLowerCase(Locale.ROOT).contains(needle)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean matches(JsonObject query, IndexData doc) {
        for (Map.Entry<String, JsonElement> entry : query.entrySet()) {
            JsonObject q = entry.getValue().getAsJsonObject();
            String field = string(q, "field");
            switch (entry.getKey()) {
                case "term":
                    return anyValue(doc, field, v -> equalsValue(v, q.get("value"), bool(q, "isCaseInsensitive")));
                case "terms": {
                    JsonArray terms = q.has("terms") ? q.getAsJsonArray("terms") : new JsonArray();
                    for (JsonElement term : terms) {
                        if (anyValue(doc, field, v -> equalsValue(v, term, bool(q, "isCaseInsensitive")))) {
                            return true;
                        }
                    }
                    return false;
                }
                case "match": {
                    String text = q.has("query") && !q.get("query").isJsonNull() ? q.get("query").getAsString() : "";
                    boolean and = !"or".equals(string(q, "operator"));
                    String[] words = text.toLowerCase(Locale.ROOT).trim().split("\\s+");
                    return anyValue(doc, field, v -> {
                        String s = String.valueOf(v).toLowerCase(Locale.ROOT);
                        int hit = 0;
                        for (String w : words) {
                            if (!w.isEmpty() && s.contains(w)) {
                                hit++;
                            }
                        }
                        return and ? hit == words.length : hit > 0;
                    });
                }
                case "match_phrase":
                case "contains": {
                    String text = string(q, "query");
                    return text != null && anyValue(doc, field,
                            v -> String.valueOf(v).toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT)));
                }
                case "prefix": {
                    String prefix = string(q, "value");
                    boolean ci = bool(q, "isCaseInsensitive");
                    return prefix != null && anyValue(doc, field, v -> ci
                            ? String.valueOf(v).toLowerCase(Locale.ROOT).startsWith(prefix.toLowerCase(Locale.ROOT))
                            : String.valueOf(v).startsWith(prefix));
                }
                case "wildcard": {
                    String pattern = string(q, "wildcard") != null ? string(q, "wildcard") : string(q, "value");
                    if (pattern == null) {
                        return false;
                    }
                    String regex = ("\\Q" + pattern + "\\E").replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q");
                    Pattern compiled = bool(q, "isCaseInsensitive")
                            ? Pattern.compile(regex, Pattern.CASE_INSENSITIVE) : Pattern.compile(regex);
                    return anyValue(doc, field, v -> compiled.matcher(String.valueOf(v)).matches());
                }
                case "range":
                    return anyValue(doc, field, v -> inRange(v, q));
                case "constant_score":
                    return q.has("query") && matches(q.getAsJsonObject("query"), doc);
                case "multimodal": {
                    String text = string(q, "queryString");
                    return text == null || containsText(doc, null, text);
                }
                default:
                    return false;
            }
        }
        return false;
    }

    private interface ValueTest {
        boolean test(Object value);
    }

    private static boolean anyValue(IndexData doc, String field, ValueTest test) {
        Object[] values = field == null ? null : doc.getValues().get(field);
        if (values == null) {
            return false;
        }
        for (Object value : values) {
            if (value != null && test.test(value)) {
                return true;
            }
        }
        return false;
    }

    private static boolean equalsValue(Object value, JsonElement expected, boolean caseInsensitive) {
        if (expected == null || expected.isJsonNull()) {
            return false;
        }
        if (value instanceof Number && expected.getAsJsonPrimitive().isNumber()) {
            return ((Number) value).doubleValue() == expected.getAsDouble();
        }
        String actual = String.valueOf(value);
        String wanted = expected.getAsString();
        return caseInsensitive ? actual.equalsIgnoreCase(wanted) : actual.equals(wanted);
    }

    private static boolean inRange(Object value, JsonObject q) {
        double v;
        try {
            v = value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return false;
        }
        return (!q.has("gt") || v > q.get("gt").getAsDouble())
                && (!q.has("gte") || v >= q.get("gte").getAsDouble())
                && (!q.has("lt") || v < q.get("lt").getAsDouble())
                && (!q.has("lte") || v <= q.get("lte").getAsDouble());
    }

    private static String string(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : null;
    }

    private static boolean bool(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() && object.get(key).getAsBoolean();
    }
}
