/*
 * Binder interface for delivering found-device notifications. Stub is the receiving side: it
 * decodes transactions in onTransact and calls the abstract methods. Proxy is the sending side: it
 * packs the arguments into a Parcel and calls transact on the remote IBinder. asInterface picks
 * between the two. Both calls are one-way, so the sender does not wait, and neither a result nor a
 * remote exception comes back.
 */
package com.hihonor.nearbysdk.auto;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAutoListener extends IInterface {
    /**
     * When the car machine is found, execute this interface method
     *
     * @param autoInfo is the car machine found maybe null
     * @throws RemoteException if a RemoteException occurs after transition
     */
    void onDeviceFound(AutoInfo autoInfo) throws RemoteException;

    /**
     * @throws RemoteException if a RemoteException occurs after transition
     */
    void onEvent() throws RemoteException;

    abstract class Stub extends Binder implements IAutoListener {
        private static final String DESCRIPTOR = "com.hihonor.nearbysdk.auto.IAutoListener";

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION and must match on both sides; swapping
         * them would route onDeviceFound to onEvent.
         */
        static final int TRANSACTION_onDeviceFound = (FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_onEvent = (FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * In the same process queryLocalInterface returns the Stub itself, so calls reach it
         * directly without parceling; otherwise a Proxy wraps the binder.
         */
        public static IAutoListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IAutoListener) {
                return (IAutoListener) iInterface;
            }
            return new Proxy(iBinder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            AutoInfo autoInfo = null;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onDeviceFound: {
                    // Checks the interface token that the Proxy wrote first; on a mismatch it
                    // throws SecurityException instead of misreading the data.
                    data.enforceInterface(DESCRIPTOR);
                    // The int before the AutoInfo is a presence flag. 0 means the sender passed
                    // null, so autoInfo stays null.
                    if (data.readInt() != 0) {
                        autoInfo = AutoInfo.CREATOR.createFromParcel(data);
                    }
                    this.onDeviceFound(autoInfo);
                    return true;
                }
                case TRANSACTION_onEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onEvent();
                    return true;
                }
                default: {
                    break;
                }
            }
            // Codes not handled above fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IAutoListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onDeviceFound(AutoInfo autoInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (autoInfo != null) {
                        data.writeInt(1);
                        autoInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY with a null reply Parcel makes transact return without waiting
                    // for the receiver to run.
                    mRemote.transact(Stub.TRANSACTION_onDeviceFound, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onEvent() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onEvent, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }
}
