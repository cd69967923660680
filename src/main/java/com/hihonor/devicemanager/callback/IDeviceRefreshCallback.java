/*
 * Binder interface that delivers the result of a device refresh: a list of device ids on success
 * or an error code on failure. Stub decodes each of its two transaction codes and calls
 * onRefreshSuccess or onRefreshFailed. Proxy marshals those calls onto a remote IBinder, writing
 * the token before the arguments. asInterface returns the in-process object when it exists, and a
 * Proxy otherwise. Default does nothing, and setDefaultImpl installs a shared fallback for
 * transactions the remote side leaves unhandled.
 */
package com.hihonor.devicemanager.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * IDeviceRefreshCallback
 *
 */
public interface IDeviceRefreshCallback extends IInterface {
    /**
     * 刷新设备成功
     *
     * @param deviceIdList deviceIdList
     * @throws RemoteException RemoteException
     */
    void onRefreshSuccess(List<String> deviceIdList) throws RemoteException;

    /**
     * 刷新设备失败
     *
     * @param errorCode errorCode
     * @throws RemoteException RemoteException
     */
    void onRefreshFailed(int errorCode) throws RemoteException;


    /**
     * Default
     */
    class Default implements IDeviceRefreshCallback {
        @Override
        public void onRefreshSuccess(List<String> deviceIdList) throws RemoteException {
        }

        @Override
        public void onRefreshFailed(int code) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * Stub
     */
    abstract class Stub extends Binder implements IDeviceRefreshCallback {
        private static final String DESCRIPTOR = "com.hihonor.devicemanager.callback.IDeviceRefreshCallback";
        /**
         * The success code is FIRST_CALL_TRANSACTION plus 0 and the failure code plus 1; Proxy and
         * Stub must use the same numbers.
         */
        static final int TRANSACTION_onRefreshSuccess = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onRefreshFailed = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            // Lets queryLocalInterface return this object to same-process callers, so their calls
            // avoid marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * asInterface
         *
         * @param obj obj
         * @return IDeviceRefreshCallback
         */
        public static IDeviceRefreshCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Non-null only for an in-process Stub of this interface; a remote binder gets a Proxy
            // instead.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IDeviceRefreshCallback))) {
                return ((IDeviceRefreshCallback) iin);
            }
            return new Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * setDefaultImpl
         *
         * @param impl impl
         * @return boolean
         */
        public static boolean setDefaultImpl(IDeviceRefreshCallback impl) {
            // The first non-null implementation wins; later attempts return false and change
            // nothing.
            if (Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * getDefaultImpl
         *
         * @return IDeviceRefreshCallback
         */
        public static IDeviceRefreshCallback getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with the interface name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onRefreshSuccess: {
                    // Rejects transactions whose interface token is not this DESCRIPTOR before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    List<String> deviceIdList;
                    // Pairs with Proxy's writeStringList: the count and then each string; a null
                    // list sent by the caller arrives as null.
                    deviceIdList = data.createStringArrayList();
                    this.onRefreshSuccess(deviceIdList);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onRefreshFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    int errorCode;
                    // Reads the single int the Proxy wrote after the token.
                    errorCode = data.readInt();
                    this.onRefreshFailed(errorCode);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IDeviceRefreshCallback {
            /**
             * Static, so every proxy of this interface in the process falls back to the same
             * implementation; it stays null until it is set.
             */
            public static IDeviceRefreshCallback sDefaultImpl;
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
            public void onRefreshSuccess(List<String> deviceIdList) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The list is written after the token and read back by createStringArrayList
                    // in the same position.
                    data.writeStringList(deviceIdList);
                    // Synchronous call; if the remote side does not handle the code and a fallback
                    // is set, that fallback gets the same list locally.
                    boolean status = mRemote.transact(Stub.TRANSACTION_onRefreshSuccess, data, reply, 0);
                    if (!status && (getDefaultImpl() != null)) {
                        getDefaultImpl().onRefreshSuccess(deviceIdList);
                        return;
                    }
                    // Throws here if the remote side reported an exception in its reply.
                    reply.readException();
                } finally {
                    // Recycles both parcels on every path, including when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onRefreshFailed(int errorCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Placed after the token so Stub's readInt picks it up in that position.
                    data.writeInt(errorCode);
                    // Waits for the reply; an unhandled transaction sends the same errorCode to
                    // the fallback when one is installed.
                    boolean status = mRemote.transact(Stub.TRANSACTION_onRefreshFailed, data, reply, 0);
                    if (!status && (getDefaultImpl() != null)) {
                        getDefaultImpl().onRefreshFailed(errorCode);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
