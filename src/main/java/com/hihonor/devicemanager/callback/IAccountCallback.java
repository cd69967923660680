/*
 * Binder interface through which a client is told that its access token has expired, using the
 * usual Stub and Proxy pair. Stub is the receiving side: it registers under DESCRIPTOR and
 * dispatches incoming transaction codes to onATExpired. Proxy is the sending side and marshals
 * calls onto a remote IBinder. asInterface returns the local object when the binder lives in the
 * same process, and a Proxy otherwise. Default does nothing, and setDefaultImpl installs one
 * process-wide fallback for transactions the remote side does not handle.
 */
package com.hihonor.devicemanager.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 利用回调来处理鉴权过期问题
 *
 */
public interface IAccountCallback extends IInterface {

    /**
     * The token expired.
     *
     * @throws RemoteException RemoteException
     */
    void onATExpired() throws RemoteException;

    /**
     * Default
     */
    public static class Default implements IAccountCallback {
        @Override
        public void onATExpired() throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * Stub
     */
    public static abstract class Stub extends Binder implements IAccountCallback {
        private static final String DESCRIPTOR = "com.hihonor.devicemanager.callback.IAccountCallback";
        /**
         * Both Proxy and Stub use this code, so changing it breaks senders and receivers that were
         * built against the old value.
         */
        static final int TRANSACTION_onATExpired = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            // Registering the descriptor lets queryLocalInterface hand this object back to callers
            // in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * asInterface
         *
         * @param obj obj
         * @return IAccountCallback
         */
        public static IAccountCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Non-null only when the binder is a Stub in this process registered under the same
            // descriptor; calls on it are then plain Java calls with no parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IAccountCallback))) {
                return ((IAccountCallback) iin);
            }
            return new Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws
            RemoteException {
            switch (code) {
                // Handles the framework's descriptor query by replying with the interface name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onATExpired: {
                    // Checks the token written by Proxy's writeInterfaceToken, so a transaction
                    // from a different interface is rejected before onATExpired runs.
                    data.enforceInterface(DESCRIPTOR);
                    this.onATExpired();
                    // Marks the reply as successful, so the caller's readException returns
                    // normally.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IAccountCallback {
            /**
             * Static, so one fallback is shared by every proxy of this interface in the process.
             */
            public static IAccountCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onATExpired() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes the call synchronous; a false result means the remote side did
                    // not handle the code, and the installed fallback then runs locally instead.
                    boolean status = mRemote.transact(Stub.TRANSACTION_onATExpired, data, reply, 0);
                    if (!status && (getDefaultImpl() != null)) {
                        getDefaultImpl().onATExpired();
                        return;
                    }
                    // Rethrows any exception the remote side wrote into the reply; otherwise it
                    // returns.
                    reply.readException();
                } finally {
                    // Runs even when transact throws, so both pooled parcels always go back to the
                    // pool.
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * setDefaultImpl
         *
         * @param impl impl
         * @return boolean
         */
        public static boolean setDefaultImpl(IAccountCallback impl) {
            // Only the first non-null implementation is kept; any later call returns false and
            // leaves the first one in place.
            if (Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * getDefaultImpl
         *
         * @return IAccountCallback
         */
        public static IAccountCallback getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }
}
