/*
 * Declares a Binder callback contract for speech synthesis events (start, done, error with code
 * and message, audio delivered as a string), together with the marshalling code for both ends of a
 * Binder call. On the sending side, Proxy writes the interface token and the arguments into a
 * Parcel and calls transact with a per-method code. On the receiving side, Stub.onTransact checks
 * the token, reads the arguments back in the same order and calls the matching method of the local
 * implementation. asInterface chooses between the local object and a Proxy. A single process-wide
 * default implementation, stored once through setDefaultImpl, receives a call when transact
 * reports it was not handled.
 */
package com.hihonor.aipluginengine.personaltts.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISynthesisListener extends IInterface {

    void onStart() throws RemoteException;

    void onDone() throws RemoteException;

    void onError(int errCode, String errMsg) throws RemoteException;

    void onAudioAvailable(String audio) throws RemoteException;

    abstract class Stub extends Binder implements ISynthesisListener {

        /**
         * Every Proxy method writes this as the interface token, and enforceInterface in
         * onTransact checks it; if the two sides disagree, enforceInterface throws
         * SecurityException and the call is not dispatched.
         */
        private static final String DESCRIPTOR = "com.hihonor.aipluginengine.personaltts.service.ISynthesisListener";

        /**
         * Codes start at FIRST_CALL_TRANSACTION and rise by one per method. Proxy and Stub must
         * use the same numbers, so changing the order breaks calls between builds that disagree on
         * it.
         */
        static final int TRANSACTION_onStart = IBinder.FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_onDone = IBinder.FIRST_CALL_TRANSACTION + 1;

        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 2;

        static final int TRANSACTION_onAudioAvailable = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on it returns
            // itself. This lets asInterface hand same-process callers the object directly instead
            // of a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, and the local implementation when the binder belongs to
         * this process and implements the interface. Otherwise it returns a new Proxy that
         * forwards every call through transact.
         */
        public static ISynthesisListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof ISynthesisListener)) {
                return (ISynthesisListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case TRANSACTION_onStart: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onStart();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDone: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onDone();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order Proxy.onError writes them: the int code
                    // first, then the message string.
                    int errorCode = data.readInt();
                    String errorMsg = data.readString();
                    this.onError(errorCode, errorMsg);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onAudioAvailable: {
                    data.enforceInterface(DESCRIPTOR);
                    String jsonResult = data.readString();
                    this.onAudioAvailable(jsonResult);
                    reply.writeNoException();
                    return true;
                }
                // Answers a descriptor query by writing DESCRIPTOR into the reply; no token is
                // read for this code.
                case IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                default:
                    // Codes not listed above go to Binder's own handling, which covers the
                    // framework's standard codes and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISynthesisListener {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onStart() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes this a two-way call that blocks until the remote side replies.
                    // A false status means the remote did not handle the code; the call then goes
                    // to the default implementation if one is set, and otherwise falls through to
                    // readException.
                    boolean status = this.mRemote.transact(TRANSACTION_onStart, data, reply, 0);
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onStart();
                        return;
                    }
                    // Rethrows an exception the remote side recorded in the reply; after
                    // writeNoException in onTransact, it reads the marker and returns normally.
                    reply.readException();
                } finally {
                    // Both Parcels came from Parcel.obtain's pool and are returned in finally,
                    // including when transact or the fallback throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDone() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean status = this.mRemote.transact(TRANSACTION_onDone, data, reply, 0);
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onDone();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The int goes before the string, matching the reads in onTransact's onError
                    // case.
                    data.writeInt(errorCode);
                    data.writeString(errorMsg);
                    boolean status = this.mRemote.transact(TRANSACTION_onError, data, reply, 0);
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onError(errorCode, errorMsg);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onAudioAvailable(String audio) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(audio);
                    boolean status = this.mRemote.transact(TRANSACTION_onAudioAvailable, data, reply, 0);
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onAudioAvailable(audio);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Held in Proxy but shared by every proxy of this interface; it is written only
             * through Stub.setDefaultImpl.
             */
            public static ISynthesisListener sDefaultImpl;
        }

        /**
         * Allows one default implementation per process. Once one is set, a second call throws
         * IllegalStateException even when its argument is null; a null argument on the first call
         * returns false and leaves nothing set.
         */
        public static boolean setDefaultImpl(ISynthesisListener Impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (Impl != null) {
                Proxy.sDefaultImpl = Impl;
                return true;
            }
            return false;
        }

        public static ISynthesisListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

    }

    /**
     * Every callback does nothing and asBinder returns null, so calls made on it have no effect
     * and it is not tied to any Binder.
     */
    class Default implements ISynthesisListener {

        @Override
        public void onStart() throws RemoteException {
            // default implementation ignored
        }

        @Override
        public void onDone() throws RemoteException {
            // default implementation ignored
        }

        @Override
        public void onError(int code, String error) throws RemoteException {
            // default implementation ignored
        }

        @Override
        public void onAudioAvailable(String audio) throws RemoteException {
            // default implementation ignored
        }

        @Override
        public IBinder asBinder() {
            return null;
        }

    }

}
