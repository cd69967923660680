package com.hihonor.devicemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;

import com.hihonor.iconnect.DeviceManagerServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowUserManager;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * SDKS-16 (device manager SDK) and SDKS-17 (its magicx facade) against iConnect's device
 * manager stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private static Application installService() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = DeviceManagerServiceStandIn.PACKAGE;
        pm.installPackage(info);
        ComponentName component = new ComponentName(DeviceManagerServiceStandIn.PACKAGE,
                DeviceManagerServiceStandIn.class.getName());
        pm.addServiceIfNotPresent(component);
        pm.addIntentFilterForService(component, new IntentFilter(DeviceManagerServiceStandIn.ACTION));
        Intent intent = new Intent(DeviceManagerServiceStandIn.ACTION)
                .setPackage(DeviceManagerServiceStandIn.PACKAGE).setComponent(component);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component,
                new DeviceManagerServiceStandIn().onBind(intent));
        shadowOf(app.getSystemService(UserManager.class)).setUserState(
                UserHandle.getUserHandleForUid(Process.myUid()), ShadowUserManager.UserState.STATE_RUNNING_UNLOCKED);
        return app;
    }

    private static <T> T offMain(Callable<T> call) throws Exception {
        Future<T> future = EXECUTOR.submit(call);
        long end = System.currentTimeMillis() + 10000;
        while (!future.isDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return future.get(1, TimeUnit.SECONDS);
    }

    private static void awaitReady(CountDownLatch ready) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (ready.getCount() > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            ready.await(5, TimeUnit.MILLISECONDS);
        }
        assertEquals("service never became ready", 0, ready.getCount());
    }

    @Test
    public void connectsListsAndRenamesADevice() throws Exception {
        Application app = installService();
        DeviceManager manager = new DeviceManager(app, 0x203);
        CountDownLatch ready = new CountDownLatch(1);
        assertTrue(manager.connect(new DeviceManager.ServiceConnectCallback() {
            @Override
            public void onConnect() {
            }

            @Override
            public void onDisconnect() {
            }
        }, ready::countDown));
        awaitReady(ready);

        List<Device> devices = offMain(manager::getDevices);
        assertEquals(2, devices.size());
        assertEquals("Honor Watch", offMain(() -> devices.get(0).getDeviceName()));
        assertEquals(OnlineStatus.Online, devices.get(0).getOnlineStatus());

        Device watch = offMain(() -> manager.getDevice("node-watch-1"));
        assertTrue(offMain(() -> watch.setDeviceName("My Watch")));
        assertEquals("My Watch", offMain(() -> manager.getDevice("node-watch-1").getDeviceName()));

        try {
            offMain(() -> {
                manager.setDeviceProperty("node-none", "deviceInfo", new Property("devName", "x"));
                return null;
            });
            fail("renaming an unknown device must fail");
        } catch (java.util.concurrent.ExecutionException expected) {
            assertEquals(ErrorCode.NO_DEVICE_EXCEPTION, ((DeviceException) expected.getCause()).getErrorCode());
        }
    }

    @Test
    public void facadeConnectsAndListsOnlineDevicesAndFailsBeforeConnect() throws Exception {
        Application app = installService();
        com.hihonor.android.magicx.connect.dm.DeviceManager facade =
                new com.hihonor.android.magicx.connect.dm.DeviceManager(app);
        try {
            offMain(facade::getDevices);
            fail("listing before connecting must fail");
        } catch (java.util.concurrent.ExecutionException expected) {
            assertTrue(expected.getCause() instanceof com.hihonor.android.magicx.connect.dm.DeviceException);
        }
        CountDownLatch ready = new CountDownLatch(1);
        assertTrue(facade.connectDMSvc(new com.hihonor.android.magicx.connect.dm.DeviceManager.ConnectCallback() {
            @Override
            public void onConnect() {
            }

            @Override
            public void onDisconnect() {
            }

            @Override
            public void onReady() {
                ready.countDown();
            }
        }));
        awaitReady(ready);
        List<com.hihonor.android.magicx.connect.dm.Device> online = offMain(facade::getOnlineDevices);
        assertEquals(1, online.size());
        assertEquals("node-watch-1", online.get(0).getNodeId());
        assertEquals(com.hihonor.android.magicx.connect.dm.ProductType.Watch, online.get(0).getProductType());
    }
}
