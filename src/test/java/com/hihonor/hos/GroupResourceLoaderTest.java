package com.hihonor.hos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hihonor.hos.api.global.BoothConfigListener;
import com.hihonor.hos.api.global.HosGlobal;
import com.hihonor.hos.api.operation.GroupResourceLoadedListener;
import com.hihonor.hos.api.operation.GroupResourceLoader;
import com.hihonor.hos.api.operation.OperationResource;
import com.hihonor.hos.api.operation.ResourceReqParam;
import com.hihonor.hos.api.operation.model.BoothInfo;
import com.hihonor.hos.api.operation.model.GroupResourceModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Booth resources and booth configuration, parsed into the models.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupResourceLoaderTest {
    private final CountDownLatch latch = new CountDownLatch(1);
    private List<GroupResourceModel> groups;
    private int failedCode;

    private void load(String spaceCode) throws InterruptedException {
        new GroupResourceLoader.Builder().setResourceLoadedListener(new GroupResourceLoadedListener() {
            @Override
            public void onResourceLoaded(List<GroupResourceModel> resourceList) {
                groups = resourceList;
                latch.countDown();
            }

            @Override
            public void onResourceFailed(int errorCode) {
                failedCode = errorCode;
                latch.countDown();
            }
        }).build(Collections.singletonList(new BoothInfo(spaceCode)))
                .loadResource(new ResourceReqParam.Builder().setPersonalizedAd(true).build());
        assertTrue("no answer", HosTestSupport.await(latch));
    }

    @Test
    public void boothResourcesAreParsedIntoGroupsOfOperationResources() throws Exception {
        HosTestSupport.initWithService();
        load("space_home_banner");
        assertEquals(1, groups.size());
        GroupResourceModel group = groups.get(0);
        assertEquals("space_home_banner", group.getSpaceCode());
        OperationResource resource = group.getResources().get(0);
        assertEquals("res-1", resource.getBaseInfo().getUniqueId());
        assertEquals("space_home_banner", resource.getBaseInfo().getBoothId());
        assertEquals("Weather", resource.getBannerInfo().getBannerName());
        String sent = HosTestSupport.call("remoteResourceData");
        assertTrue(sent, sent.contains("\"spaceCode\":\"space_home_banner\"") && sent.contains("\"status\":\"1\""));
    }

    @Test
    public void unknownBoothFailsWithTheServiceCode() throws Exception {
        HosTestSupport.initWithService();
        load("space_unknown");
        assertNull(groups);
        assertEquals(404, failedCode);
    }

    @Test
    public void boothConfigReachesItsListener() throws Exception {
        HosTestSupport.initWithService();
        final String[] config = new String[1];
        HosGlobal.INSTANCE.getBoothConfig(new BoothConfigListener() {
            @Override
            public void onBoothConfigLoaded(String loaded) {
                config[0] = loaded;
                latch.countDown();
            }

            @Override
            public void onBoothConfigFailed(int errorCode) {
                failedCode = errorCode;
                latch.countDown();
            }
        });
        assertTrue(HosTestSupport.await(latch));
        assertNotNull(config[0]);
        assertTrue(config[0], config[0].contains("space_home_banner"));
    }

    @Test
    public void malformedResourceJsonGivesNoOperationResource() {
        HosTestSupport.initWithService();
        assertNull(HosGlobal.INSTANCE.createOperationResource("{\"baseInfo\": [1, 2"));
        assertNotNull(HosGlobal.INSTANCE.createOperationResource("{\"baseInfo\":{\"uniqueId\":\"u\"}}"));
    }
}
