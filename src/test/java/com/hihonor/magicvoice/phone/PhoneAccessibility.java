package com.hihonor.magicvoice.phone;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityNodeInfo;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.shadows.ShadowAccessibilityService;
import org.robolectric.shadows.ShadowAccessibilityWindowInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's accessibility manager: an accessibility service of the app that the user turned on (listed in
 * Settings.Secure enabled_accessibility_services, with accessibility_enabled 1) is bound and connected as Android
 * connects it (created, bound with the service action, then onServiceConnected); one turned off again is unbound
 * and destroyed, its accessibility overlay windows removed. A connected service gets the page in front (the app's
 * or another app's) as the accessibility framework hands it over: a focused, active application window whose nodes
 * are the shown views, of the page's package. While a service explores touch, a tap is a hover it is told of.
 */
public final class PhoneAccessibility {
    private static final Map<String, ServiceController<? extends AccessibilityService>> CONNECTED = new HashMap<>();

    private PhoneAccessibility() {
    }

    /**
     * Connects the app's services the settings turn on and lets go of those they turn off, and hands the connected
     * ones the page in front (or null); returns what changed, as (what, value) pairs.
     */
    public static List<String[]> follow(Application app, Activity front) {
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
                removeOverlays(app, controller.get());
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
                    ((ShadowAccessibilityService) Shadow.extract(controller.get())).setWindows(windows(front));
                    connect(controller.get(), intent);
                    changes.add(new String[] {"accessibility service connected", name});
                } catch (ReflectiveOperationException | RuntimeException e) {
                    changes.add(new String[] {"accessibility service failed", name + ": " + e});
                }
            }
        }
        for (ServiceController<? extends AccessibilityService> controller : CONNECTED.values()) {
            ((ShadowAccessibilityService) Shadow.extract(controller.get())).setWindows(windows(front));
        }
        return changes;
    }

    /**
     * The page in front as the accessibility framework lists it: one focused, active application window, titled
     * with the page's title.
     */
    private static List<AccessibilityWindowInfo> windows(Activity front) {
        List<AccessibilityWindowInfo> windows = new ArrayList<>();
        View screen = front == null ? null : front.getWindow().getDecorView();
        if (screen != null && screen.isShown()) {
            AccessibilityWindowInfo window = AccessibilityWindowInfo.obtain();
            ShadowAccessibilityWindowInfo shadow = Shadow.extract(window);
            shadow.setRoot(node(screen, front.getComponentName().getPackageName()));
            shadow.setTitle(front.getTitle());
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

    /** A view and its shown children as accessibility nodes of the window's package. */
    private static AccessibilityNodeInfo node(View view, String packageName) {
        AccessibilityNodeInfo node = view.createAccessibilityNodeInfo();
        node.setPackageName(packageName);
        // the framework counts a shown view of the window in front as visible to the user
        node.setVisibleToUser(view.isShown());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).isShown()) {
                    ((ShadowAccessibilityNodeInfo) Shadow.extract(node))
                            .addChild(node(group.getChildAt(i), packageName));
                }
            }
        }
        return node;
    }

    /**
     * The accessibility overlay windows (TYPE_ACCESSIBILITY_OVERLAY) the service added and left on screen: the
     * window manager removes them with the service's window token once it is let go.
     */
    private static void removeOverlays(Application app, AccessibilityService service) {
        WindowManager manager = app.getSystemService(WindowManager.class);
        for (View view : new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews())) {
            // the service's window manager works for its base context (AccessibilityService.getSystemService)
            Context owner = PhoneWindowManager.addedBy(view);
            if ((owner == service || owner == service.getBaseContext())
                    && view.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) view.getLayoutParams()).type
                    == WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY) {
                manager.removeViewImmediate(view);
            }
        }
    }

    /** The connected services with touch exploration on (each asked for FLAG_REQUEST_TOUCH_EXPLORATION_MODE). */
    private static List<AccessibilityService> exploring() {
        List<AccessibilityService> exploring = new ArrayList<>();
        for (ServiceController<? extends AccessibilityService> controller : CONNECTED.values()) {
            // the info the service last set, as the framework holds it
            AccessibilityServiceInfo info = serviceInfo(controller.get());
            if (info != null && (info.flags & AccessibilityServiceInfo.FLAG_REQUEST_TOUCH_EXPLORATION_MODE) != 0) {
                exploring.add(controller.get());
            }
        }
        return exploring;
    }

    /** Whether a connected service has touch exploration on: a finger on the screen then explores, it clicks not. */
    public static boolean exploresTouch() {
        return !exploring().isEmpty();
    }

    /**
     * A finger exploring the view (of a window of that package): the services exploring touch hear it as the view's
     * hover enter and exit (of the event types each asked for), the event's source the view's node.
     */
    public static void hover(View view, String packageName) {
        for (int type : new int[] {AccessibilityEvent.TYPE_VIEW_HOVER_ENTER, AccessibilityEvent.TYPE_VIEW_HOVER_EXIT}) {
            for (AccessibilityService service : exploring()) {
                if ((serviceInfo(service).eventTypes & type) == 0) {
                    continue;
                }
                AccessibilityEvent event = AccessibilityEvent.obtain(type);
                view.onInitializeAccessibilityEvent(event);
                event.setPackageName(packageName);
                ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(node(view, packageName));
                service.onAccessibilityEvent(event);
            }
        }
    }

    private static AccessibilityServiceInfo serviceInfo(AccessibilityService service) {
        try {
            java.lang.reflect.Field info = AccessibilityService.class.getDeclaredField("mInfo");
            info.setAccessible(true);
            return (AccessibilityServiceInfo) info.get(service);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** Binds a created accessibility service and tells it it is connected, as the accessibility manager does. */
    public static void connect(AccessibilityService service, Intent intent) throws ReflectiveOperationException {
        service.onBind(intent);
        java.lang.reflect.Method connected = AccessibilityService.class.getDeclaredMethod("onServiceConnected");
        connected.setAccessible(true);
        connected.invoke(service);
    }
}
