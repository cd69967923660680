/*
 * Carries discovery results from the service back to the subscriber across processes. The service
 * gets a Proxy from the binder the subscriber passed to startDiscovery and calls onDeviceFound,
 * onDiscoverySuccess or onDiscoverFailed on it. Each call is sent one-way. The subscriber's Stub
 * subclass receives it in onTransact and runs the matching method. No reply is exchanged, so the
 * sender neither waits for the handler nor learns how it went.
 */
package com.hihonor.hwddmp.discover;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDiscoveryCallback extends IInterface {
    void onDeviceFound(DeviceInfo deviceInfo) throws RemoteException;

    void onDiscoverySuccess(int subscribeId) throws RemoteException;

    void onDiscoverFailed(int subscribeId, String msg) throws RemoteException;

    abstract class Stub extends Binder implements IDiscoveryCallback {
        private static final String DESCRIPTOR = "com.hihonor.hwddmp.discover.IDiscoveryCallback";

        /**
         * Codes count up from FIRST_CALL_TRANSACTION and must match between the sender's and the
         * receiver's builds.
         */
        static final int TRANSACTION_onDeviceFound = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onDiscoverySuccess = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onDiscoverFailed = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for null and a Proxy for a remote binder. When sender and receiver share a
         * process it returns the local Stub, and calls then run synchronously on the caller's
         * thread.
         */
        public static IDiscoveryCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IDiscoveryCallback) {
                return (IDiscoveryCallback) iin;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onDeviceFound: {
                    data.enforceInterface(DESCRIPTOR);
                    DeviceInfo arg0;
                    // Flag 0 means the sender passed null, so onDeviceFound can receive null.
                    if (0 != data.readInt()) {
                        arg0 = DeviceInfo.CREATOR.createFromParcel(data);
                    } else {
                        arg0 = null;
                    }
                    this.onDeviceFound(arg0);
                    return true;
                }
                case TRANSACTION_onDiscoverySuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    int arg0;
                    arg0 = data.readInt();
                    this.onDiscoverySuccess(arg0);
                    return true;
                }
                // Reads the id before the message, the order in which Proxy.onDiscoverFailed
                // writes them.
                case TRANSACTION_onDiscoverFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    int arg0;
                    arg0 = data.readInt();
                    String arg1;
                    arg1 = data.readString();
                    this.onDiscoverFailed(arg0, arg1);
                    return true;
                }
                default:
                    break;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IDiscoveryCallback {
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
            public void onDeviceFound(DeviceInfo deviceInfo) throws RemoteException {
                // Only a data parcel is obtained because one-way calls get no reply.
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (deviceInfo != null) {
                        _data.writeInt(1);
                        deviceInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // FLAG_ONEWAY with a null reply makes transact return without waiting for the
                    // receiver. Exceptions thrown by the receiver's handler therefore never reach
                    // this caller.
                    mRemote.transact(Stub.TRANSACTION_onDeviceFound, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onDiscoverySuccess(int subscribeId) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(subscribeId);
                    mRemote.transact(Stub.TRANSACTION_onDiscoverySuccess, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onDiscoverFailed(int subscribeId, String msg) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(subscribeId);
                    _data.writeString(msg);
                    mRemote.transact(Stub.TRANSACTION_onDiscoverFailed, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
