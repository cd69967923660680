package com.hihonor.magicvoice.phonebase.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.phonebase.bean.common.LocationInfoBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The location text the map apps and chips hand over ("longitude,latitude,_,province,city,district")
 * becomes the LocationInfoBean the dialog context uses.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationInfoUtilTest {
    @Before
    public void setUp() {
        IAssistantConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void fullLocationTextFillsCoordinatesAndAddress() {
        LocationInfoBean bean = LocationInfoUtil.convertMyLocationInfo("116.397428,39.90923,0,北京市,北京市,东城区")
            .orElseThrow(AssertionError::new);
        assertEquals("116.397428", bean.getLongitude());
        assertEquals("39.90923", bean.getLatitude());
        assertEquals("北京市", bean.getProvince());
        assertEquals("北京市", bean.getCity());
        assertEquals("东城区", bean.getDistrict());
    }

    @Test
    public void textWithoutBothCoordinatesIsRefused() {
        assertFalse(LocationInfoUtil.convertMyLocationInfo("116.39").isPresent());
        assertFalse(LocationInfoUtil.convertMyLocationInfo("").isPresent());
        assertNull(LocationInfoUtil.convertLocationInfoToBean(null));
    }

    @Test
    public void coordinatesAreTruncatedNotRounded() {
        LocationInfoBean bean = LocationInfoUtil.convertLocationInfoToBean("116.3979999,39.9099999");
        assertEquals("116.397", bean.getLongitude());
        assertEquals("39.909", bean.getLatitude());
        assertEquals("12.5", LocationInfoUtil.convertLocationString("12.5"));
    }
}
