/*
 * Shared constants for the atomic-service code: the bind-status codes used by AtomicServiceManager
 * and the connection, service type identifiers, and string keys, one of which AtomicServiceUtil
 * uses to read a cached PerformResult.
 */
package com.hihonor.magicvoice.phonebase.atomicservice;

/**
 * atomic AtomicServiceConstants
 *
 */
public class AtomicServiceConstants {
    public static final int ATOMIC_SERVICE_NO_BIND = -1;

    /**
     * Equals the flag a connection sets on a successful connect, so a bind result of 1 means bound
     * whether the bind was new or already existed.
     */
    public static final int ATOMIC_SERVICE_ALREADY_BIND = 1;

    public static final String ATOMIC_SERVICE_CALENDER = "1";

    public static final String ATOMIC_SERVICE_MEDIA = "2";

    public static final String CALENDAR_PERFORM_RESULT = "calendar_performResult";

    public static final String CALENDAR_SESSION_ID = "calendar_sessionId";

    public static final String ATOMIC_SERVICE_KEY = "atomic_service";

    public static final String ATOMIC_PERFORM_RESULT = "ATOMIC_PERFORM_RESULT";

    public static final String ATOMIC_WIDTH = "ATOMIC_WIDTH";

    public static final String ATOMIC_HEIGHT = "ATOMIC_HEIGHT";
}
