/*
 * Holds integer route-type codes as plain constants rather than an enum, so any int can sit where
 * a route type is expected, as in NstackxStubChannel's routeType.
 */
package com.hihonor.hwddmp.servicebus;

public class RouteType {

    public static final int ROUTE_AUTO = 0;

    public static final int WIFI_STA = 1;

    public static final int WIFI_P2P = 2;

    public static final int BT_BR = 3;

    public static final int BT_BLE = 4;
    public static final int LOOPBACK = 5;
    public static final int WIFI_MAGICLINKAP = 6;

    public static final int MQTT = 7;

    public static final int MLINK_THIRD_DEV = 8;

}
