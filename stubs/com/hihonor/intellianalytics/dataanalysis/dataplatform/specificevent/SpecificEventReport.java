// Stand-in for the Honor data-platform SDK (com.hihonor.intellianalytics.dataanalysis.dataplatform), the client of
// the system analytics service that collects specific events and answers operational queries.
// The analytics service is not on this system and the user has given it no consent: no event may be
// appended (NOT_ALLOWED), and an appended event is dropped with a log line.
package com.hihonor.intellianalytics.dataanalysis.dataplatform.specificevent;

import android.content.Context;
import android.util.Log;

import com.hihonor.intellianalytics.dataanalysis.dataplatform.data.SpecificEventAttributes;
import com.hihonor.intellianalytics.dataanalysis.dataplatform.data.SpecificEventContent;
import com.hihonor.intellianalytics.dataanalysis.dataplatform.data.SpecificEventReceiveType;

public class SpecificEventReport {
    private static final SpecificEventReport INSTANCE = new SpecificEventReport();

    public static SpecificEventReport getInstance() {
        return INSTANCE;
    }

    public SpecificEventReceiveType isAllowedToAppendEvent(Context context, int itemTypeId) {
        return SpecificEventReceiveType.NOT_ALLOWED;
    }

    public void appendEvent(Context context, SpecificEventAttributes attributes, SpecificEventContent content) {
        Log.i("SpecificEventReport", "no analytics service, event " + attributes.getItemTypeId() + " dropped");
    }
}
