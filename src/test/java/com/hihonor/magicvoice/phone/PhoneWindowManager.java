package com.hihonor.magicvoice.phone;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Consumer;

/**
 * The phone's window manager as Robolectric keeps it, which also tells who listens of each window just before it
 * leaves the screen, with what it shows then (the start runner notes a window that shows and hides within a run).
 * It knows whose window manager added each window (the system keeps its token's owner). The windows a destroyed
 * activity leaves (its dialogs) are removed with it.
 */
@Implements(value = WindowManagerImpl.class, isInAndroidSdk = false)
public class PhoneWindowManager extends ShadowWindowManagerImpl {
    private static Consumer<View> leaving = view -> {
    };

    /** The context each window was added through: that of the window manager it was added with. */
    private static final Map<View, Context> OWNERS = new WeakHashMap<>();

    @RealObject
    private WindowManagerImpl real;

    public static void onLeaving(Consumer<View> listener) {
        leaving = listener;
    }

    /** The context whose window manager added the window (e.g. an accessibility service's base context), or null. */
    public static Context addedBy(View view) {
        return OWNERS.get(view);
    }

    @Implementation
    @Override
    public void addView(View view, ViewGroup.LayoutParams layoutParams) {
        try {
            java.lang.reflect.Field context = WindowManagerImpl.class.getDeclaredField("mContext");
            context.setAccessible(true);
            OWNERS.put(view, (Context) context.get(real));
        } catch (ReflectiveOperationException e) {
            OWNERS.remove(view);
        }
        super.addView(view, layoutParams);
    }

    /**
     * The windows of the destroyed activity still on screen (a dialog it did not dismiss): the window manager removes
     * them with the activity's window token, as Android does with a leaked window.
     */
    public static void closeAll(Activity activity) {
        WindowManager manager = activity.getApplication().getSystemService(WindowManager.class);
        for (View view : new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews())) {
            Context context = view.getContext();
            while (context != activity && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context == activity && view != activity.getWindow().peekDecorView()) {
                manager.removeViewImmediate(view);
            }
        }
    }

    @Implementation
    @Override
    public void removeView(View view) {
        leaving.accept(view);
        super.removeView(view);
    }

    @Implementation
    @Override
    protected void removeViewImmediate(View view) {
        leaving.accept(view);
        super.removeViewImmediate(view);
    }
}
