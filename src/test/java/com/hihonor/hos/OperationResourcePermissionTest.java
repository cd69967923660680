package com.hihonor.hos;

import static org.junit.Assert.assertEquals;

import com.hihonor.hos.api.global.HosGlobal;
import com.hihonor.hos.api.operation.OperationResource;
import com.hihonor.magicvoice.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * The permission check of a download resource — an https permissions page passes
 * at once, a permission list is checked by the operation service, no permissions is -4 and a
 * preload (recall) resource is -3.
 */
@RunWith(RobolectricTestRunner.class)
public class OperationResourcePermissionTest {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private static int checkPermission(String appInfo) throws Exception {
        String json = "{\"recallInfo\":{\"recallList\":[{\"recallType\":\"1\",\"appInfoForUpdater\":" + appInfo + "}]}}";
        OperationResource resource = HosGlobal.INSTANCE.createOperationResource(json);
        Callable<Integer> call = resource::checkAppPermission;
        Future<Integer> future = EXECUTOR.submit(call);
        Waits.waitIdling(future::isDone);
        return future.get(Waits.ALLOWANCE_MS, TimeUnit.MILLISECONDS);
    }

    @Test
    public void permissionRulesOfADownloadResource() throws Exception {
        HosTestSupport.initWithService();
        // the first check binds the service, so the 200 ms checks below find it up
        checkPermission("{\"appPkgName\":\"com.example.weather\"}");

        assertEquals(200, checkPermission("{\"appPkgName\":\"com.example.weather\",\"permissionsUrl\":\"https://localhost/p\"}"));
        assertEquals(200, checkPermission("{\"appPkgName\":\"com.example.weather\",\"permissions\":[\"android.permission.CAMERA\"]}"));
        assertEquals(-5, checkPermission("{\"appPkgName\":\"com.example.weather\",\"permissions\":[\"android.permission.CAMERA\",\"x\"]}"));
        assertEquals(-4, checkPermission("{\"appPkgName\":\"com.example.weather\",\"permissions\":[]}"));
        assertEquals(-3, HosGlobal.INSTANCE.createOperationResource(
                "{\"recallInfo\":{\"recallList\":[{\"recallType\":\"0\",\"appInfoForPreload\":{\"appPkgName\":\"a.b\"}}]}}")
                .checkAppPermission());
    }
}
