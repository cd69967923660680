/*
 * Defines a callback channel through which a device-change notification is pushed to a watcher
 * that may live in another process. A sender holding the watcher's binder calls onNotify on a
 * Proxy, which packs the notification and makes a synchronous transaction. Stub.onTransact on the
 * watcher side unpacks it and calls the watcher's onNotify. When the transaction is reported
 * unhandled, the process-wide default implementation receives the call instead.
 */
package com.hihonor.devicemanager.device;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.devicemanager.notification.DeviceChangeNotification;

public interface IDeviceWatcher extends IInterface {
    void onNotify(DeviceChangeNotification notification) throws RemoteException;

    abstract class Stub extends Binder implements IDeviceWatcher {

        /**
         * Written by the Proxy and checked by onTransact; both ends must use the same string or
         * enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR =
                "com.hihonor.devicemanager.device.IDeviceWatcher";

        static final int TRANSACTION_onNotify = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A local binder is returned as itself so onNotify runs directly; a remote one is wrapped
         * in a Proxy.
         */
        public static IDeviceWatcher asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface alocaIInterface = obj.queryLocalInterface(DESCRIPTOR);
                return (alocaIInterface != null && alocaIInterface instanceof IDeviceWatcher) ?
                        (IDeviceWatcher) alocaIInterface :
                        new Proxy(obj);
            }
        }

        public boolean onTransact(int transactCode, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(transactCode) {
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onNotify:
                    data.enforceInterface(DESCRIPTOR);
                    // A marker of 0 means the sender passed null, so the watcher's onNotify can
                    // receive null.
                    DeviceChangeNotification notification = data.readInt() != 0 ?
                            DeviceChangeNotification.CREATOR.createFromParcel(data) :
                            null;
                    this.onNotify(notification);
                    // The header is written after onNotify returns, so the synchronous sender
                    // stays blocked until the watcher has handled the notification.
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(transactCode, data, reply, flags);
            }
        }

        /**
         * Only the first non-null watcher is stored; later calls return false and leave the stored
         * value unchanged.
         */
        public static boolean setDefaultImpl(IDeviceWatcher impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IDeviceWatcher getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IDeviceWatcher {
            private IBinder mRemote;
            public static IDeviceWatcher sDefaultImpl;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void onNotify(DeviceChangeNotification notification) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (notification != null) {
                        data.writeInt(1);
                        notification.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean transacted =
                            this.mRemote.transact(TRANSACTION_onNotify,data, reply, 0);
                    if (!transacted
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onNotify(notification);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }

    }

    @SuppressWarnings({"MissingJavadoc"})
    class Default implements IDeviceWatcher {
        @Override
        public void onNotify(DeviceChangeNotification notification) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
