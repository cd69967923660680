package com.hihonor.magicvoice.phone;

import android.app.Application;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The phone's position: location on, the GPS and network providers enabled, and a fix that the location
 * service reports as the last known one; the GPS hands it to its listeners each second. A run sets it with
 * -Dposition=lat,lng (default 39.9087,116.3975).
 */
public final class PhonePosition {
    public static final String PROPERTY = "position";

    private static final double[] DEFAULT = {39.9087, 116.3975};

    private static final long FIX_INTERVAL_MS = 1000L;

    private static final int SATELLITES = 8;

    private PhonePosition() {
    }

    public static void install(Application app) {
        double[] at = parse(System.getProperty(PROPERTY, ""));
        LocationManager manager = app.getSystemService(LocationManager.class);
        ShadowLocationManager shadow = Shadows.shadowOf(manager);
        shadow.setLocationEnabled(true);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadow.setProviderEnabled(provider, true);
            Location fix = fix(provider, at);
            shadow.setLastKnownLocation(provider, fix);
            shadow.simulateLocation(fix);
        }
        // the GPS has a fix from the satellites in view and reports it each second to whoever listens
        shadow.simulateGnssStatusStarted();
        shadow.simulateGnssStatusFirstFix(1000);
        Handler main = new Handler(Looper.getMainLooper());
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                shadow.simulateGnssStatus(satellites());
                shadow.simulateLocation(fix(LocationManager.GPS_PROVIDER, at));
                main.postDelayed(this, FIX_INTERVAL_MS);
            }
        }, FIX_INTERVAL_MS);
    }

    private static GnssStatus satellites() {
        GnssStatus.Builder status = new GnssStatus.Builder();
        for (int svid = 1; svid <= SATELLITES; svid++) {
            status.addSatellite(GnssStatus.CONSTELLATION_GPS, svid, 40f, 30f + svid * 5f, svid * 40f, true, true,
                    true, false, 0f, false, 0f);
        }
        return status.build();
    }

    private static Location fix(String provider, double[] at) {
        Location fix = new Location(provider);
        fix.setLatitude(at[0]);
        fix.setLongitude(at[1]);
        fix.setAccuracy(LocationManager.GPS_PROVIDER.equals(provider) ? 5f : 30f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return fix;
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
