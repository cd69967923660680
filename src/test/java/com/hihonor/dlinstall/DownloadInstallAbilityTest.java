package com.hihonor.dlinstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.hihonor.appmarket.dlinstall.DownloadInstallProvider;
import com.hihonor.dlinstall.ability.AddInstallListAbility;
import com.hihonor.dlinstall.ability.DownloadAppInfoGetAbility;
import com.hihonor.dlinstall.ability.base.ResponseData;
import com.hihonor.dlinstall.clone.AppInfoList;
import com.hihonor.dlinstall.ipc.IpcManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/**
 * The download-install abilities send their command and parse the app market's reply.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadInstallAbilityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void abilitiesSendTheirCommandAndParseTheReply() {
        Robolectric.setupContentProvider(DownloadInstallProvider.class, IpcManager.AUTHORITY);
        DownloadInstallProvider.installList.clear();

        ResponseData<Boolean> added = new AddInstallListAbility(context, Arrays.asList("com.example.weather")).execute();
        assertTrue(added.getData());
        assertEquals(Collections.singletonList("com.example.weather"), DownloadInstallProvider.installList);

        ResponseData<AppInfoList> info = new DownloadAppInfoGetAbility(context,
                Arrays.asList("com.example.weather", "com.example.unknown")).execute();
        AppInfoList list = info.getData();
        assertEquals(0, list.getCode());
        assertEquals(1, list.getAppInfos().size());
        assertEquals("Weather", list.getAppInfos().get(0).getAppName());

        assertEquals(6L, DownloadInstallClient.getServiceVersion(context));
        assertTrue(DownloadInstallClient.checkVersionSupport(context));
    }

    @Test
    public void foundAppInfoIsReportedWithTheReplysCode() {
        Robolectric.setupContentProvider(DownloadInstallProvider.class, IpcManager.AUTHORITY);
        ResponseData<AppInfoList> info = new DownloadAppInfoGetAbility(context,
                Arrays.asList("com.example.weather")).execute();
        assertEquals(0, info.getCode());
        assertEquals(1, info.getData().getAppInfos().size());
    }

    @Test
    public void emptyListAndMissingServiceAreReportedAsFailures() {
        assertEquals(-1L, DownloadInstallClient.getServiceVersion(context));
        ResponseData<AppInfoList> noService = new DownloadAppInfoGetAbility(context,
                Arrays.asList("com.example.weather")).execute();
        assertEquals(-1, noService.getCode());
        assertTrue(noService.getMessage(), noService.getMessage().contains("version mismatch"));

        Robolectric.setupContentProvider(DownloadInstallProvider.class, IpcManager.AUTHORITY);
        ResponseData<Boolean> empty = new AddInstallListAbility(context, Collections.<String>emptyList()).execute();
        assertFalse(empty.getData());
        assertEquals(1, empty.getCode());
        ResponseData<AppInfoList> none = new DownloadAppInfoGetAbility(context,
                Arrays.asList("com.example.unknown")).execute();
        assertEquals(-1, none.getData().getCode());
        assertTrue(none.getData().getAppInfos().isEmpty());
    }
}
