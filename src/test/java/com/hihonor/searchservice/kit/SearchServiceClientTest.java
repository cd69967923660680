package com.hihonor.searchservice.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hihonor.hos.SdkStandIns;
import com.hihonor.searchservice.basic.kit.search.GlobalSearchResponse;
import com.hihonor.searchservice.basic.kit.search.GroupResult;
import com.hihonor.searchservice.common.errorcode.ClientErrorCode;
import com.hihonor.searchservice.common.transport.AppItem;
import com.hihonor.searchservice.common.transport.CommonItem;
import com.hihonor.smartsearch.dev.index.IndexData;
import com.hihonor.smartsearch.dev.response.CountResponse;
import com.hihonor.smartsearch.dev.response.CreateResponse;
import com.hihonor.smartsearch.dev.response.DeleteResponse;
import com.hihonor.smartsearch.dev.response.SetFormResponse;
import com.hihonor.smartsearch.dev.response.UpdateResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Search and open, and index writes and counts, through the search SDK's
 * client and the search service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchServiceClientTest {
    private static final String LAUNCHER = "com.hihonor.android.launcher";
    private static final String SETTINGS = "com.android.settings";

    private static IndexData doc(String id, String title, String url) {
        return new IndexData().put(CommonItem.IDENTIFIER, id).put(CommonItem.TITLE, title).put(CommonItem.URL, url);
    }

    @Test
    public void searchFindsTheSettingsPageAndTheLauncherAppByKeyword() throws Exception {
        Application app = SdkStandIns.installSearchService(RuntimeEnvironment.getApplication());
        SearchServiceClient client = new SearchServiceClient(app);
        SetFormResponse form = SdkStandIns.offMain(() -> client.setIndexForm(LAUNCHER, AppItem.getAppSchema(), 1));
        assertTrue(form.getMessage(), form.isSuccessful());
        AppItem clock = new AppItem().setAppName("Clock").setPkgName("com.example.clock");
        clock.put(CommonItem.IDENTIFIER, "app-clock");
        clock.put(CommonItem.URL, "#Intent;component=com.example.clock/.Main;end");
        assertTrue(SdkStandIns.offMain(() -> client.insert(LAUNCHER, Collections.singletonList(clock))).isSuccessful());
        CreateResponse settings = SdkStandIns.offMain(() -> client.insert(SETTINGS, Arrays.asList(
                doc("bt", "Bluetooth", "intent:#Intent;action=android.settings.BLUETOOTH_SETTINGS;end"),
                doc("wifi", "Wi-Fi", "intent:#Intent;action=android.settings.WIFI_SETTINGS;end"))));
        assertEquals(2, settings.count());

        GlobalSearchResponse bluetooth = SdkStandIns.offMain(() -> client.search("bluetooth", new String[] {LAUNCHER, SETTINGS}));
        assertEquals(1, bluetooth.groupResults().size());
        GroupResult group = bluetooth.groupResults().get(0);
        assertEquals(SETTINGS, group.domain());
        assertEquals("intent:#Intent;action=android.settings.BLUETOOTH_SETTINGS;end",
                group.hits().get(0).doc().getAsString("url"));

        GlobalSearchResponse clockSearch = SdkStandIns.offMain(() -> client.search("clo", new String[] {LAUNCHER, SETTINGS}));
        GroupResult launcher = clockSearch.groupResults().get(0);
        assertEquals(LAUNCHER, launcher.domain());
        assertEquals("com.example.clock", launcher.hits().get(0).doc().getAsString(AppItem.PKGNAME));

        GlobalSearchResponse none = SdkStandIns.offMain(() -> client.search("camera", new String[] {LAUNCHER, SETTINGS}));
        assertTrue(none.groupResults().isEmpty());
    }

    @Test
    public void insertsUpdatesDeletesAndCountsLandInTheIndex() throws Exception {
        Application app = SdkStandIns.installSearchService(RuntimeEnvironment.getApplication());
        SearchServiceClient client = new SearchServiceClient(app);
        String index = "notes";
        assertEquals(2, SdkStandIns.offMain(() -> client.insert(index,
                Arrays.asList(doc("n1", "shopping list", "u1"), doc("n2", "meeting notes", "u2")))).count());
        CreateResponse again = SdkStandIns.offMain(() -> client.insert(index,
                Collections.singletonList(doc("n1", "dup", "u"))));
        assertFalse(again.isSuccessful());
        assertEquals(Collections.singletonList("n1"), again.failedIds());

        UpdateResponse updated = SdkStandIns.offMain(() -> client.update(index,
                Collections.singletonList(doc("n2", "meeting minutes", "u2"))));
        assertEquals(1, updated.count());
        UpdateResponse missing = SdkStandIns.offMain(() -> client.update(index,
                Collections.singletonList(doc("n9", "x", "y"))));
        assertFalse(missing.isSuccessful());

        CountResponse minutes = SdkStandIns.offMain(() -> client.count(c -> c.queryString("minutes").index(index)));
        assertEquals(1, minutes.total());
        // both notes' identifiers (n1, n2) hold the query string
        CountResponse all = SdkStandIns.offMain(() -> client.count(c -> c.queryString("n").index(index)));
        assertEquals(2, all.total());

        DeleteResponse byQuery = SdkStandIns.offMain(() -> client.deleteByQuery(index,
                com.hihonor.smartsearch.dev.querydsl.Query.of(q -> q.term(t -> t.field("title").value("shopping list")))));
        assertEquals(1, byQuery.count());
        DeleteResponse deleted = SdkStandIns.offMain(() -> client.delete(index,
                Collections.singletonList(doc("n2", "", ""))));
        assertEquals(1, deleted.count());
        assertEquals(0, SdkStandIns.offMain(() -> client.count(c -> c.queryString("n").index(index))).total());
    }

    @Test
    public void badArgumentsAndAMissingServiceAreReportedNotThrown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SearchServiceClient client = new SearchServiceClient(app);
        CreateResponse empty = client.insert("notes", Collections.<IndexData>emptyList());
        assertEquals(ClientErrorCode.SEARCH_CODE_1.getCode(), empty.getCode());
        GlobalSearchResponse noService = SdkStandIns.offMain(() -> client.search("x", new String[] {SETTINGS}));
        assertNotNull(noService);
        assertFalse(noService.isSuccessful());
        List<GroupResult> groups = noService.groupResults();
        assertTrue(groups.isEmpty());
    }
}
