/*
 * Binder interface with one call, which sends an engine name string and returns an IBinder. Stub
 * is the service-side base: it unmarshals transaction 1 and calls the implementation. Proxy is the
 * client side: it marshals the same call over a remote IBinder. asInterface chooses between the
 * local object and a Proxy. A process-wide default implementation can serve the call when the
 * remote does not handle the transaction.
 */
package com.hihonor.mcs.intelligence.visionkit;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPluginService extends IInterface {
    IBinder getSplitBinderByEngineName(String engineName) throws RemoteException;

    public static abstract class Stub extends Binder implements IPluginService {
        private static final String DESCRIPTOR = "com.hihonor.mcs.intelligence.visionkit.IPluginService";
        static final int TRANSACTION_getSplitBinderByEngineName = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the object itself when it lives in this process and
         * implements the interface; otherwise it returns a new Proxy wrapping the binder.
         */
        public static IPluginService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof IPluginService)) {
                return new Proxy(obj);
            }
            return (IPluginService) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Code 1 matches TRANSACTION_getSplitBinderByEngineName; enforceInterface rejects
            // parcels whose interface token is not DESCRIPTOR.
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                IBinder splitBinderByEngineName = getSplitBinderByEngineName(data.readString());
                reply.writeNoException();
                reply.writeStrongBinder(splitBinderByEngineName);
                return true;
            } else if (code != 1598968902) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        private static class Proxy implements IPluginService {
            public static IPluginService sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // com.hihonor.mcs.intelligence.visionkit.IPluginService
            public IBinder getSplitBinderByEngineName(String engineName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(engineName);
                    // When the remote reports the code as unhandled and a default implementation
                    // is set, that implementation serves the call locally. Otherwise readException
                    // rethrows any exception the service wrote before the binder is read.
                    if (!this.mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getSplitBinderByEngineName(engineName);
                    }
                    reply.readException();
                    return reply.readStrongBinder();
                } finally {
                    // Both parcels go back to the pool on every path, including when an exception
                    // is thrown.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }
        }

        /**
         * Only one default can be set per process: a second call throws even when given null, and
         * null on the first call returns false without setting anything.
         */
        public static boolean setDefaultImpl(IPluginService impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public static IPluginService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Fallback implementation whose methods all return null.
     */
    public static class Default implements IPluginService {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.hihonor.mcs.intelligence.visionkit.IPluginService
        public IBinder getSplitBinderByEngineName(String engineName) throws RemoteException {
            return null;
        }
    }
}
