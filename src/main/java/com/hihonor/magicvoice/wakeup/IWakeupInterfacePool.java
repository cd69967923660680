/*
 * Defines a Binder interface with one call that maps an integer id to an IBinder, plus the Stub
 * and Proxy pair that carries that call between processes. A caller turns a raw IBinder into this
 * interface through Stub.asInterface. That returns the local object when one is attached in the
 * same process, and otherwise wraps the binder in a Proxy. The Proxy packs the id into a Parcel
 * under transaction code 1, and the receiving Stub's onTransact unpacks it, calls getInterface and
 * writes the resulting binder back. A process-wide default implementation, which can be set at
 * most once, answers calls the remote side does not handle.
 */
package com.hihonor.magicvoice.wakeup;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IWakeupInterfacePool extends IInterface {
    IBinder getInterface(int i) throws RemoteException;

    public static abstract class Stub extends Binder implements IWakeupInterfacePool {
        private static final String DESCRIPTOR = "com.hihonor.magicvoice.wakeup.IWakeupInterfacePool";
        static final int TRANSACTION_getInterface = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IWakeupInterfacePool asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // If there is no local object, or the local one does not implement this interface, the
            // binder lives elsewhere and calls go through a Proxy.
            if (iin == null || !(iin instanceof IWakeupInterfacePool)) {
                return new Proxy(obj);
            }
            return (IWakeupInterfacePool) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                // Throws if the caller's interface token differs from DESCRIPTOR, so the int is
                // read only after a matching token.
                data.enforceInterface(DESCRIPTOR);
                IBinder _result = getInterface(data.readInt());
                reply.writeNoException();
                reply.writeStrongBinder(_result);
                return true;
            } else if (code != 1598968902) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // INTERFACE_TRANSACTION: report the interface descriptor
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        private static class Proxy implements IWakeupInterfacePool {
            public static IWakeupInterfacePool sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public IBinder getInterface(int engineId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(engineId);
                    // transact returns false when the remote side did not handle the code. Only
                    // then, and only if a default was registered, is the call answered locally
                    // instead of reading the reply.
                    if (!this.mRemote.transact(1, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getInterface(engineId);
                    }
                    _reply.readException();
                    return _reply.readStrongBinder();
                } finally {
                    // Both parcels are recycled on every path, including when readException
                    // rethrows an exception sent by the remote side.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public static boolean setDefaultImpl(IWakeupInterfacePool impl) {
            // The default can be installed once per process. A second call throws, and a null
            // argument leaves it unset and returns false.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public static IWakeupInterfacePool getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    public static class Default implements IWakeupInterfacePool {
        @Override
        public IBinder getInterface(int engineId) throws RemoteException {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
