package com.hihonor.devicemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;

import com.hihonor.hos.SdkStandIns;
import com.hihonor.magicvoice.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUserManager;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The device manager SDK and its magicx facade against iConnect's device
 * manager stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {
    private static Application installService() {
        Application app = RuntimeEnvironment.getApplication();
        SdkStandIns.installDeviceManager(app);
        shadowOf(app.getSystemService(UserManager.class)).setUserState(
                UserHandle.getUserHandleForUid(Process.myUid()), ShadowUserManager.UserState.STATE_RUNNING_UNLOCKED);
        return app;
    }

    private static void awaitReady(CountDownLatch ready) throws InterruptedException {
        long end = System.currentTimeMillis() + Waits.ALLOWANCE_MS;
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

        List<Device> devices = SdkStandIns.offMain(manager::getDevices);
        assertEquals(2, devices.size());
        assertEquals("Honor Watch", SdkStandIns.offMain(() -> devices.get(0).getDeviceName()));
        assertEquals(OnlineStatus.Online, devices.get(0).getOnlineStatus());

        Device watch = SdkStandIns.offMain(() -> manager.getDevice("node-watch-1"));
        assertTrue(SdkStandIns.offMain(() -> watch.setDeviceName("My Watch")));
        assertEquals("My Watch", SdkStandIns.offMain(() -> manager.getDevice("node-watch-1").getDeviceName()));

        try {
            SdkStandIns.offMain(() -> {
                manager.setDeviceProperty("node-none", "deviceInfo", new Property("devName", "x"));
                return null;
            });
            fail("renaming an unknown device must fail");
        } catch (java.util.concurrent.ExecutionException expected) {
            assertEquals(ErrorCode.NO_DEVICE_EXCEPTION, ((DeviceException) expected.getCause()).getErrorCode());
        }
    }

    @Test
    public void udidQueryBeforeConnectFailsAsNotConnected() throws Exception {
        Application app = installService();
        DeviceManager manager = new DeviceManager(app, 0x203);
        try {
            SdkStandIns.offMain(() -> manager.getUdidByNodeId("node-watch-1"));
            fail("a udid query before connecting must fail");
        } catch (java.util.concurrent.ExecutionException expected) {
            assertEquals(ErrorCode.SERVICE_NOT_CONNECT, ((DeviceException) expected.getCause()).getErrorCode());
        }
    }

    @Test
    public void privacyPrintHidesTheMiddleOfAnEightCharacterValue() {
        assertEquals("abc*******fgh",
                com.hihonor.devicemanager.utils.PrivacyPrintUtils.getPriPrint("abcdefgh"));
    }

    @Test
    public void statusCodeTwelveIsTheIoException() {
        assertEquals(com.hihonor.devicemanager.client.DeviceManagerStatus.IO_EXCEPTION,
                com.hihonor.devicemanager.client.DeviceManagerStatus.getStatus(12));
    }

    @Test
    public void facadeConnectsAndListsOnlineDevicesAndFailsBeforeConnect() throws Exception {
        Application app = installService();
        com.hihonor.android.magicx.connect.dm.DeviceManager facade =
                new com.hihonor.android.magicx.connect.dm.DeviceManager(app);
        try {
            SdkStandIns.offMain(facade::getDevices);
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
        List<com.hihonor.android.magicx.connect.dm.Device> online = SdkStandIns.offMain(facade::getOnlineDevices);
        assertEquals(1, online.size());
        assertEquals("node-watch-1", online.get(0).getNodeId());
        assertEquals(com.hihonor.android.magicx.connect.dm.ProductType.Watch, online.get(0).getProductType());
    }
}
