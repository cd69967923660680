package com.hihonor.hos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.hihonor.appmarket.dlinstall.DownloadInstallProvider;
import com.hihonor.dlinstall.ipc.IpcManager;
import com.hihonor.hos.confusion.ServiceBindingManager;
import com.hihonor.hosmananger.service.HosSdkService;
import com.hihonor.searchservice.service.SearchServiceStandIn;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Puts the host apps of the bundled SDKs on the Robolectric device for the start runner: the
 * HOS operation service, the search service and the app market's download-install provider.
 */
public final class SdkStandIns {
    private SdkStandIns() {
    }

    public static void register(Application app) {
        Intent hos = new Intent(ServiceBindingManager.SERVICE_ACTION).setPackage(ServiceBindingManager.SERVICE_PACKAGE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(hos,
                new ComponentName(ServiceBindingManager.SERVICE_PACKAGE, HosSdkService.class.getName()),
                new HosSdkService().onBind(hos));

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
                new SearchServiceStandIn().onBind(searchIntent));

        Robolectric.setupContentProvider(DownloadInstallProvider.class, IpcManager.AUTHORITY);
    }
}
