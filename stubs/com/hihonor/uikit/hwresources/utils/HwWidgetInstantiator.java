// Stand-in for the Honor UI kit helper HwWidgetInstantiator (a vendor library no registry serves): picks the
// device-type variant of a widget class by name and instantiates it by reflection.
package com.hihonor.uikit.hwresources.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

public final class HwWidgetInstantiator {
    /** Phone widgets. */
    public static final int TYPE_PHONE = 1;
    /** Tablet widgets. */
    public static final int TYPE_TABLET = 2;
    /** Car widgets. */
    public static final int TYPE_CAR = 4;
    /** Watch widgets. */
    public static final int TYPE_WATCH = 8;

    private static final String TAG = "HwWidgetInstantiator";
    private static final String UIKIT_PACKAGE = "com.hihonor.uikit.";

    private HwWidgetInstantiator() {
    }

    /**
     * The widget type of this device: the watch or car UI mode gives those types, others the phone type
     * unless the caller asked for another default.
     */
    public static int getCurrentType(Context context, int widgetType, int defaultType) {
        if (context == null) {
            return defaultType;
        }
        int uiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
        if (uiMode == Configuration.UI_MODE_TYPE_WATCH) {
            return TYPE_WATCH;
        }
        if (uiMode == Configuration.UI_MODE_TYPE_CAR) {
            return TYPE_CAR;
        }
        return defaultType;
    }

    /**
     * The class name of the device variant: com.hihonor.uikit.x.widget.W becomes com.hihonor.uikit.phone.x.widget.W
     * for the phone type (and likewise for the others).
     */
    public static String getDeviceClassName(Context context, Class<?> clazz, int type) {
        String name = clazz.getName();
        if (!name.startsWith(UIKIT_PACKAGE)) {
            return name;
        }
        String device;
        switch (type) {
            case TYPE_TABLET:
                device = "tablet.";
                break;
            case TYPE_CAR:
                device = "car.";
                break;
            case TYPE_WATCH:
                device = "watch.";
                break;
            default:
                device = "phone.";
                break;
        }
        return UIKIT_PACKAGE + device + name.substring(UIKIT_PACKAGE.length());
    }

    /**
     * Creates the named class (the device variant) with its (Context) constructor; where the device has no variant of
     * its own, the base widget.
     *
     * @return the instance, or null when neither can be made or the class is not a subclass of the base
     */
    public static Object instantiate(Context context, String className, Class<?> baseClass) {
        Class<?> clazz;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            Log.i(TAG, "no device variant " + className + ", using " + baseClass.getName());
            clazz = baseClass;
        }
        if (!baseClass.isAssignableFrom(clazz)) {
            return null;
        }
        try {
            return clazz.getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, "instantiate " + className + " failed: " + e.getClass().getSimpleName());
            return null;
        }
    }
}
