/*
 * Defines a two-method result callback (success, or failure with an int code) that crosses process
 * boundaries over Binder, in the shape of an AIDL interface. Stub is the receiving side:
 * implementers extend it, and onTransact decodes incoming transaction codes into onSuccess or
 * onFailure calls. Proxy is the sending side: each method writes the interface token and its
 * arguments into a Parcel and issues a blocking transact to the remote binder. asInterface chooses
 * between the two, so both ends must agree on DESCRIPTOR and on the transaction codes.
 */
package com.hihonor.hwddmp.deviceinfo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * CommonCallback
 */
public interface CommonCallback extends IInterface {
    /**
     * onSuccess
     */
    void onSuccess() throws RemoteException;
    /**
     * onFailure
     * @param errCode errCode
     */
    void onFailure(int errCode) throws RemoteException;
    /**
     * Stub
     */
    abstract class Stub extends Binder implements CommonCallback {
        private static final String DESCRIPTOR = "com.hihonor.hwddmp.deviceinfo.CommonCallback";

        /**
         * Constructor function：mark this interface
         */
        public Stub() {
            // Registering the descriptor lets queryLocalInterface find this object, which is how
            // asInterface avoids a proxy inside the same process.
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * TRANSACTION_onSuccess
         */
        static final int TRANSACTION_onSuccess = 1;
        /**
         * TRANSACTION_onFailure
         */
        static final int TRANSACTION_onFailure = 2;

        /**
         * asInterface
         * @param obj found Iinterface on condition of the service
         * @return a callback for client based on the service
         */
        public static CommonCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder from the same process returns the Stub itself, so calls reach it directly
            // without marshalling; otherwise a Proxy wraps the remote binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof CommonCallback) {
                return (CommonCallback) iin;
            }
            return new CommonCallback.Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query without calling any callback method.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onSuccess:
                    // Throws if the sender's interface token differs from DESCRIPTOR, so a
                    // mismatched caller never reaches onSuccess.
                    data.enforceInterface(DESCRIPTOR);
                    onSuccess();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onFailure:
                    data.enforceInterface(DESCRIPTOR);
                    // The error code is the only payload, read from the position where
                    // Proxy.onFailure writes it, right after the token.
                    onFailure(data.readInt());
                    reply.writeNoException();
                    return true;
                default:
                    break;
            }
            // Codes not handled here fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements CommonCallback {
            private IBinder mRemote;

            /**
             * Constructor function
             * @param obj found Ibinder
             */
            Proxy(IBinder obj) {
                mRemote = obj;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * getInterfaceDescriptor
             * @return DESCRIPTOR
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * onSuccess
             */
            @Override
            public void onSuccess() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a synchronous call that waits until the remote onTransact
                    // has finished.
                    mRemote.transact(TRANSACTION_onSuccess, _data, _reply, 0);
                    // Rethrows locally any exception the remote side reported in the reply.
                    _reply.readException();
                } finally {
                    // Recycled in finally so both pooled Parcels are returned even if transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * onFailure
             * @param errCode errCode
             */
            @Override
            public void onFailure(int errCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written after the token, matching the read order in onTransact.
                    _data.writeInt(errCode);
                    mRemote.transact(TRANSACTION_onFailure, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
