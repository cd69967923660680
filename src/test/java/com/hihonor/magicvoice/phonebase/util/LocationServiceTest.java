package com.hihonor.magicvoice.phonebase.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.Manifest;
import android.app.Application;
import android.location.LocationManager;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The location service behind the dialog context. Its error code tells a missing permission
 * apart from a switched-off location service, and with the service off no fix is asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        IAssistantConfig.getInstance().setAppContext(app);
    }

    @Test
    public void errorCodeTellsPermissionFromSwitchedOffService() {
        Shadows.shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        setLocationEnabled(false);
        assertEquals(LocationService.LocationCode.ERROR_PERMISSION, LocationService.getInstance().getErrorCode());
        assertEquals(LocationService.LocationCode.ERROR_LOCATION_SERVICE,
            LocationService.getInstance().getErrorCodeForCoarseLocation());

        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals(LocationService.LocationCode.ERROR_LOCATION_SERVICE, LocationService.getInstance().getErrorCode());

        setLocationEnabled(true);
        assertEquals(LocationService.LocationCode.ERROR_PHONE, LocationService.getInstance().getErrorCode());
    }

    @Test
    public void noFixIsAskedForWhileTheServiceIsOff() {
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION);
        setLocationEnabled(false);
        long start = System.currentTimeMillis();
        assertFalse(LocationService.getInstance().getLocationSync().isPresent());
        assertFalse(System.currentTimeMillis() - start >= LocationService.WAITING_LIMIT);
    }

    private void setLocationEnabled(boolean enabled) {
        Shadows.shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(enabled);
    }
}
