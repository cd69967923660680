// Stand-in for the Honor system SDK class com.hihonor.android.app.HiViewEx (HiView events with text
// content). Events are written to the log like HiView's.
package com.hihonor.android.app;

import android.content.Context;

public class HiViewEx {
    private HiViewEx() {
    }

    public static HiEventEx byContent(int id, Context context, String content) {
        HiEventEx event = new HiEventEx(id);
        event.putAppInfo(context);
        event.putString("content", content);
        return event;
    }

    public static void report(HiEvent event) {
        HiView.report(event);
    }
}
