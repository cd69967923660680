/*
 * Binder interface that reports whether a delete succeeded, with an error code on failure. The
 * receiving Stub decodes the two transaction codes into onSuccess and onFailure. The sending Proxy
 * marshals those same calls onto a remote IBinder, and asInterface chooses between the local
 * object and a Proxy. A no-op Default and a static fallback installed through setDefaultImpl cover
 * transactions the remote side does not handle.
 */
package com.hihonor.devicemanager.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * IDeleteCallback
 *
 */
public interface IDeleteCallback extends IInterface {
    /**
     * 删除成功
     *
     * @throws RemoteException RemoteException
     */
    void onSuccess() throws RemoteException;

    /**
     * 删除失败
     *
     * @param errorCode errorCode
     * @throws RemoteException RemoteException
     */
    void onFailure(int errorCode) throws RemoteException;


    /**
     * Default
     */
    class Default implements IDeleteCallback {
        @Override
        public void onSuccess() throws RemoteException {

        }

        @Override
        public void onFailure(int code) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * Stub
     */
    abstract class Stub extends Binder implements IDeleteCallback {
        private static final String DESCRIPTOR = "com.hihonor.devicemanager.callback.IDeleteCallback";
        /**
         * Codes are FIRST_CALL_TRANSACTION plus 0 and 1; each side maps a method to the same
         * number, so renumbering one side calls the wrong method on the other.
         */
        static final int TRANSACTION_onSuccess = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onFailure = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            // Without this registration, in-process callers could not bypass the Proxy through
            // queryLocalInterface.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * asInterface
         *
         * @param obj obj
         * @return IDeleteCallback
         */
        public static IDeleteCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Returns the object directly when caller and callee share a process, which skips
            // parceling; any other binder is wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IDeleteCallback))) {
                return ((IDeleteCallback) iin);
            }
            return new Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * setDefaultImpl
         *
         * @param impl impl
         * @return boolean
         */
        public static boolean setDefaultImpl(IDeleteCallback impl) {
            // Accepts only the first non-null implementation; after that it returns false and
            // keeps the existing fallback.
            if (Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * getDefaultImpl
         *
         * @return IDeleteCallback
         */
        public static IDeleteCallback getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Replies with the interface name to the framework's descriptor query.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onSuccess: {
                    // Fails if the caller's interface token differs from DESCRIPTOR, so onSuccess
                    // never runs for a foreign transaction.
                    data.enforceInterface(DESCRIPTOR);
                    this.onSuccess();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFailure: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the int at the position where Proxy.onFailure wrote it, right after
                    // the interface token.
                    int errorCode = data.readInt();
                    this.onFailure(errorCode);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IDeleteCallback {
            /**
             * Static and shared by every delete-callback proxy in the process; it stays null until
             * setDefaultImpl succeeds.
             */
            public static IDeleteCallback sDefaultImpl;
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
            public void onSuccess() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Blocks until the remote side replies; if the transaction is not handled and
                    // a fallback exists, the fallback is called locally and the reply is not read.
                    boolean status = mRemote.transact(Stub.TRANSACTION_onSuccess, data, reply, 0);
                    if (!status && (getDefaultImpl() != null)) {
                        getDefaultImpl().onSuccess();
                        return;
                    }
                    // Surfaces any exception raised on the remote side; a normal reply just
                    // returns.
                    reply.readException();
                } finally {
                    // Recycled in finally so the pooled parcels are returned even when the call
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onFailure(int errorCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Written after the token, in the order Stub.onTransact reads it back.
                    data.writeInt(errorCode);
                    // Same synchronous pattern as onSuccess; an unhandled transaction falls back
                    // to the default implementation with the same errorCode.
                    boolean status = mRemote.transact(Stub.TRANSACTION_onFailure, data, reply, 0);
                    if (!status && (getDefaultImpl() != null)) {
                        getDefaultImpl().onFailure(errorCode);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
