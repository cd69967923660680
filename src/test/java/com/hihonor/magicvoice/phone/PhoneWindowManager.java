package com.hihonor.magicvoice.phone;

import android.view.View;
import android.view.WindowManagerImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.function.Consumer;

/**
 * The phone's window manager as Robolectric keeps it, which also tells who listens of each window just before it
 * leaves the screen, with what it shows then (the start runner notes a window that shows and hides within a run).
 */
@Implements(value = WindowManagerImpl.class, isInAndroidSdk = false)
public class PhoneWindowManager extends ShadowWindowManagerImpl {
    private static Consumer<View> leaving = view -> {
    };

    public static void onLeaving(Consumer<View> listener) {
        leaving = listener;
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
