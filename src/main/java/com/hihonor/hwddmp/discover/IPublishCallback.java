/*
 * Reports the outcome of a publish request from the service back to the publisher across
 * processes, in the same one-way style as the discovery callback. The service side gets a Proxy
 * from the binder given to publishService and calls onPublishSuccess or onPublishFail on it. The
 * publisher's Stub subclass decodes each transaction in onTransact and runs the matching method,
 * sending no reply.
 */
package com.hihonor.hwddmp.discover;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPublishCallback extends IInterface {
    void onPublishSuccess(int publishId) throws RemoteException;

    void onPublishFail(int publishId, String reason) throws RemoteException;

    abstract class Stub extends Binder implements IPublishCallback {
        private static final String DESCRIPTOR = "com.hihonor.hwddmp.discover.IPublishCallback";

        /**
         * Success uses FIRST_CALL_TRANSACTION and failure the next code. Sender and receiver must
         * agree on this numbering.
         */
        static final int TRANSACTION_onPublishSuccess = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onPublishFail = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null in gives null out. A same-process binder yields the local object, and any other
         * binder a Proxy.
         */
        public static IPublishCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IPublishCallback) {
                return (IPublishCallback) iin;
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
                case TRANSACTION_onPublishSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    int arg0;
                    arg0 = data.readInt();
                    this.onPublishSuccess(arg0);
                    return true;
                }
                // Reads the id and then the reason, mirroring the write order in
                // Proxy.onPublishFail. A null reason written by the sender is read back as null.
                case TRANSACTION_onPublishFail: {
                    data.enforceInterface(DESCRIPTOR);
                    int arg0;
                    arg0 = data.readInt();
                    String arg1;
                    arg1 = data.readString();
                    this.onPublishFail(arg0, arg1);
                    return true;
                }
                default:
                    break;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPublishCallback {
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
            public void onPublishSuccess(int publishId) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(publishId);
                    // Sent one-way: no reply parcel, no waiting for the publisher, and no
                    // exception back from its handler.
                    mRemote.transact(Stub.TRANSACTION_onPublishSuccess, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onPublishFail(int publishId, String reason) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(publishId);
                    _data.writeString(reason);
                    mRemote.transact(Stub.TRANSACTION_onPublishFail, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
