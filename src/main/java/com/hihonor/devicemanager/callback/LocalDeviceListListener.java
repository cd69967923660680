/*
 * Defines a Binder listener that tells another process about a change in the local device list,
 * using two strings. Proxy writes the interface token, then the first and second string, and sends
 * code 1. Stub validates the token and reads the strings back in the same order before calling
 * onLocalDeviceListChange. Swapping the write or read order would hand the arguments to the wrong
 * parameters, since both are plain strings.
 */
package com.hihonor.devicemanager.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface LocalDeviceListListener extends IInterface {
    void onLocalDeviceListChange(String str, String str2) throws RemoteException;

    public static abstract class Stub extends Binder implements LocalDeviceListListener {
        private static final String DESCRIPTOR = "com.hihonor.devicemanager.callback.LocalDeviceListListener";
        static final int TRANSACTION_onLocalDeviceListChange = 1;

        public Stub() {
            attachInterface(this, "com.hihonor.devicemanager.callback.LocalDeviceListListener");
        }

        /**
         * Gives back the local Stub for a Binder in this process and a Proxy for any other; null
         * in, null out.
         */
        public static LocalDeviceListListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.hihonor.devicemanager.callback.LocalDeviceListListener");
            if (iin == null || !(iin instanceof LocalDeviceListListener)) {
                return new Proxy(obj);
            }
            return (LocalDeviceListListener) iin;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION replies with the descriptor; codes other than 1 fall to
            // Binder's own handling.
            if (code != 1) {
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString("com.hihonor.devicemanager.callback.LocalDeviceListListener");
                return true;
            }
            data.enforceInterface("com.hihonor.devicemanager.callback.LocalDeviceListListener");
            // Java evaluates arguments left to right, so the first readString fills the first
            // parameter, matching the Proxy's write order; null strings survive the round trip.
            onLocalDeviceListChange(data.readString(), data.readString());
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements LocalDeviceListListener {
            public static LocalDeviceListListener sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override // com.hihonor.devicemanager.callback.LocalDeviceListListener
            public void onLocalDeviceListChange(String arg0, String arg1) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.devicemanager.callback.LocalDeviceListListener");
                    _data.writeString(arg0);
                    _data.writeString(arg1);
                    // Flags 0 keeps the call blocking until the remote replies. If transact
                    // returns false and a default is installed, both strings go to that default
                    // locally; otherwise readException rethrows what the remote side wrote.
                    if (!this.mRemote.transact(1, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onLocalDeviceListChange(arg0, arg1);
                    } else {
                        _reply.readException();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return "com.hihonor.devicemanager.callback.LocalDeviceListListener";
            }
        }

        /**
         * The fallback lives in a static field shared by all Proxies and can be set only once, to
         * a non-null value.
         */
        public static boolean setDefaultImpl(LocalDeviceListListener impl) {
            if (Proxy.sDefaultImpl != null || impl == null) {
                return false;
            }
            Proxy.sDefaultImpl = impl;
            return true;
        }

        public static LocalDeviceListListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Does nothing on a change and has no Binder, so asBinder returns null.
     */
    public static class Default implements LocalDeviceListListener {
        @Override // com.hihonor.devicemanager.callback.LocalDeviceListListener
        public void onLocalDeviceListChange(String devId, String changeType) throws RemoteException {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
}
