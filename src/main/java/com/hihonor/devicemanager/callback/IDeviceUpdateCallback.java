/*
 * Defines a Binder callback that carries one Map result between processes. Stub is the receiving
 * side and turns transaction code 1 into onRequestFinished. Proxy is the sending side: it parcels
 * the Map and transacts it to a remote Binder. Both sides share one descriptor string, and both
 * write or read the interface token before the map, in that order.
 */
package com.hihonor.devicemanager.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface IDeviceUpdateCallback extends IInterface {
    void onRequestFinished(Map map) throws RemoteException;

    public static abstract class Stub extends Binder implements IDeviceUpdateCallback {
        private static final String DESCRIPTOR = "com.hihonor.devicemanager.callback.IDeviceUpdateCallback";
        static final int TRANSACTION_onRequestFinished = 1;

        public Stub() {
            attachInterface(this, "com.hihonor.devicemanager.callback.IDeviceUpdateCallback");
        }

        /**
         * Returns the Stub itself when the Binder lives in this process, so no parceling happens;
         * any other Binder is wrapped in a new Proxy, and null yields null.
         */
        public static IDeviceUpdateCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.hihonor.devicemanager.callback.IDeviceUpdateCallback");
            if (iin == null || !(iin instanceof IDeviceUpdateCallback)) {
                return new Proxy(obj);
            }
            return (IDeviceUpdateCallback) iin;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only code 1 is a method; INTERFACE_TRANSACTION answers with the descriptor, and
            // other codes go to Binder's default handling.
            if (code != 1) {
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString("com.hihonor.devicemanager.callback.IDeviceUpdateCallback");
                return true;
            }
            data.enforceInterface("com.hihonor.devicemanager.callback.IDeviceUpdateCallback");
            // Reading with this class's loader lets app-defined Parcelable values in the map be
            // rebuilt.
            onRequestFinished(data.readHashMap(getClass().getClassLoader()));
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IDeviceUpdateCallback {
            public static IDeviceUpdateCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override // com.hihonor.devicemanager.callback.IDeviceUpdateCallback
            public void onRequestFinished(Map map) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.devicemanager.callback.IDeviceUpdateCallback");
                    _data.writeMap(map);
                    // Flags 0 makes a blocking two-way call. If the remote reports the code
                    // unhandled and a default is installed, the map goes to that default locally;
                    // otherwise readException rethrows any exception the remote wrote.
                    if (!this.mRemote.transact(1, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onRequestFinished(map);
                    } else {
                        _reply.readException();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return "com.hihonor.devicemanager.callback.IDeviceUpdateCallback";
            }
        }

        /**
         * Only the first non-null implementation is kept; later calls and null return false, since
         * the static field is shared by every Proxy.
         */
        public static boolean setDefaultImpl(IDeviceUpdateCallback impl) {
            if (Proxy.sDefaultImpl != null || impl == null) {
                return false;
            }
            Proxy.sDefaultImpl = impl;
            return true;
        }

        public static IDeviceUpdateCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    public static class Default implements IDeviceUpdateCallback {
        @Override // com.hihonor.devicemanager.callback.IDeviceUpdateCallback
        public void onRequestFinished(Map map) throws RemoteException {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
}
