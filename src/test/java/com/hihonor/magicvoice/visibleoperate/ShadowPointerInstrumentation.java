package com.hihonor.magicvoice.visibleoperate;

import android.app.Instrumentation;
import android.view.MotionEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test shadow: on the host, Instrumentation.sendPointerSync has no input service to inject into. This keeps the
 * touch events the code sends, so a test can hand them to the window they were aimed at.
 */
@Implements(Instrumentation.class)
public class ShadowPointerInstrumentation extends ShadowInstrumentation {
    static final List<MotionEvent> SENT = new CopyOnWriteArrayList<>();

    @Implementation
    protected void sendPointerSync(MotionEvent event) {
        SENT.add(MotionEvent.obtain(event));
    }
}
