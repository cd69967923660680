package com.hihonor.magicvoice.phoneaction.navigation;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.location.LocationManager;
import android.os.Looper;

import com.autonavi.data.service.manager.DataProtocolManager;
import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.phoneaction.ClockTestSupport;
import com.hihonor.magicvoice.phoneaction.VoiceCommandRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

/**
 * Route and navigation commands reach the map app's data service (Amap SDK
 * stand-in) with what was asked; the rules around which map app is used.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationActionGroupTest {
    private static final String AMAP = DataProtocolManager.AMAP_PACKAGE;

    private static final String NOT_NAVIGATING = "No navigation is running";

    private VoiceCommandRig rig;

    /**
     * Requests the map SDK had been given before the test (the SDK connection lives as long as the app).
     */
    private int sentBefore;

    @Before
    public void setUp() {
        rig = new VoiceCommandRig();
        sentBefore = DataProtocolManager.getInstance().getRequests().size();
        // location on and allowed, as navigation needs
        setLocation(true);
    }

    private static void setLocation(boolean on) {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Shadows.shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(on);
    }

    @After
    public void tearDown() {
        rig.close();
    }

    /**
     * The map app is installed at the given version and running.
     */
    private static void installAmap(String version) {
        VoiceCommandRig.installApp(AMAP, version, 1L, true);
    }

    private List<String> sent() {
        List<String> all = DataProtocolManager.getInstance().getRequests();
        return all.subList(sentBefore, all.size());
    }

    /**
     * Lets the app's clock run (the map handle sends some requests a moment later) until the map app was
     * asked the request.
     */
    private boolean mapAppWasAsked(String request) {
        return ClockTestSupport.waitFor(() -> {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (String sent : sent()) {
                if (sent.contains(request)) {
                    return true;
                }
            }
            return false;
        }, Waits.ALLOWANCE_MS);
    }

    private static String responses() {
        return "\"responses\":[{\"resultCode\":\"3\",\"displayText\":\"" + NOT_NAVIGATING + "\",\"ttsText\":\""
                + NOT_NAVIGATING + "\"}]";
    }

    @Test
    public void routeQueryAsksTheMapAppForTheRouteToTheDestination() {
        installAmap("13.5.0");

        rig.say("how do I drive from Central Station to the City Museum", "Navigation", "RouteQuery",
                "{\"packageName\":\"" + AMAP + "\",\"trafficType\":\"1\",\"queryType\":0,"
                        + "\"depLocation\":{\"name\":\"Central Station\",\"latitude\":\"39.90\",\"longitude\":\"116.42\"},"
                        + "\"destination\":{\"name\":\"City Museum\",\"latitude\":\"39.91\",\"longitude\":\"116.39\"}}");

        assertTrue(sent().toString(), mapAppWasAsked("requestRoutePlan:"));
        assertTrue(mapAppWasAsked("City Museum"));
        assertTrue(mapAppWasAsked("Central Station"));
    }

    @Test
    public void zoomDuringNavigationZoomsTheRunningMap() {
        installAmap("13.5.0");

        rig.say("zoom in", "Navigation", "MapZoom", "{\"packageName\":\"" + AMAP + "\",\"type\":1," + responses() + "}");

        assertTrue(sent().toString(), mapAppWasAsked("operateMap:1"));
    }

    @Test
    public void zoomWithNoNavigationAppRunningIsAnsweredSo() {
        rig.say("zoom in", "Navigation", "MapZoom", "{\"type\":1," + responses() + "}");

        assertTrue(rig.uiMessages().toString(), rig.uiShows(NOT_NAVIGATING, Waits.ALLOWANCE_MS));
        assertTrue(sent().isEmpty());
    }

    @Test
    public void anOldMapAppIsAskedToBeUpdatedInsteadOfDriven() {
        installAmap("10.2.1");

        rig.say("zoom in", "Navigation", "MapZoom", "{\"packageName\":\"" + AMAP + "\",\"type\":1," + responses() + "}");

        String update = RuntimeEnvironment.getApplication().getString(
                com.hihonor.magicvoice.phoneaction.R.string.amap_update_hint);
        assertTrue(rig.uiMessages().toString(), rig.uiShows(update, Waits.ALLOWANCE_MS));
        assertTrue(sent().toString(),
                !sent().toString().contains("operateMap"));
    }

    @Test
    public void routeWithLocationOffAsksToTurnItOn() {
        installAmap("13.5.0");
        setLocation(false);

        rig.say("how do I get to the City Museum", "Navigation", "RouteQuery",
                "{\"packageName\":\"" + AMAP + "\",\"destination\":{\"name\":\"City Museum\"}}");

        String turnOn = RuntimeEnvironment.getApplication().getString(
                com.hihonor.magicvoice.phoneaction.R.string.brieftts_syscommon_gps_not_open);
        assertTrue(rig.uiMessages().toString(), rig.uiShows(turnOn, Waits.ALLOWANCE_MS));
        assertTrue(sent().toString(),
                !sent().toString().contains("City Museum"));
    }

    /**
     * Navigation starts from where the phone is; with no position fix (the map SDK's location cloud is not
     * reachable here) the user is told the departure cannot be found and the map app is not driven.
     */
    @Test
    public void navigationWithoutAPositionFixSaysTheDepartureIsUnknown() {
        installAmap("13.5.0");

        rig.say("navigate to the City Museum", "Navigation", "StartNavigation", "{\"packageName\":\"" + AMAP
                + "\",\"destination\":{\"name\":\"City Museum\",\"latitude\":\"39.91\",\"longitude\":\"116.39\"}}");

        String unknown = RuntimeEnvironment.getApplication().getString(
                com.hihonor.magicvoice.phoneaction.R.string.get_deplocation_failed);
        assertTrue(rig.uiMessages().toString(), rig.uiShows(unknown, Waits.ALLOWANCE_MS));
        assertTrue(sent().toString(), !sent().toString().contains("City Museum"));
    }

    /**
     * A departure given with its coordinates is where the navigation starts (no position fix is needed).
     */
    @Test
    public void navigationFromAGivenStartStartsThere() {
        installAmap("13.5.0");

        rig.say("navigate from Hangzhou East Station to West Lake", "Navigation", "StartNavigation", "{\"packageName\":\""
                + AMAP + "\",\"depLocation\":{\"name\":\"Hangzhou East Station\",\"latitude\":\"30.29\","
                + "\"longitude\":\"120.21\"},\"destination\":{\"name\":\"West Lake\",\"latitude\":\"30.24\","
                + "\"longitude\":\"120.14\"}}");

        assertTrue(sent().toString(), mapAppWasAsked("Hangzhou East Station"));
        assertTrue(sent().toString(), mapAppWasAsked("West Lake"));
    }

    /**
     * A route preference said during navigation goes to the map app that is navigating (the one on top), in
     * the map app's own code: "avoid highways" (selection 3) is its preference 1.
     */
    @Test
    public void routePreferenceGoesToTheNavigatingMapInItsOwnCode() {
        installAmap("13.5.0");
        ActivityManager.RunningTaskInfo navigating = new ActivityManager.RunningTaskInfo();
        navigating.topActivity = new ComponentName(AMAP, AMAP + ".Main");
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class))
                .setTasks(Collections.singletonList(navigating));

        rig.say("avoid highways", "Navigation", "PreferenceUpdate", "{\"params\":3," + responses() + "}");

        assertTrue(sent().toString(), mapAppWasAsked("setRouteParams:1"));
    }
}
