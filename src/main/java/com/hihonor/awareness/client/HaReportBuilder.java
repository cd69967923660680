/*
 * Forwards an event id, a service id and a string map unchanged to AwarenessReport.build, giving
 * callers a static entry point for report objects.
 */
package com.hihonor.awareness.client;

import com.hihonor.awareness.client.serviceInterface.AwarenessReport;

import java.util.HashMap;

public class HaReportBuilder {
    public static class HaReport {
        public static AwarenessReport onEventData(int eventId, String serviceId, HashMap<String, String> stringHashMap) {
            return AwarenessReport.build(eventId, serviceId, stringHashMap);
        }
    }
}
