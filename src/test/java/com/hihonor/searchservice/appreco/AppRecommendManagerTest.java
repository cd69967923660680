package com.hihonor.searchservice.appreco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.google.gson.JsonParser;
import com.hihonor.magicvoice.Waits;
import com.hihonor.searchservice.appreco.client.AppRecommendManager;
import com.hihonor.searchservice.appreco.client.AppRecommendProxy;
import com.hihonor.searchservice.appreco.client.model.AppInfo;
import com.hihonor.searchservice.appreco.request.RequestParams;
import com.hihonor.searchservice.tools.EnvUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * App recommendation through the brain engine, filtered by the keyword on the device's
 * launcher apps.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRecommendManagerTest {
    private void installLauncherApp(String packageName, String label) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = packageName;
        appInfo.nonLocalizedLabel = label;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = appInfo;
        pm.installPackage(info);
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        ActivityInfo activity = pm.addActivityIfNotPresent(component);
        activity.nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(component, filter);
    }

    private List<AppInfo> recommend(String keyword, String blockList) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        EnvUtil.getInstance().setContext(app);
        RequestParams params = new RequestParams().put("keyword", keyword).put("limit", 5);
        if (blockList != null) {
            params.put("blockList", blockList);
        }
        params.buildParams();
        String json = params.get("RequestAppReco").toString();
        assertTrue(JsonParser.parseString(json).getAsJsonObject().has("requestId"));
        CountDownLatch latch = new CountDownLatch(1);
        List<AppInfo> result = new ArrayList<>();
        AppRecommendManager.getInstance(app).getRecommendApps(json, apps -> {
            result.addAll(apps);
            latch.countDown();
        }, new AppRecommendProxy(app));
        long end = System.currentTimeMillis() + Waits.ALLOWANCE_MS;
        while (!latch.await(50, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        assertTrue("no answer", latch.getCount() == 0);
        return result;
    }

    @Test
    public void recommendsInstalledLauncherAppsMatchingTheKeyword() throws Exception {
        installLauncherApp("com.example.weather", "Weather");
        installLauncherApp("com.example.notes", "Notes");
        List<AppInfo> apps = recommend("weat", null);
        assertEquals(1, apps.size());
        assertEquals("com.example.weather", apps.get(0).getPackageName());
        assertEquals("Weather", apps.get(0).getAppName());
    }

    @Test
    public void blockedAppsAreNotRecommended() throws Exception {
        installLauncherApp("com.example.weather", "Weather");
        List<AppInfo> apps = recommend("", "[{\"packageName\":\"com.example.weather\"}]");
        for (AppInfo app : apps) {
            assertTrue(!"com.example.weather".equals(app.getPackageName()));
        }
    }
}
