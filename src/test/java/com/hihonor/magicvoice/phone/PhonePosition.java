package com.hihonor.magicvoice.phone;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The phone's position: location on, the GPS and network providers enabled, and a fix that the location
 * service reports as the last known one and hands each listener that asks for updates. A run sets it with
 * -Dposition=lat,lng (default 39.9087,116.3975).
 */
public final class PhonePosition {
    public static final String PROPERTY = "position";

    private static final double[] DEFAULT = {39.9087, 116.3975};

    private PhonePosition() {
    }

    public static void install(Application app) {
        double[] at = parse(System.getProperty(PROPERTY, ""));
        LocationManager manager = app.getSystemService(LocationManager.class);
        ShadowLocationManager shadow = Shadows.shadowOf(manager);
        shadow.setLocationEnabled(true);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadow.setProviderEnabled(provider, true);
            Location fix = new Location(provider);
            fix.setLatitude(at[0]);
            fix.setLongitude(at[1]);
            fix.setAccuracy(LocationManager.GPS_PROVIDER.equals(provider) ? 5f : 30f);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
            shadow.setLastKnownLocation(provider, fix);
            shadow.simulateLocation(fix);
        }
    }

    private static double[] parse(String value) {
        String[] parts = value.split(",");
        if (parts.length != 2) {
            return DEFAULT;
        }
        try {
            return new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return DEFAULT;
        }
    }
}
