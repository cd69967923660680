/*
 * Binder interface for reporting a connect or cancel-connect request for a car device; each
 * request carries an optional AutoInfo and returns an int. Stub decodes incoming transactions and
 * calls the abstract methods. Proxy, which asInterface returns when the binder is remote, packs
 * the arguments and waits for the reply. Unlike IAutoListener, both calls are synchronous: the
 * receiver writes a no-exception marker and then the result, and the Proxy reads them back in that
 * order.
 */
package com.hihonor.nearbysdk.auto;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IReportHonorAutoCallback extends IInterface {
    /**
     * Notify the passing information to callback
     *
     * @param autoInfo is the car machine found maybe null
     * @return int number
     * @throws RemoteException if a RemoteException occurs after transition
     */
    int onConnectAuto(AutoInfo autoInfo) throws RemoteException;

    /**
     * Notify to cancel connect auto
     *
     * @param autoInfo is the car machine found, maybe null
     * @return int number
     * @throws RemoteException if a RemoteException occurs after transition
     */
    int onCancelConnectAuto(AutoInfo autoInfo) throws RemoteException;

    abstract class Stub extends Binder implements IReportHonorAutoCallback {
        private static final String DESCRIPTOR = "com.hihonor.nearbysdk.auto.IReportHonorAutoCallback";

        /**
         * Codes must match between Proxy and Stub; swapping them would run a cancel where a
         * connect was sent.
         */
        static final int TRANSACTION_onConnectAuto = (FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_onCancelConnectAuto = (FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IReportHonorAutoCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A Stub in the same process is returned directly, so its methods run on the caller's
            // thread with no parceling.
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IReportHonorAutoCallback) {
                return (IReportHonorAutoCallback) iInterface;
            }
            return new Proxy(iBinder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            int result = 0;
            AutoInfo autoInfo = null;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onConnectAuto: {
                    data.enforceInterface(DESCRIPTOR);
                    // Presence flag written by the Proxy: 0 means the caller passed null, and
                    // autoInfo stays null.
                    if (data.readInt() != 0) {
                        autoInfo = AutoInfo.CREATOR.createFromParcel(data);
                    }
                    result = this.onConnectAuto(autoInfo);
                    // writeNoException must come before the result, because the Proxy's
                    // readException consumes this header before readInt.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_onCancelConnectAuto: {
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        autoInfo = AutoInfo.CREATOR.createFromParcel(data);
                    }
                    result = this.onCancelConnectAuto(autoInfo);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                default: {
                    break;
                }
            }
            // Codes not handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IReportHonorAutoCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int onConnectAuto(AutoInfo autoInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (autoInfo != null) {
                        data.writeInt(1);
                        autoInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags of 0 make this a blocking two-way call; the calling thread waits until
                    // the Stub has written the reply.
                    mRemote.transact(Stub.TRANSACTION_onConnectAuto, data, reply, 0);
                    // Rethrows any exception that the remote side recorded in the reply, before
                    // the result int is read.
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    // Both Parcels are recycled even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int onCancelConnectAuto(AutoInfo autoInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (autoInfo != null) {
                        data.writeInt(1);
                        autoInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onCancelConnectAuto, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }
}
