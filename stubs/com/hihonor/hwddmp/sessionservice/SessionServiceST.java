/*
 * Stand-in for the distributed-device SDK class com.hihonor.hwddmp.sessionservice.SessionServiceST:
 * session servers registered by package and session name. No peer opens sessions here, so the
 * servers only record their listeners.
 */
package com.hihonor.hwddmp.sessionservice;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SessionServiceST {
    private static final int ERR_INVALID_PARAM = -1;

    private static final int ERR_CLOSED = -2;

    private static final Map<String, ISessionListenerST> SERVERS = new ConcurrentHashMap<>();

    private SessionServiceST() {
    }

    /**
     * @return 0 when the server is registered, -1 for a missing argument
     */
    public static int createSessionServer(String pkgName, String sessionName, ISessionListenerST listener) {
        if (pkgName == null || sessionName == null || listener == null) {
            return ERR_INVALID_PARAM;
        }
        SERVERS.put(pkgName + "/" + sessionName, listener);
        return 0;
    }

    /**
     * Closes a session and tells its server's listener.
     */
    public static void closeSession(SessionST session) {
        if (session == null) {
            return;
        }
        session.setErrorCode(ERR_CLOSED);
        for (Map.Entry<String, ISessionListenerST> entry : SERVERS.entrySet()) {
            if (entry.getKey().endsWith("/" + session.getSessionName())) {
                entry.getValue().onSessionClosed(session);
            }
        }
    }

    public static boolean hasSessionServer(String pkgName, String sessionName) {
        return SERVERS.containsKey(pkgName + "/" + sessionName);
    }
}
