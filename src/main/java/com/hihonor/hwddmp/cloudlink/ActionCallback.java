/*
 * Defines a binder callback that reports whether one requested action succeeded or failed, usable
 * within one process or across processes. Stub is the receiving side: a local object extends it,
 * and its onTransact unpacks each incoming call and runs the matching method. Proxy is the sending
 * side: it packs the arguments into a parcel under the same descriptor and transaction code, then
 * waits on the remote binder for the reply. asInterface picks between the two, so callers hold an
 * ActionCallback without knowing which one they got.
 */
package com.hihonor.hwddmp.cloudlink;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ActionCallback extends IInterface {
    /**
     * Action Success callback
     */
    void onActionSuccess() throws RemoteException;

    /**
     * Action Failure callback
     *
     * @param message Failure reason
     * @param errorCode Error code
     */
    void onActionFailure(String message, int errorCode) throws RemoteException;

    /**
     * Subclass this to receive results; the constructor registers the object as the local
     * implementation of the descriptor, which is what lets asInterface hand back the object itself
     * in the same process.
     */
    abstract class Stub extends Binder implements ActionCallback {
        private static final String DESCRIPTOR = "com.hihonor.hwddmp.cloudlink.ActionCallback";
        /**
         * Transaction codes shared by Stub and Proxy; both sides must agree on each value, or a
         * call is routed to the wrong method or rejected.
         */
        static final int TRANSACTION_onActionSuccess = 1;
        static final int TRANSACTION_onActionFailure = 2;

        public Stub() {
            this.attachInterface(this, "com.hihonor.hwddmp.cloudlink.ActionCallback");
        }

        public static ActionCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iinterface = binder.queryLocalInterface("com.hihonor.hwddmp.cloudlink.ActionCallback");

                // A local implementation is returned directly so calls skip parceling; any other
                // binder, including one from another process, is wrapped in a Proxy.
                return (iinterface != null && iinterface instanceof ActionCallback)
                    ? (ActionCallback) iinterface
                    : new Stub.Proxy(binder);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
            switch (code) {
                // Answers a descriptor query by writing DESCRIPTOR, without reading anything from
                // data.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_onActionSuccess: {
                    data.enforceInterface("com.hihonor.hwddmp.cloudlink.ActionCallback");
                    this.onActionSuccess();
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_onActionFailure: {
                    data.enforceInterface("com.hihonor.hwddmp.cloudlink.ActionCallback");
                    int errorCode;
                    // Fields are read in the order Proxy wrote them, message then errorCode;
                    // changing the order on one side only misreads the parcel.
                    String message = data.readString();
                    errorCode = data.readInt();
                    this.onActionFailure(message, errorCode);
                    reply.writeNoException();
                    return true;
                }

                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ActionCallback {
            private IBinder mRemote;

            Proxy(IBinder binder) {
                this.mRemote = binder;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.hihonor.hwddmp.cloudlink.ActionCallback";
            }

            @Override
            public void onActionSuccess() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.hwddmp.cloudlink.ActionCallback");
                    // Flags 0 make a two-way call that waits for the reply; readException then
                    // rethrows any exception the receiver recorded.
                    mRemote.transact(Stub.TRANSACTION_onActionSuccess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Parcels come from a pool, so both are returned in finally even when transact
                    // or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onActionFailure(String error, int errorCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.hwddmp.cloudlink.ActionCallback");
                    _data.writeString(error);
                    _data.writeInt(errorCode);
                    mRemote.transact(Stub.TRANSACTION_onActionFailure, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
