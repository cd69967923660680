/*
 * Defines a Binder interface for reading and writing one ParcelableObject result across processes.
 * Stub is the receiving side: onTransact checks the interface token, dispatches on the transaction
 * code and writes the reply. Proxy is the calling side: it writes the token and a presence flag
 * before the object, transacts, then reads any exception and the result. asInterface decides which
 * one a caller gets, and Default gives a no-op implementation.
 */
package com.hihonor.devicemanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.devicemanager.parcelabledata.ParcelableObject;

public interface IRemoteCallableFuture extends IInterface {
    abstract class Stub extends Binder implements IRemoteCallableFuture {
        private static final String DESCRIPTOR = "com.hihonor.devicemanager.IRemoteCallableFuture";

        /**
         * Both Stub and Proxy must use the same codes: innerGet is FIRST_CALL_TRANSACTION, and
         * innerSet is one higher.
         */
        static final int TRANSACTION_innerGet = IBinder.FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_innerSet = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process returns it directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteCallableFuture asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A local object is returned as is, so same-process calls skip parceling; any other
            // binder is wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IRemoteCallableFuture) {
                return (IRemoteCallableFuture) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_innerGet: {
                    // Throws SecurityException unless the parcel begins with the token the Proxy
                    // wrote through writeInterfaceToken.
                    data.enforceInterface(DESCRIPTOR);
                    ParcelableObject _result = this.innerGet();
                    reply.writeNoException();
                    // A leading 1 or 0 marks whether an object follows, which lets a null result
                    // cross; the Proxy reads this flag before unparceling.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_innerSet: {
                    data.enforceInterface(DESCRIPTOR);
                    ParcelableObject _object = null;
                    // Mirrors the flag written by Proxy.innerSet, so a 0 passes null to innerSet.
                    if ((0 != data.readInt())) {
                        _object = ParcelableObject.CREATOR.createFromParcel(data);
                    }
                    this.innerSet(_object);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes fall through to Binder, which returns false for them.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IRemoteCallableFuture {
            public static IRemoteCallableFuture sDefaultImpl;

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
            public ParcelableObject innerGet() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ParcelableObject _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_innerGet, _data, _reply, 0);
                    // A false result from transact falls back to the default implementation only
                    // if one was set; otherwise the reply is read as usual.
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().innerGet();
                    }
                    // Rethrows an exception the remote side wrote; a successful reply begins with
                    // writeNoException.
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = ParcelableObject.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    // Parcels go back to the pool in finally, even when the transaction or reading
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void innerSet(ParcelableObject object) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (object != null) {
                        _data.writeInt(1);
                        object.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(TRANSACTION_innerSet, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().innerSet(object);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public static boolean setDefaultImpl(IRemoteCallableFuture impl) {
            // The default implementation can be set only once; later calls and null arguments
            // return false and change nothing.
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IRemoteCallableFuture getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    ParcelableObject innerGet() throws RemoteException;

    void innerSet(ParcelableObject result) throws RemoteException;

    /**
     * Returns null for both binder and result and ignores writes, so callers see the same outcome
     * as an empty result.
     */
    class Default implements IRemoteCallableFuture {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public ParcelableObject innerGet() throws RemoteException {
            return null;
        }

        @Override
        public void innerSet(ParcelableObject result) throws RemoteException {
        }
    }
}
