package com.hihonor.searchservice.kit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.hihonor.searchservice.service.SearchServiceStandIn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Installs the search service stand-in the way the device has the search app, and runs SDK
 * calls off the main thread while the main looper delivers the binding.
 */
final class SearchStandInSupport {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private SearchStandInSupport() {
    }

    static Application installService() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = SearchServiceStandIn.PACKAGE;
        info.setLongVersionCode(SearchServiceStandIn.VERSION);
        pm.installPackage(info);
        ComponentName component = new ComponentName(SearchServiceStandIn.PACKAGE, SearchServiceStandIn.class.getName());
        pm.addServiceIfNotPresent(component);
        pm.addIntentFilterForService(component, new IntentFilter(SearchServiceStandIn.ACTION));
        Intent intent = new Intent(SearchServiceStandIn.ACTION).setComponent(component);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component,
                new SearchServiceStandIn().onBind(intent));
        return app;
    }

    static <T> T call(Callable<T> call) throws Exception {
        Future<T> future = EXECUTOR.submit(call);
        long end = System.currentTimeMillis() + 20000;
        while (!future.isDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return future.get(1, TimeUnit.SECONDS);
    }
}
