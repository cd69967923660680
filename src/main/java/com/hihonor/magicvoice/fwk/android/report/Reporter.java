/*
 * Sends event reports. init keeps only a weak reference to a Context. Each report call builds an
 * event from an id and JSON data, adds app info only while that Context is still reachable, and
 * passes the event to HiView.
 */
package com.hihonor.magicvoice.fwk.android.report;

import android.content.Context;

import com.hihonor.android.app.HiEvent;
import com.hihonor.android.app.HiView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class Reporter {
    private static WeakReference<Context> contextWeakReference = new WeakReference<>(null);

    private Reporter() {
    }

    public static void init(Context context) {
        // A null context is ignored, so any context set earlier stays in place.
        if (context != null) {
            contextWeakReference = new WeakReference<>(context);
        }
    }

    public static void report(int id, JSONObject data){
        HiEvent hiEvent = HiView.byJson(id, data);

        Context context = contextWeakReference.get();
        if (context != null) {
            hiEvent.putAppInfo(context);
        }

        HiView.report(hiEvent);
    }
}
