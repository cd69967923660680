/*
 * Holds the settings for a session as a Parcelable: a type, an async flag, four int policy values,
 * and a map from int keys to int arrays that holds at most 64 entries. Arrays go in through
 * setAttribute and come out through getAttribute. Each call copies between int[] and the boxed
 * Integer[] kept in a ConcurrentHashMap, so callers never hold the stored array. writeToParcel and
 * the private Parcel constructor, reached through CREATOR, must keep the same field order.
 */
package com.hihonor.hwddmp.servicebus;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.hwddmp.utils.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SessionAttribute implements Parcelable {
    private static final String TAG = "SessionAttribute";
    /**
     * Values for setConnectionStrategy; a new instance starts with DEFAULT_POLICY.
     */
    public static final int DEFAULT_POLICY = 0;

    public static final int DYNAMIC_POLICY = 1;

    public static final int CONCURRENT_POLICY = 2;

    public static final int REUSABLE_POLICY = 3;


    /**
     * Heartbeat levels; heartbeatPolicy starts at 0, the same value as LOW_HEARTBEAT_LEVEL.
     */
    public static final int HIGH_HEARTBEAT_LEVEL = 1;

    public static final int LOW_HEARTBEAT_LEVEL = 0;

    public static final int KEY_PREFERRED_LINK_LIST = 1;
    public static final int KEY_TIMEOUT_AUTO_CLOSE = 2;
    public static final int KEY_BLE_MAC_ADDRESS = 3;

    public static final int LINK_TYPE_WIFI_WLAN_5G = 1;

    public static final int LINK_TYPE_WIFI_WLAN_2G = 2;

    public static final int LINK_TYPE_WIFI_P2P = 3;

    public static final int LINK_TYPE_BR = 4;

    public static final int LINK_TYPE_BLE = 5;

    public static final int LINK_TYPE_MAGICLINK_AP = 6;

    public static final int LINK_TYPE_MAGICLINK_COAP = 7;

    public static final int LINK_TYPE_MQTT = 8;
    public static final int LINK_TYPE_MQTT_THRID_DEV = 9;

    public static final int LINK_TYPE_MLINK_BLE = 10;


    /**
     * Reconnect values; reconnectPolicy starts at 0, the same value as NO_RECONNECT.
     */
    public static final int NO_RECONNECT = 0;

    public static final int MANUALLY_RECONNECT = 1;

    public static final int AUTO_RECONNECT = 2;

    private boolean isAsync = false;
    private int type;
    private int connectPolicy = DEFAULT_POLICY;
    private int minBindwidth = 0;
    private int reconnectPolicy = 0;
    private int heartbeatPolicy = 0;
    /**
     * Boxed copies of the arrays given to setAttribute, keyed by attribute key; every constructor
     * creates it, so it is never null.
     */
    private ConcurrentHashMap<Integer, Integer[]> attributeList;
    /**
     * Upper bound on map entries. It is applied when adding through setAttribute and when
     * accepting an entry count from a Parcel.
     */
    private static final int MAX_ATTRIBUTE_LIST_LEN = 64;

    public SessionAttribute(int type, boolean isAsync) {
        this.type = type;
        this.isAsync = isAsync;
        attributeList = new ConcurrentHashMap<>();
    }

    /**
     * Same as the two-argument constructor with isAsync set to false.
     */
    public SessionAttribute(int type) {
        this(type, false);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: type, entry count, key/array
     * pairs, then the async flag and four policy ints. Entries are read only when the count is
     * from 1 to 64.
     */
    private SessionAttribute(Parcel in) {
        this.type = in.readInt();
        int size = in.readInt();
        attributeList = new ConcurrentHashMap<>();
        if (size > 0 && size <= MAX_ATTRIBUTE_LIST_LEN) {
            LogUtil.i(TAG, "SessionAttribute: size = " + size);
            for (int i = 0; i < size; i++) {
                int key = in.readInt();
                int[] value = in.createIntArray();
                if (value != null) {
                    Integer[] dest = new Integer[value.length];
                    for (int j = 0; j < value.length; j++) {
                        dest[j] = value[j];
                    }
                    attributeList.put(key, dest);
                }
            }
        }
        // Any non-zero int reads as true; writeToParcel writes 1 or 0.
        this.setIsAsync(in.readInt() != 0);
        this.setConnectionStrategy(in.readInt());
        this.setMinBandwidth(in.readInt());
        this.setReconnectPolicy(in.readInt());
        this.setHeartbeatPolicy(in.readInt());
    }

    /**
     * Copies attr into a new Integer[] under key, and ignores a null attr. The size check runs
     * before the put, so once 64 keys are stored even replacing an existing key is refused and
     * only logged. Example: with 63 keys a new key is accepted, and with 64 keys every call
     * returns without a change.
     */
    public void setAttribute(int key, int[] attr) {
        if (attr == null) {
            return;
        }

        if (attributeList.size() >= MAX_ATTRIBUTE_LIST_LEN) {
            LogUtil.e(TAG, "setAttribute error");
            return;
        }
        Integer[] dest = new Integer[attr.length];
        for (int i = 0; i < attr.length; i++) {
            dest[i] = attr[i];
        }
        attributeList.put(key, dest);
    }

    public int getType() {
        return type;
    }

    public boolean isAsync() {
        return isAsync;
    }

    public int getConnectionStrategy() {
        return connectPolicy;
    }

    public void setConnectionStrategy(int policy) {
        this.connectPolicy = policy;
    }

    public int getMinBandwidth() {
        return minBindwidth;
    }

    public void setMinBandwidth(int minBandwidth) {
        this.minBindwidth = minBandwidth;
    }

    public void setIsAsync(boolean isAsync) {
        this.isAsync = isAsync;
    }

    public int getReconnectPolicy() {
        return reconnectPolicy;
    }

    public void setReconnectPolicy(int policy) {
        this.reconnectPolicy = policy;
    }

    public int getHeartbeatPolicy() {
        return heartbeatPolicy;
    }

    public void setHeartbeatPolicy(int heartbeatPolicy) {
        this.heartbeatPolicy = heartbeatPolicy;
    }

    /**
     * Returns a fresh int[] copy of the stored array, or null when the key is absent or its array
     * is empty. So setAttribute(k, new int[0]) followed by getAttribute(k) yields null.
     */
    public int[] getAttribute(int key) {
        Integer[] attr = attributeList.get(key);
        if (attr == null || attr.length == 0) {
            return null;
        } else {
            int[] dest = new int[attr.length];
            for (int i = 0; i < attr.length; i++) {
                dest[i] = attr[i];
            }
            return dest;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor: type, entry count, then each key
        // followed by its array.
        dest.writeInt(type);
        dest.writeInt(attributeList.size());
        // Entries follow the map's iteration order; the reader rebuilds them by key, so the order
        // between entries does not matter.
        for (Map.Entry<Integer, Integer[]> item : attributeList.entrySet()) {
            dest.writeInt(item.getKey());
            Integer[] line = item.getValue();
            int[] value = new int[line.length];
            for (int j = 0; j < line.length; j++) {
                value[j] = line[j];
            }
            dest.writeIntArray(value);
        }
        dest.writeInt(isAsync() ? 1 : 0);
        dest.writeInt(connectPolicy);
        dest.writeInt(minBindwidth);
        dest.writeInt(reconnectPolicy);
        dest.writeInt(heartbeatPolicy);
    }

    /**
     * Rebuilds instances through the private Parcel constructor.
     */
    public static final Creator<SessionAttribute> CREATOR = new Creator<SessionAttribute>() {
        @Override
        public SessionAttribute createFromParcel(Parcel in) {
            return new SessionAttribute(in);
        }

        @Override
        public SessionAttribute[] newArray(int size) {
            return new SessionAttribute[size];
        }
    };
}
