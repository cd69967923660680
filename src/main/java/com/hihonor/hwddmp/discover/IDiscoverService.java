/*
 * Defines a cross-process discovery service and the binder plumbing for both ends of each call. A
 * client calls asInterface and gets either the local implementation or a Proxy. The Proxy packs
 * each call into a Parcel, sends it under a numbered transaction code and unpacks the int status
 * from the reply. On the serving side, Stub.onTransact reads the arguments back in the same order
 * and dispatches to the abstract methods a subclass implements. publishService and startDiscovery
 * carry a callback binder, which the serving side turns back into an IPublishCallback or
 * IDiscoveryCallback.
 */
package com.hihonor.hwddmp.discover;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IDiscoverService extends IInterface {
    void setCommonDeviceInfo(List<CommonDeviceInfo> commonDeviceInfo) throws RemoteException;

    int publishService(String packageName, PublishInfo publishInfo, IPublishCallback callback)
            throws RemoteException;

    int unpublishService(String packageName, int publishId) throws RemoteException;

    int startDiscovery(String packageName, SubscribeInfo subInfo, IDiscoveryCallback callback)
            throws RemoteException;

    int stopDiscovery(String packageName, int subscribeId) throws RemoteException;

    abstract class Stub extends Binder implements IDiscoverService {
        /**
         * Interface token written at the start of every request and checked by enforceInterface.
         * It is also the key under which Stub registers itself, so it must be identical on both
         * ends.
         */
        private static final String DESCRIPTOR =
                "com.hihonor.hwddmp.discover.IDiscoverService";

        /**
         * Codes are consecutive from FIRST_CALL_TRANSACTION, and Proxy and Stub pick a method only
         * by these numbers. Both ends must be built with the same numbering; inserting a method in
         * the middle shifts every code after it.
         */
        static final int TRANSACTION_setCommonDeviceInfo = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_publishService = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_unpublishService = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_startDiscovery = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_stopDiscovery = IBinder.FIRST_CALL_TRANSACTION + 4;

        /**
         * Registering this object under DESCRIPTOR is what lets queryLocalInterface in asInterface
         * find it when caller and service share a process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. If the binder is local and implements this interface, it
         * returns that object, so arguments pass by reference with no parceling. Otherwise it
         * returns a new Proxy that marshals each call across processes.
         */
        public static IDiscoverService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IDiscoverService) {
                return (IDiscoverService) iin;
            }
            return new IDiscoverService.Stub.Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Unpacks one request and calls the matching implementation method. Each case reads values
         * in exactly the order the Proxy method with the same code writes them; one mismatch would
         * misread every later field. Returning true marks the code as handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query without any token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_setCommonDeviceInfo: {
                    // Throws SecurityException before any argument is read when the request's
                    // leading token is not DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    // A list the proxy wrote as null comes back as null here, not as an empty
                    // list.
                    List<CommonDeviceInfo> _arg0 = data.createTypedArrayList(CommonDeviceInfo.CREATOR);
                    this.setCommonDeviceInfo(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_publishService: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    PublishInfo _arg1;
                    // An int flag comes before the optional parcelable. 0 means the caller passed
                    // null; any other value means a PublishInfo body follows.
                    if (0 != data.readInt()) {
                        _arg1 = PublishInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    IPublishCallback _arg2;
                    // A null binder yields a null callback, and a binder from this same process
                    // yields its object directly.
                    _arg2 = IPublishCallback.Stub.asInterface(data.readStrongBinder());
                    int _result = this.publishService(_arg0, _arg1, _arg2);
                    // The no-exception marker must come before the result, so the proxy's
                    // readException passes and its readInt then finds the status.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_unpublishService: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _result = this.unpublishService(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_startDiscovery: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    SubscribeInfo _arg1;
                    if (0 != data.readInt()) {
                        _arg1 = SubscribeInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    IDiscoveryCallback _arg2;
                    _arg2 = IDiscoveryCallback.Stub.asInterface(data.readStrongBinder());
                    int _result = this.startDiscovery(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_stopDiscovery: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _result = this.stopDiscovery(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // Unknown codes fall through to Binder's default handling instead of being
                // rejected here.
                default:
                    break;
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side of the interface. It holds the remote binder and turns each method into a
         * transact with flags 0, so the caller waits for the reply.
         */
        private static class Proxy implements IDiscoverService {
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
            public void setCommonDeviceInfo(List<CommonDeviceInfo> commonDeviceInfo) throws RemoteException {
                // Both parcels come from a shared pool and go back to it in finally, even when
                // transact or readException throws.
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(commonDeviceInfo);
                    mRemote.transact(Stub.TRANSACTION_setCommonDeviceInfo, _data, _reply, 0);
                    // Rethrows any exception the service side recorded in the reply, so remote
                    // failures surface to this caller.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int publishService(String packageName, PublishInfo publishInfo, IPublishCallback callback)
                    throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // Writes 1 plus the body for a present PublishInfo, or just 0 for null,
                    // matching the flag Stub reads.
                    if (publishInfo != null) {
                        _data.writeInt(1);
                        publishInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Sends the callback's binder, not the object itself. The service side
                    // rebuilds a callback from it with IPublishCallback.Stub.asInterface.
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_publishService, _data, _reply, 0);
                    _reply.readException();
                    // Read only after readException succeeds, because the status follows the
                    // exception marker in the reply.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int unpublishService(String packageName, int publishId) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(publishId);
                    mRemote.transact(Stub.TRANSACTION_unpublishService, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int startDiscovery(String packageName, SubscribeInfo subInfo, IDiscoveryCallback callback)
                    throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // Same presence-flag layout as publishService: 1 and the body, or 0 for null.
                    if (subInfo != null) {
                        _data.writeInt(1);
                        subInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_startDiscovery, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int stopDiscovery(String packageName, int subscribeId) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(subscribeId);
                    mRemote.transact(Stub.TRANSACTION_stopDiscovery, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
