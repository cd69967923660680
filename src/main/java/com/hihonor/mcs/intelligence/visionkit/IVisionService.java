/*
 * Binder interface for a vision service with five calls. prepare and process send a Bundle plus an
 * IVisionServiceCallback; release and cancel send a Bundle and return an int; getAbility returns a
 * Bundle. Stub decodes incoming transactions on the service side and dispatches them to the
 * implementation, while Proxy encodes the same calls on the client side over a remote IBinder.
 * Both sides must agree on codes 1 to 5 and on each parcel's layout: the interface token, then a
 * presence flag before every Bundle, then the callback binder where one is passed. A process-wide
 * default implementation serves calls that the remote does not handle.
 */
package com.hihonor.mcs.intelligence.visionkit;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVisionService extends IInterface {
    int cancel(Bundle bundle) throws RemoteException;

    Bundle getAbility() throws RemoteException;

    void prepare(Bundle bundle, IVisionServiceCallback callback) throws RemoteException;

    void process(Bundle bundle, IVisionServiceCallback callback) throws RemoteException;

    int release(Bundle bundle) throws RemoteException;

    public static abstract class Stub extends Binder implements IVisionService {
        private static final String DESCRIPTOR = "com.hihonor.mcs.intelligence.visionkit.IVisionService";
        /**
         * These values must match the literals tested in onTransact and the codes Proxy passes to
         * transact.
         */
        static final int TRANSACTION_cancel = 4;
        static final int TRANSACTION_getAbility = 5;
        static final int TRANSACTION_prepare = 1;
        static final int TRANSACTION_process = 2;
        static final int TRANSACTION_release = 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local implementation when the binder belongs to this process, a Proxy
         * otherwise, and null for a null binder.
         */
        public static IVisionService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof IVisionService)) {
                return new Proxy(obj);
            }
            return (IVisionService) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Shared by the release and cancel branches; it stays null when the caller's presence
            // flag is 0.
            Bundle bundle = null;
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                // A flag of 0 means no Bundle was sent, so the method receives null. The callback
                // binder follows the Bundle and is wrapped through
                // IVisionServiceCallback.Stub.asInterface.
                prepare(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null,
                    IVisionServiceCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            } else if (code == 2) {
                data.enforceInterface(DESCRIPTOR);
                process(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null,
                    IVisionServiceCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            } else if (code == 3) {
                data.enforceInterface(DESCRIPTOR);
                if (data.readInt() != 0) {
                    bundle = Bundle.CREATOR.createFromParcel(data);
                }
                // The int result is written after writeNoException so that Proxy.release can read
                // it once readException has passed.
                int release = release(bundle);
                reply.writeNoException();
                reply.writeInt(release);
                return true;
            } else if (code == 4) {
                data.enforceInterface(DESCRIPTOR);
                if (data.readInt() != 0) {
                    bundle = Bundle.CREATOR.createFromParcel(data);
                }
                int cancel = cancel(bundle);
                reply.writeNoException();
                reply.writeInt(cancel);
                return true;
            } else if (code == 5) {
                data.enforceInterface(DESCRIPTOR);
                Bundle ability = getAbility();
                reply.writeNoException();
                // Writes 1 followed by the Bundle, or 0 alone for null. Write flag 1
                // (PARCELABLE_WRITE_RETURN_VALUE) marks the Bundle as a return value.
                if (ability != null) {
                    reply.writeInt(1);
                    ability.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            } else if (code != 1598968902) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        private static class Proxy implements IVisionService {
            /**
             * Static, so one fallback is shared by all proxies in the process; it is set through
             * Stub.setDefaultImpl.
             */
            public static IVisionService sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // com.hihonor.mcs.intelligence.visionkit.IVisionService
            public void prepare(Bundle bundle, IVisionServiceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Writes 1 and the Bundle, or 0 alone for null, matching the flag that Stub
                    // reads before deciding whether to unparcel.
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // A null callback is sent as a null binder.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // If the remote does not handle code 1 and a default implementation exists,
                    // the call goes to that implementation. Otherwise readException rethrows any
                    // exception the service reported.
                    if (!this.mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().prepare(bundle, callback);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.hihonor.mcs.intelligence.visionkit.IVisionService
            public void process(Bundle bundle, IVisionServiceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Same fallback rule as prepare, using code 2.
                    if (!this.mRemote.transact(2, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().process(bundle, callback);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.hihonor.mcs.intelligence.visionkit.IVisionService
            public int release(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Code 3. The result comes from the default implementation on fallback, or
                    // otherwise from the int the service wrote after the no-exception marker.
                    if (!this.mRemote.transact(3, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().release(bundle);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.hihonor.mcs.intelligence.visionkit.IVisionService
            public int cancel(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Code 4, with the same encoding, fallback and result reading as release.
                    if (!this.mRemote.transact(4, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().cancel(bundle);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.hihonor.mcs.intelligence.visionkit.IVisionService
            public Bundle getAbility() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Sends only the interface token. The flag in the reply decides between a
                    // Bundle read from the reply and null.
                    if (!this.mRemote.transact(5, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getAbility();
                    }
                    reply.readException();
                    return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    // Both parcels are recycled on every path, including when readException
                    // throws.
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
         * Only one default per process: a second call throws, and null returns false without
         * setting anything.
         */
        public static boolean setDefaultImpl(IVisionService impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public static IVisionService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Fallback that does nothing: prepare and process ignore their arguments, release and cancel
     * return 0, and getAbility and asBinder return null.
     */
    public static class Default implements IVisionService {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.hihonor.mcs.intelligence.visionkit.IVisionService
        public int cancel(Bundle bundle) throws RemoteException {
            return 0;
        }

        @Override // com.hihonor.mcs.intelligence.visionkit.IVisionService
        public Bundle getAbility() throws RemoteException {
            return null;
        }

        @Override // com.hihonor.mcs.intelligence.visionkit.IVisionService
        public void prepare(Bundle bundle, IVisionServiceCallback callback) throws RemoteException {
        }

        @Override // com.hihonor.mcs.intelligence.visionkit.IVisionService
        public void process(Bundle bundle, IVisionServiceCallback callback) throws RemoteException {
        }

        @Override // com.hihonor.mcs.intelligence.visionkit.IVisionService
        public int release(Bundle bundle) throws RemoteException {
            return 0;
        }
    }
}
