package com.hihonor.hos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.hihonor.hos.api.global.HosGlobal;
import com.hihonor.hos.confusion.ServiceBindingManager;
import com.hihonor.hosmananger.service.HosSdkService;
import com.hihonor.magicvoice.Waits;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Joins the HOS SDK to the operation service stand-in and waits for answers that come back
 * through the main looper and the SDK's IO threads.
 */
final class HosTestSupport {
    private HosTestSupport() {
    }

    static Application initWithService() {
        Application app = RuntimeEnvironment.getApplication();
        HosGlobal.INSTANCE.unbindService();
        HosSdkService.receivedCalls.clear();
        Intent intent = new Intent(ServiceBindingManager.SERVICE_ACTION).setPackage(ServiceBindingManager.SERVICE_PACKAGE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(ServiceBindingManager.SERVICE_PACKAGE, HosSdkService.class.getName()),
                new HosSdkService().onBind(intent));
        HosGlobal.INSTANCE.init(app);
        return app;
    }

    static Application initWithoutService() {
        Application app = RuntimeEnvironment.getApplication();
        HosGlobal.INSTANCE.unbindService();
        shadowOf(app).declareActionUnbindable(ServiceBindingManager.SERVICE_ACTION);
        HosGlobal.INSTANCE.init(app);
        return app;
    }

    static boolean await(CountDownLatch latch) throws InterruptedException {
        long end = System.currentTimeMillis() + Waits.ALLOWANCE_MS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (latch.await(10, TimeUnit.MILLISECONDS)) {
                shadowOf(Looper.getMainLooper()).idle();
                return true;
            }
        }
        return false;
    }

    static boolean awaitCall(String method) throws InterruptedException {
        long end = System.currentTimeMillis() + Waits.ALLOWANCE_MS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String call : HosSdkService.receivedCalls) {
                if (call.startsWith(method + " ")) {
                    return true;
                }
            }
            Thread.sleep(10);
        }
        return false;
    }

    static String call(String method) {
        for (String call : HosSdkService.receivedCalls) {
            if (call.startsWith(method + " ")) {
                return call;
            }
        }
        return null;
    }
}
