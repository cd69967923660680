package com.hihonor.hwddmp.cloudlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;

import com.hihonor.hwddmp.cloudlink.service.CloudLinkServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A module's cloud link connects, subscribes and receives what is published on a
 * matching topic; calls before connecting fail.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudLinkTest {
    private final List<String> events = new ArrayList<>();

    private final CloudLinkCallback moduleCallback = new CloudLinkCallback.Stub() {
        @Override
        public void onServiceConnected() {
            events.add("bound");
        }

        @Override
        public void onServiceDisconnected() {
            events.add("unbound");
        }

        @Override
        public void connectComplete(boolean isConnected) {
            events.add("connected " + isConnected);
        }

        @Override
        public void connectionLost(String reason, int cause) {
            events.add("lost " + cause);
        }

        @Override
        public void messageArrived(String topic, byte[] message) {
            events.add(topic + " " + new String(message));
        }
    };

    private ActionCallback action(String name) {
        return new ActionCallback.Stub() {
            @Override
            public void onActionSuccess() {
                events.add(name + " ok");
            }

            @Override
            public void onActionFailure(String message, int errorCode) {
                events.add(name + " failed " + errorCode);
            }
        };
    }

    @Test
    public void connectedModuleReceivesMessagesOnMatchingTopics() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(CloudLinkServiceStandIn.ACTION).setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app.getPackageName(), CloudLinkServiceStandIn.class.getName()),
                new CloudLinkServiceStandIn().onBind(intent));
        CloudLink link = new CloudLink(app, "voice", moduleCallback);
        link.bindCloudLink();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("bound"));

        link.publish("home/light", "on".getBytes(), 1, action("early publish"));
        link.connect("ssl://localhost:8883", "secret", action("connect"));
        link.subscribe("home/+", 1, action("subscribe"));
        link.publish("home/light", "on".getBytes(), 1, action("publish"));
        link.publish("office/light", "off".getBytes(), 1, action("other publish"));

        assertEquals(List.of("bound", "early publish failed 1", "connect ok", "connected true", "subscribe ok",
                "home/light on", "publish ok", "other publish ok"), events);
        assertTrue(link.isConnected());
    }

    @Test
    public void unbindAfterTheServiceDiedReleasesTheConnection() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(CloudLinkServiceStandIn.ACTION).setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app.getPackageName(), CloudLinkServiceStandIn.class.getName()),
                new CloudLinkServiceStandIn().onBind(intent));
        CloudLink link = new CloudLink(app, "voice", moduleCallback);
        link.bindCloudLink();
        shadowOf(Looper.getMainLooper()).idle();
        ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
        connection.onServiceDisconnected(new ComponentName(app.getPackageName(),
                CloudLinkServiceStandIn.class.getName()));

        link.unbindCloudLink();

        assertEquals(List.of("bound", "unbound"), events);
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }
}
