package com.hihonor.hos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.hihonor.appclipmanagerservice.AppClipManagerService;
import com.hihonor.appclipmanagerservice.BrightnessClipEntryService;
import com.hihonor.appmarket.dlinstall.DownloadInstallProvider;
import com.hihonor.dlinstall.ipc.IpcManager;
import com.hihonor.hos.confusion.ServiceBindingManager;
import com.hihonor.hosmananger.service.HosSdkService;
import com.hihonor.hwddmp.cloudlink.service.CloudLinkServiceStandIn;
import com.hihonor.iconnect.DeviceManagerServiceStandIn;
import com.hihonor.magicvoice.Waits;
import com.hihonor.searchservice.service.SearchServiceStandIn;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Puts the host apps of the bundled SDKs on the Robolectric device for the start runner: the
 * HOS operation service, the search service, the app market's download-install provider,
 * iConnect's device manager, the cloud link service and the app-clip manager with its clip.
 */
public final class SdkStandIns {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private SdkStandIns() {
    }

    public static void register(Application app) {
        Intent hos = new Intent(ServiceBindingManager.SERVICE_ACTION).setPackage(ServiceBindingManager.SERVICE_PACKAGE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(hos,
                new ComponentName(ServiceBindingManager.SERVICE_PACKAGE, HosSdkService.class.getName()),
                new HosSdkService().onBind(hos));

        installSearchService(app);

        Robolectric.setupContentProvider(DownloadInstallProvider.class, IpcManager.AUTHORITY);

        installDeviceManager(app);

        Intent cloudLink = new Intent(CloudLinkServiceStandIn.ACTION).setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(cloudLink,
                new ComponentName(app.getPackageName(), CloudLinkServiceStandIn.class.getName()),
                new CloudLinkServiceStandIn().onBind(cloudLink));

        ComponentName clipManager = new ComponentName(AppClipManagerService.PACKAGE, AppClipManagerService.class.getName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(clipManager),
                clipManager, new AppClipManagerService().onBind(null));
        ComponentName clipEntry = new ComponentName(AppClipManagerService.PACKAGE,
                BrightnessClipEntryService.class.getName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(clipEntry),
                clipEntry, new BrightnessClipEntryService() {
                    {
                        attachBaseContext(app);
                    }
                }.onBind(null));
    }

    /**
     * Installs the search service app and binds its intent to the stand-in.
     *
     * @param app the application under test
     * @return the same application
     */
    public static Application installSearchService(Application app) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo search = new PackageInfo();
        search.packageName = SearchServiceStandIn.PACKAGE;
        search.setLongVersionCode(SearchServiceStandIn.VERSION);
        pm.installPackage(search);
        ComponentName component = new ComponentName(SearchServiceStandIn.PACKAGE, SearchServiceStandIn.class.getName());
        pm.addServiceIfNotPresent(component);
        pm.addIntentFilterForService(component, new IntentFilter(SearchServiceStandIn.ACTION));
        Intent searchIntent = new Intent(SearchServiceStandIn.ACTION).setComponent(component);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(searchIntent, component,
                new SearchServiceStandIn() {
                    {
                        attachBaseContext(app);
                    }
                }.onBind(searchIntent));
        return app;
    }

    /**
     * Installs iConnect and binds its device manager intent to the stand-in.
     *
     * @param app the application under test
     */
    public static void installDeviceManager(Application app) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo iconnect = new PackageInfo();
        iconnect.packageName = DeviceManagerServiceStandIn.PACKAGE;
        pm.installPackage(iconnect);
        ComponentName deviceManager = new ComponentName(DeviceManagerServiceStandIn.PACKAGE,
                DeviceManagerServiceStandIn.class.getName());
        pm.addServiceIfNotPresent(deviceManager);
        pm.addIntentFilterForService(deviceManager, new IntentFilter(DeviceManagerServiceStandIn.ACTION));
        Intent dmIntent = new Intent(DeviceManagerServiceStandIn.ACTION)
                .setPackage(DeviceManagerServiceStandIn.PACKAGE).setComponent(deviceManager);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(dmIntent, deviceManager,
                new DeviceManagerServiceStandIn().onBind(dmIntent));
    }

    /**
     * Runs an SDK call off the main thread while the main looper delivers the binding.
     *
     * @param call the call
     * @return its result
     */
    public static <T> T offMain(Callable<T> call) throws Exception {
        Future<T> future = EXECUTOR.submit(call);
        Waits.waitIdling(future::isDone);
        return future.get(Waits.ALLOWANCE_MS, TimeUnit.MILLISECONDS);
    }
}
