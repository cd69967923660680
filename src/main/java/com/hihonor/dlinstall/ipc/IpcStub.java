package com.hihonor.dlinstall.ipc;

/**
 * Binder objects the SDK hands to the app market's service.
 */
public final class IpcStub {
    private IpcStub() {
    }

    /**
     * Receives the service's reply to one command.
     */
    public abstract static class QueryListener extends IQueryListener.Stub {
    }
}
