// Stand-in for the Settings app's pages as it hands them to the phone's search service to index (package
// com.android.settings), which is another app: each page's title and the intent that opens it (an intent URI),
// as the app's data file settings/search_pages.json lists them.
package com.hihonor.settings;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The Settings app's searchable pages.
 */
public final class SettingsPages {
    /**
     * The Settings app's package, also the name of the search index it fills.
     */
    public static final String PACKAGE = "com.android.settings";

    /**
     * The data file of its pages: {"title": "intent URI", ...}.
     */
    public static final String PAGES_FILE = "settings/search_pages.json";

    private SettingsPages() {
    }

    /**
     * The pages, title to intent URI, in the file's order; none when the file can't be read.
     *
     * @return the pages
     */
    public static Map<String, String> load() {
        Map<String, String> pages = new LinkedHashMap<>();
        try (InputStream in = SettingsPages.class.getClassLoader().getResourceAsStream(PAGES_FILE)) {
            if (in == null) {
                return pages;
            }
            for (Map.Entry<String, JsonElement> page : JsonParser.parseReader(
                    new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                pages.put(page.getKey(), page.getValue().getAsString());
            }
        } catch (Exception e) {
            return pages;
        }
        return pages;
    }
}
