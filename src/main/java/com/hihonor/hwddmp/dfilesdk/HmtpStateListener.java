/*
 * Declares a listener with three callbacks, started, stopped and running, each taking an int type
 * and a message string, along with the int codes and message texts meant for those calls. Codes
 * fall in groups of ten: -1 and 0 for channel creation, 10 and 11 for stopping, 20 and 21 for
 * errors while running.
 */
package com.hihonor.hwddmp.dfilesdk;

/**
 * HmtpStateListener
 */
public interface HmtpStateListener {
    /**
     * started.
     */
    void started(int type, String msg);

    /**
     * stopped.
     */
    void stopped(int type, String msg);

    /**
     * runing, send/receive data.
     */
    void running(int type, String msg);

    int CREATE_CHANNEL_FAIL = -1;

    int CREATE_CHANNEL_SUCCESS = 0;

    String CHANNEL_CREATE_SUCCESS = "tcp channel create success";

    String CHANNEL_CREATE_ERROR = "channel create error";

    String CHANNEL_STARTUP_ERROR = "tcp channel startup error";

    /**
     * Stop results, paired with CHANNEL_STOP_SUCCESS and CHANNEL_STOP_ERROR.
     */
    int STOP_SUCCESS = 10;

    int STOP_FAIL = 11;

    String CHANNEL_STOP_SUCCESS = "channel stop success";

    String CHANNEL_STOP_ERROR = "channel stop error";

    /**
     * Codes for failures while running, with ALLOCATE_BUFFER_ERROR paired with
     * ALLOCATE_BUFFER_ERROR_MESSAGE.
     */
    int RUNNING_EXCEPTION = 20;

    int ALLOCATE_BUFFER_ERROR = 21;

    String ALLOCATE_BUFFER_ERROR_MESSAGE = "allocate topBuffer error";

    String CLIENT_START_AGAIN = "client start again when client has alreardy started";

    String SOCKET_CLIENT_CREATE_ERROR = "socket client send create command error";

    String CONNECT_SERVER_ERROR = "connect to server error";

    String SOCKET_SERVER_SEND_ACCEPT_ERROR = "socket server send accept command error";

    String SOCKET_SERVER_NOT_BOUND_ERROR = "server socket channel is not yet bound";

    String SERVER_BIND_ERROR = "bind tcp server channel error";

    String TOPSESSION_CREATE_ERROR = "topSession create error";

    String ROOT_PATH_ERROR = "rootDir is null";
}
