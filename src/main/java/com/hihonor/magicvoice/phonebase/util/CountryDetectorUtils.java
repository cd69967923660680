/*
 * Looks up the current country ISO code through a CountryDetectorEx class found by reflection, so
 * the code also runs where that class is absent. Each call loads the class, builds an instance
 * from the Context and invokes its getCountryIso.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class CountryDetectorUtils {
    private static final String TAG = "CountryDetectorUtils";

    private CountryDetectorUtils() {
        // no implements
    }

    /**
     * Obtain country.
     *
     * @param context context.
     * @return country.
     */
    public static String getCountryIso(Context context) {
        try {
            Class<?> clazz = Class.forName("com.hihonor.android.location.CountryDetectorEx");
            Method method = clazz.getDeclaredMethod("getCountryIso");
            Constructor<?> countryDetectorConstructor =
                    clazz.getConstructor(new Class[] {Context.class});
            Object objCountryDetector =
                    countryDetectorConstructor.newInstance((Object) context);
            return (String) method.invoke(objCountryDetector);
        } catch (ClassNotFoundException
                | InstantiationException
                | NoSuchMethodException
                | IllegalAccessException
                | InvocationTargetException e) {
            // Any of these reflection failures, including an exception thrown inside getCountryIso
            // itself, is logged and turned into an empty string, which callers pass on to phone
            // number formatting.
            Log.e(TAG, "getCountryIso exception: " + e.getClass().getSimpleName(), e);
            return "";
        }
    }
}
