/*
 * Defines a Binder callback that returns one Map result from a remote action, using the standard
 * AIDL split. Proxy writes the interface token and then the map into a Parcel and sends
 * transaction code 1. Stub checks that token, reads the map back and calls onRequestFinished on
 * its own implementation. The descriptor string and the write-then-read order must stay identical
 * on both sides.
 */
package com.hihonor.devicemanager.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface IDoActionCallback extends IInterface {
    void onRequestFinished(Map map) throws RemoteException;

    public static abstract class Stub extends Binder implements IDoActionCallback {
        private static final String DESCRIPTOR = "com.hihonor.devicemanager.callback.IDoActionCallback";
        static final int TRANSACTION_onRequestFinished = 1;

        public Stub() {
            attachInterface(this, "com.hihonor.devicemanager.callback.IDoActionCallback");
        }

        /**
         * A same-process Binder is returned as its own Stub, skipping parcels; a remote one is
         * wrapped in a fresh Proxy; null gives null.
         */
        public static IDoActionCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.hihonor.devicemanager.callback.IDoActionCallback");
            if (iin == null || !(iin instanceof IDoActionCallback)) {
                return new Proxy(obj);
            }
            return (IDoActionCallback) iin;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString("com.hihonor.devicemanager.callback.IDoActionCallback");
                return true;
            }
            // enforceInterface throws SecurityException if the token in the parcel is not this
            // descriptor, so a mismatched caller never reaches onRequestFinished.
            data.enforceInterface("com.hihonor.devicemanager.callback.IDoActionCallback");
            // The class loader of this Stub's class is passed so Parcelable values inside the map
            // can be recreated.
            onRequestFinished(data.readHashMap(getClass().getClassLoader()));
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IDoActionCallback {
            public static IDoActionCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override // com.hihonor.devicemanager.callback.IDoActionCallback
            public void onRequestFinished(Map map) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.devicemanager.callback.IDoActionCallback");
                    _data.writeMap(map);
                    // When transact returns false and a default has been set, the call is replayed
                    // on that default in this process; otherwise readException surfaces any
                    // exception the remote side reported.
                    if (!this.mRemote.transact(1, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onRequestFinished(map);
                    } else {
                        _reply.readException();
                    }
                } finally {
                    // Recycling in finally returns both parcels to the pool even when the call
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return "com.hihonor.devicemanager.callback.IDoActionCallback";
            }
        }

        /**
         * Installs a process-wide fallback once: a null argument or an already set value makes it
         * return false and change nothing.
         */
        public static boolean setDefaultImpl(IDoActionCallback impl) {
            if (Proxy.sDefaultImpl != null || impl == null) {
                return false;
            }
            Proxy.sDefaultImpl = impl;
            return true;
        }

        public static IDoActionCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    public static class Default implements IDoActionCallback {
        @Override // com.hihonor.devicemanager.callback.IDoActionCallback
        public void onRequestFinished(Map map) throws RemoteException {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
}
