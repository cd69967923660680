package com.hihonor.magicvoice.phone;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityNodeInfo;
import org.robolectric.shadows.ShadowAccessibilityService;
import org.robolectric.shadows.ShadowAccessibilityWindowInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's accessibility manager: an accessibility service of the app that the user turned on (listed in
 * Settings.Secure enabled_accessibility_services, with accessibility_enabled 1) is bound and connected as Android
 * connects it (created, bound with the service action, then onServiceConnected); one turned off again is unbound
 * and destroyed. A connected service gets the screen in front as the accessibility framework hands it over: a
 * focused, active application window whose nodes are the shown views.
 */
public final class PhoneAccessibility {
    private static final Map<String, ServiceController<? extends AccessibilityService>> CONNECTED = new HashMap<>();

    private PhoneAccessibility() {
    }

    /**
     * Connects the app's services the settings turn on and lets go of those they turn off, and hands the connected
     * ones the screen in front (the window's root view, or null); returns what changed, as (what, value) pairs.
     */
    public static List<String[]> follow(Application app, View screen) {
        List<String[]> changes = new ArrayList<>();
        List<String> enabled = new ArrayList<>();
        String names = Settings.Secure.getString(app.getContentResolver(), "enabled_accessibility_services");
        if ("1".equals(Settings.Secure.getString(app.getContentResolver(), "accessibility_enabled")) && names != null) {
            for (String name : names.split(":")) {
                ComponentName component = ComponentName.unflattenFromString(name);
                if (component != null && app.getPackageName().equals(component.getPackageName())) {
                    enabled.add(component.getClassName());
                }
            }
        }
        for (String name : new ArrayList<>(CONNECTED.keySet())) {
            if (!enabled.contains(name)) {
                ServiceController<? extends AccessibilityService> controller = CONNECTED.remove(name);
                controller.unbind().destroy();
                changes.add(new String[] {"accessibility service disconnected", name});
            }
        }
        for (String name : enabled) {
            if (!CONNECTED.containsKey(name)) {
                try {
                    Intent intent = new Intent(AccessibilityService.SERVICE_INTERFACE).setClassName(app, name);
                    ServiceController<? extends AccessibilityService> controller = Robolectric.buildService(
                            Class.forName(name).asSubclass(AccessibilityService.class), intent).create();
                    CONNECTED.put(name, controller);
                    ((ShadowAccessibilityService) Shadow.extract(controller.get())).setWindows(windows(screen));
                    connect(controller.get(), intent);
                    changes.add(new String[] {"accessibility service connected", name});
                } catch (ReflectiveOperationException | RuntimeException e) {
                    changes.add(new String[] {"accessibility service failed", name + ": " + e});
                }
            }
        }
        for (ServiceController<? extends AccessibilityService> controller : CONNECTED.values()) {
            ((ShadowAccessibilityService) Shadow.extract(controller.get())).setWindows(windows(screen));
        }
        return changes;
    }

    /** The screen in front as the accessibility framework lists it: one focused, active application window. */
    private static List<AccessibilityWindowInfo> windows(View screen) {
        List<AccessibilityWindowInfo> windows = new ArrayList<>();
        if (screen != null && screen.isShown()) {
            AccessibilityWindowInfo window = AccessibilityWindowInfo.obtain();
            ShadowAccessibilityWindowInfo shadow = Shadow.extract(window);
            shadow.setRoot(node(screen));
            shadow.setType(AccessibilityWindowInfo.TYPE_APPLICATION);
            shadow.setFocused(true);
            shadow.setActive(true);
            Rect bounds = new Rect();
            screen.getBoundsOnScreen(bounds);
            shadow.setBoundsInScreen(bounds);
            windows.add(window);
        }
        return windows;
    }

    /** A view and its shown children as accessibility nodes. */
    private static AccessibilityNodeInfo node(View view) {
        AccessibilityNodeInfo node = view.createAccessibilityNodeInfo();
        // the framework counts a shown view of the window in front as visible to the user
        node.setVisibleToUser(view.isShown());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).isShown()) {
                    ((ShadowAccessibilityNodeInfo) Shadow.extract(node)).addChild(node(group.getChildAt(i)));
                }
            }
        }
        return node;
    }

    /** Binds a created accessibility service and tells it it is connected, as the accessibility manager does. */
    public static void connect(AccessibilityService service, Intent intent) throws ReflectiveOperationException {
        service.onBind(intent);
        java.lang.reflect.Method connected = AccessibilityService.class.getDeclaredMethod("onServiceConnected");
        connected.setAccessible(true);
        connected.invoke(service);
    }
}
