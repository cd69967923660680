/*
 * Turns a device type and an optional caller bundle into an AwarenessCollect by calling
 * AwarenessCollect.build with a fixed type string picked by the nested class and method. Each
 * nested class holds only stateless static factories, so callers choose the data kind by class and
 * never write the type string themselves. The three-argument form of build takes the device type,
 * the type string and an argument bundle, and the four-argument form adds the caller's bundle as
 * the last parameter. Most factories pass null as the argument bundle. FlightInfo, TaxiInfo and
 * MsdpMovement instead fill a fresh bundle with fixed arguments.
 */
package com.hihonor.awareness.client;

import android.os.Bundle;

import com.hihonor.awareness.client.serviceInterface.AwarenessCollect;

import java.util.ArrayList;

public class CollectBuilder {
    /**
     * One of only two type strings without the "Raw" prefix; "BizAppFromUe" is the other.
     */
    public static class SystemBoot {
        /**
         * The no-bundle form sends null as the argument bundle and omits the fourth argument, so
         * build gets three arguments; the companion overload differs only by forwarding the
         * caller's bundle.
         */
        public static AwarenessCollect collect(String deviceType) {
            return AwarenessCollect.build(deviceType, "SystemBoot", null);
        }

        public static AwarenessCollect collect(String deviceType, Bundle bundle) {
            return AwarenessCollect.build(deviceType, "SystemBoot", null, bundle);
        }
    }

    /**
     * The class name does not match its type string "RawSleepAware", so searching by class name
     * will not find the string.
     */
    public static class UserSleepCollect {
        public static AwarenessCollect collect(String deviceType) {
            return AwarenessCollect.build(deviceType, "RawSleepAware", null);
        }

        public static AwarenessCollect collect(String deviceType, Bundle bundle) {
            return AwarenessCollect.build(deviceType, "RawSleepAware", null, bundle);
        }
    }

    public static class ChargeStatus {
        public static AwarenessCollect collect(String deviceType) {
            return AwarenessCollect.build(deviceType, "RawChargeStatus", null);
        }

        public static AwarenessCollect collect(String deviceType, Bundle bundle) {
            return AwarenessCollect.build(deviceType, "RawChargeStatus", null, bundle);
        }
    }

    public static class ScreenState {
        public static AwarenessCollect collect(String deviceType) {
            return AwarenessCollect.build(deviceType, "RawScreenState", null);
        }

        public static AwarenessCollect collect(String deviceType, Bundle bundle) {
            return AwarenessCollect.build(deviceType, "RawScreenState", null, bundle);
        }
    }

    /**
     * Maps to "RawCapacity", not to a string named after memory.
     */
    public static class MemoryInfo {
        public static AwarenessCollect collect(String deviceType) {
            return AwarenessCollect.build(deviceType, "RawCapacity", null);
        }

        public static AwarenessCollect collect(String deviceType, Bundle bundle) {
            return AwarenessCollect.build(deviceType, "RawCapacity", null, bundle);
        }
    }

    /**
     * Like several classes below, this one has only the bundle-taking overload, so callers must
     * always supply a bundle.
     */
    public static class ApkOpt {
        public static AwarenessCollect collect(String deviceType, Bundle bundle) {
            return AwarenessCollect.build(deviceType, "RawApkOpt", null, bundle);
        }
    }

    public static class NetworkStatus {
        public static AwarenessCollect collect(String deviceType, Bundle bundle) {
            return AwarenessCollect.build(deviceType, "RawNetworkStatus", null, bundle);
        }
    }

    public static class DeviceAround {
        public static AwarenessCollect collect(String deviceType, Bundle bundle) {
            return AwarenessCollect.build(deviceType, "RawDeviceAround", null, bundle);
        }
    }

    public static class YoyoOpt {
        public static AwarenessCollect collect(String deviceType, Bundle bundle) {
            return AwarenessCollect.build(deviceType, "RawYoyoOpt", null, bundle);
        }
    }

    public static class NotificationInfo {
        public static AwarenessCollect collect(String deviceType, Bundle bundle) {
            return AwarenessCollect.build(deviceType, "RawNotificationInfo", null, bundle);
        }
    }

    public static class AppTraffic {
        public static AwarenessCollect collect(String deviceType) {
            return AwarenessCollect.build(deviceType, "RawAppTraffic", null);
        }

        public static AwarenessCollect collect(String deviceType, Bundle bundle) {
            return AwarenessCollect.build(deviceType, "RawAppTraffic", null, bundle);
        }
    }

    /**
     * Sends the type string "RawWeather".
     */
    public static class WeatherInfo {
        public static AwarenessCollect collect(String deviceType, Bundle bundle) {
            return AwarenessCollect.build(deviceType, "RawWeather", null, bundle);
        }
    }

    public static class ActivityStatus {
        public static AwarenessCollect collect(String deviceType) {
            return AwarenessCollect.build(deviceType, "RawActivityStatus", null);
        }

        public static AwarenessCollect collect(String deviceType, Bundle bundle) {
            return AwarenessCollect.build(deviceType, "RawActivityStatus", null, bundle);
        }
    }

    public static class BatteryPower {
        public static AwarenessCollect collect(String deviceType, Bundle bundle) {
            return AwarenessCollect.build(deviceType, "RawBatteryPower", null, bundle);
        }
    }

    public static class ContentOpt {
        public static AwarenessCollect collect(String deviceType, Bundle bundle) {
            return AwarenessCollect.build(deviceType, "RawContentOpt", null, bundle);
        }
    }

    public static class SoundStatus {
        public static AwarenessCollect collect(String deviceType, Bundle bundle) {
            return AwarenessCollect.build(deviceType, "RawSoundStatus", null, bundle);
        }
    }

    public static class LightInfo {
        public static AwarenessCollect collect(String deviceType, Bundle bundle) {
            return AwarenessCollect.build(deviceType, "RawLight", null, bundle);
        }
    }

    public static class ScreenSplit {
        public static AwarenessCollect collect(String deviceType, Bundle bundle) {
            return AwarenessCollect.build(deviceType, "RawScreenSplit", null, bundle);
        }
    }

    /**
     * Here the class name is the same as its type string "RawAppGeneral".
     */
    public static class RawAppGeneral {
        public static AwarenessCollect collect(String deviceType, Bundle bundle) {
            return AwarenessCollect.build(deviceType, "RawAppGeneral", null, bundle);
        }
    }

    public static class AppOpenRecord {
        public static AwarenessCollect collect(String deviceType) {
            return AwarenessCollect.build(deviceType, "RawAppOpen", null);
        }

        public static AwarenessCollect collect(String deviceType, Bundle bundle) {
            return AwarenessCollect.build(deviceType, "RawAppOpen", null, bundle);
        }
    }

    /**
     * Uses "BizAppFromUe", the second type string without the "Raw" prefix.
     */
    public static class UserAppUsageInfo {
        public static AwarenessCollect collect(String deviceType) {
            return AwarenessCollect.build(deviceType, "BizAppFromUe", null);
        }

        public static AwarenessCollect collect(String deviceType, Bundle bundle) {
            return AwarenessCollect.build(deviceType, "BizAppFromUe", null, bundle);
        }
    }

    /**
     * Wraps the file list in a new bundle under the key "issue" and passes it as the argument
     * bundle. For example, files ["a", "b"] give the argument bundle {issue: ["a", "b"]}.
     */
    public static class FlightInfo {
        public static AwarenessCollect collect(String deviceType, ArrayList<String> files) {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("issue", files);
            return AwarenessCollect.build(deviceType, "RawFlightInfo", bundle);
        }

        /**
         * The caller's bundle goes in the fourth slot, kept apart from bundle2, so it never gains
         * the "issue" key.
         */
        public static AwarenessCollect collect(String deviceType, ArrayList<String> files, Bundle bundle) {
            Bundle bundle2 = new Bundle();
            bundle2.putStringArrayList("issue", files);
            return AwarenessCollect.build(deviceType, "RawFlightInfo", bundle2, bundle);
        }
    }

    /**
     * Both overloads always put "checkTime" = 180 into a fresh argument bundle. Callers cannot
     * change that value through these methods; their own bundle travels separately as the fourth
     * argument.
     */
    public static class TaxiInfo {
        public static AwarenessCollect collect(String deviceType) {
            Bundle bundle = new Bundle();
            bundle.putInt("checkTime", 180);
            return AwarenessCollect.build(deviceType, "RawTrip", bundle);
        }

        public static AwarenessCollect collect(String deviceType, Bundle bundle) {
            Bundle bundle2 = new Bundle();
            bundle2.putInt("checkTime", 180);
            return AwarenessCollect.build(deviceType, "RawTrip", bundle2, bundle);
        }
    }

    public static class WifiStatus {
        public static AwarenessCollect collect(String deviceType) {
            return AwarenessCollect.build(deviceType, "RawWifiStatus", null);
        }

        public static AwarenessCollect collect(String deviceType, Bundle bundle) {
            return AwarenessCollect.build(deviceType, "RawWifiStatus", null, bundle);
        }
    }

    public static class AvailableWifi {
        public static AwarenessCollect collect(String deviceType) {
            return AwarenessCollect.build(deviceType, "RawAvailableWifi", null);
        }

        public static AwarenessCollect collect(String deviceType, Bundle bundle) {
            return AwarenessCollect.build(deviceType, "RawAvailableWifi", null, bundle);
        }
    }

    /**
     * Sends "RawLocation", which differs from the "RawGeographyStatus" used by LocationStatus.
     */
    public static class Geography {
        public static AwarenessCollect collect(String deviceType) {
            return AwarenessCollect.build(deviceType, "RawLocation", null);
        }

        public static AwarenessCollect collect(String deviceType, Bundle bundle) {
            return AwarenessCollect.build(deviceType, "RawLocation", null, bundle);
        }
    }

    /**
     * Sends the type string "RawQrCodeScan".
     */
    public static class MetroQrScan {
        public static AwarenessCollect collect(String deviceType) {
            return AwarenessCollect.build(deviceType, "RawQrCodeScan", null);
        }

        public static AwarenessCollect collect(String deviceType, Bundle bundle) {
            return AwarenessCollect.build(deviceType, "RawQrCodeScan", null, bundle);
        }
    }

    /**
     * Its methods are named collectMovement rather than collect. The action list is stored under
     * the key "action" in a fresh argument bundle, in the same way FlightInfo stores its files.
     */
    public static class MsdpMovement {
        public static AwarenessCollect collectMovement(String deviceType, ArrayList<String> actions) {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("action", actions);
            return AwarenessCollect.build(deviceType, "RawMSDPMovement", bundle);
        }

        public static AwarenessCollect collectMovement(String deviceType, ArrayList<String> actions, Bundle bundle) {
            Bundle bundle2 = new Bundle();
            bundle2.putStringArrayList("action", actions);
            return AwarenessCollect.build(deviceType, "RawMSDPMovement", bundle2, bundle);
        }
    }

    /**
     * Its methods are named cellularCollect, and they send "RawConnectedCellular".
     */
    public static class CellularChange {
        public static AwarenessCollect cellularCollect(String deviceType) {
            return AwarenessCollect.build(deviceType, "RawConnectedCellular", null);
        }

        public static AwarenessCollect cellularCollect(String deviceType, Bundle bundle) {
            return AwarenessCollect.build(deviceType, "RawConnectedCellular", null, bundle);
        }
    }

    /**
     * Groups three type strings, one for each method pair: collect, collectFixedWifi and
     * collectFElevatorWifi. The method name picks the string, and the class only groups them.
     */
    public static class CellularQualityInfo {
        public static AwarenessCollect collect(String deviceType) {
            return AwarenessCollect.build(deviceType, "RawCellularQualityData", null);
        }

        public static AwarenessCollect collect(String deviceType, Bundle bundle) {
            return AwarenessCollect.build(deviceType, "RawCellularQualityData", null, bundle);
        }

        public static AwarenessCollect collectFixedWifi(String deviceType) {
            return AwarenessCollect.build(deviceType, "RawFixedWifiQualityData", null);
        }

        public static AwarenessCollect collectFixedWifi(String deviceType, Bundle bundle) {
            return AwarenessCollect.build(deviceType, "RawFixedWifiQualityData", null, bundle);
        }

        public static AwarenessCollect collectFElevatorWifi(String deviceType) {
            return AwarenessCollect.build(deviceType, "RawElevatorWifiQualityData", null);
        }

        public static AwarenessCollect collectFElevatorWifi(String deviceType, Bundle bundle) {
            return AwarenessCollect.build(deviceType, "RawElevatorWifiQualityData", null, bundle);
        }
    }

    /**
     * Two method pairs share this class: metroCollect sends "RawMetroInOut" and geekMetroCollect
     * sends "RawGeekInOut".
     */
    public static class PlaceInOut {
        public static AwarenessCollect metroCollect(String deviceType) {
            return AwarenessCollect.build(deviceType, "RawMetroInOut", null);
        }

        public static AwarenessCollect metroCollect(String deviceType, Bundle bundle) {
            return AwarenessCollect.build(deviceType, "RawMetroInOut", null, bundle);
        }

        public static AwarenessCollect geekMetroCollect(String deviceType) {
            return AwarenessCollect.build(deviceType, "RawGeekInOut", null);
        }

        public static AwarenessCollect geekMetroCollect(String deviceType, Bundle bundle) {
            return AwarenessCollect.build(deviceType, "RawGeekInOut", null, bundle);
        }
    }

    /**
     * Sends "RawGeographyStatus", which is separate from Geography's "RawLocation".
     */
    public static class LocationStatus {
        public static AwarenessCollect collect(String deviceType) {
            return AwarenessCollect.build(deviceType, "RawGeographyStatus", null);
        }

        public static AwarenessCollect collect(String deviceType, Bundle bundle) {
            return AwarenessCollect.build(deviceType, "RawGeographyStatus", null, bundle);
        }
    }
}
