package com.hihonor.magicvoice.phonebase.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.phonebase.bean.common.NavigationAppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Which navigation app a navigation skill uses. The installed apps of the configured list
 * (key_navi_app) are offered in list order; the user's default wins, else the first installed app that
 * is not Tencent Maps.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationUtilTest {
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        IAssistantConfig.getInstance().setAppContext(app);
        install(app, "com.tencent.map", "腾讯地图");
        install(app, "com.baidu.BaiduMap", "百度地图");
    }

    @Test
    public void installedAppsAreListedInConfiguredOrder() {
        List<NavigationAppInfo> apps = NavigationUtil.getNavigationJson();
        assertEquals(Arrays.asList("com.baidu.BaiduMap", "com.tencent.map"),
            apps.stream().map(NavigationAppInfo::getPackageName).collect(Collectors.toList()));
        assertEquals("百度地图", apps.get(0).getAppName());
    }

    @Test
    public void defaultAppWinsElseFirstInstalledNotTencent() {
        assertEquals("com.baidu.BaiduMap", NavigationUtil.getNavigateApp());

        DefaultAppUtils.setDefaultApp("default_navigation_setting", "com.tencent.map");
        assertEquals("com.tencent.map", NavigationUtil.getNavigateApp());
        assertEquals("com.tencent.map", DefaultAppUtils.getDefaultApp("default_navigation_setting"));
    }

    private static void install(Application app, String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = label;
        info.applicationInfo.nonLocalizedLabel = label;
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
    }
}
