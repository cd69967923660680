/*
 * Declares a binder interface that reports two version numbers and hands out IAppClip objects,
 * either one looked up by a uuid string or a list of raw binders, plus the Stub and Proxy that
 * marshal these calls between processes. Stub.asInterface returns the in-process object when the
 * binder is local and wraps a remote binder in a Proxy. Each Proxy method writes the interface
 * token and arguments, calls transact with its code, then reads the exception marker and the
 * result in the order onTransact wrote them. A returned IAppClip travels as a live binder, so
 * calls on it go back to the serving process. A single static default implementation can answer
 * calls the remote side leaves unhandled.
 */
package com.hihonor.appclip;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IAppClipsEntry extends IInterface {
    int getCapabilityVersionCode() throws RemoteException;

    int getVersionCode() throws RemoteException;

    IAppClip getAppClipsByUuid(String uuid, int flags) throws RemoteException;

    List<IBinder> getAppClips(int flags) throws RemoteException;

   /**
    * Serving code extends Stub; the constructor attaches the object under the descriptor so
    * in-process lookups return it directly.
    */
   abstract class Stub extends Binder implements IAppClipsEntry {
        private static final String DESCRIPTOR = "com.hihonor.appclip.IAppClipsEntry";
        /**
         * These four codes must stay in step with the case labels in onTransact and the codes each
         * Proxy method sends.
         */
        static final int TRANSACTION_getCapabilityVersionCode = 1;
        static final int TRANSACTION_getVersionCode = 2;
        static final int TRANSACTION_getAppClipsByUuid = 3;
        static final int TRANSACTION_getAppClips = 4;

        public Stub() {
            this.attachInterface(this, "com.hihonor.appclip.IAppClipsEntry");
        }

        public static IAppClipsEntry asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface("com.hihonor.appclip.IAppClipsEntry");
                // A local interface is returned as is, skipping parcels; a remote binder gets a
                // fresh Proxy each time this is called.
                return (IAppClipsEntry)(localInterface != null && localInterface instanceof IAppClipsEntry ? (IAppClipsEntry)localInterface : new Stub.Proxy(binder));
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
            case 1:
                data.enforceInterface("com.hihonor.appclip.IAppClipsEntry");
                // No arguments follow the token; the reply carries the no-exception marker and
                // then the int result.
                int capabilityVersionCode = this.getCapabilityVersionCode();
                reply.writeNoException();
                reply.writeInt(capabilityVersionCode);
                return true;
            case 2:
                data.enforceInterface("com.hihonor.appclip.IAppClipsEntry");
                int versionCode = this.getVersionCode();
                reply.writeNoException();
                reply.writeInt(versionCode);
                return true;
            case 3:
                data.enforceInterface("com.hihonor.appclip.IAppClipsEntry");
                // The uuid string and then the flags are read in the same order
                // Proxy.getAppClipsByUuid wrote them.
                String uuid = data.readString();
                int uuidFlags = data.readInt();
                IAppClip appClip = this.getAppClipsByUuid(uuid, uuidFlags);
                reply.writeNoException();
                // The IAppClip is sent as its binder, or as a null binder when the lookup returns
                // null; the Proxy turns it back into an interface with IAppClip.Stub.asInterface.
                reply.writeStrongBinder(appClip != null ? appClip.asBinder() : null);
                return true;
            case 4:
                data.enforceInterface("com.hihonor.appclip.IAppClipsEntry");
                int clipsFlags = data.readInt();
                List appClips = this.getAppClips(clipsFlags);
                reply.writeNoException();
                // writeBinderList sends a count followed by each binder; a null list is written as
                // a negative count, which createBinderArrayList on the Proxy reads back as null.
                reply.writeBinderList(appClips);
                return true;
            // IBinder.INTERFACE_TRANSACTION: the reply holds only the descriptor string.
            case 1598968902:
                reply.writeString("com.hihonor.appclip.IAppClipsEntry");
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAppClipsEntry {
            private IBinder mRemote;
            /**
             * Shared by every IAppClipsEntry proxy in the process; assigned only through
             * Stub.setDefaultImpl.
             */
            public static IAppClipsEntry sDefaultImpl;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.hihonor.appclip.IAppClipsEntry";
            }

            public int getCapabilityVersionCode() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.hihonor.appclip.IAppClipsEntry");
                    // If transact reports the code unhandled and a default implementation is set,
                    // that implementation answers locally; in every other case the reply is read,
                    // even when transact returned false.
                    if (this.mRemote.transact(1, data, reply, 0) || IAppClipsEntry.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        result = reply.readInt();
                        return result;
                    }

                    result = IAppClipsEntry.Stub.getDefaultImpl().getCapabilityVersionCode();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int getVersionCode() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.hihonor.appclip.IAppClipsEntry");
                    // The same rule as getCapabilityVersionCode with the test written the other
                    // way round: delegate only when transact returns false and a default is set,
                    // otherwise read the reply.
                    if (!this.mRemote.transact(2, data, reply, 0) && IAppClipsEntry.Stub.getDefaultImpl() != null) {
                        result = IAppClipsEntry.Stub.getDefaultImpl().getVersionCode();
                        return result;
                    }

                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public IAppClip getAppClipsByUuid(String uuid, int flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                Object result;
                try {
                    data.writeInterfaceToken("com.hihonor.appclip.IAppClipsEntry");
                    data.writeString(uuid);
                    data.writeInt(flags);
                    if (this.mRemote.transact(3, data, reply, 0) || IAppClipsEntry.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        // asInterface gives null for a null binder, the local object when the clip
                        // lives in this process, or a new Proxy for a remote one.
                        IAppClip appClip = com.hihonor.appclip.IAppClip.Stub.asInterface(reply.readStrongBinder());
                        return appClip;
                    }

                    // On this path no parcel is read; the default implementation's result is
                    // returned as is.
                    result = IAppClipsEntry.Stub.getDefaultImpl().getAppClipsByUuid(uuid, flags);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return (IAppClip)result;
            }

            public List<IBinder> getAppClips(int flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                List<IBinder> result;
                try {
                    data.writeInterfaceToken("com.hihonor.appclip.IAppClipsEntry");
                    data.writeInt(flags);
                    if (this.mRemote.transact(4, data, reply, 0) || IAppClipsEntry.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        // The elements stay raw IBinder objects; nothing here converts them into
                        // IAppClip interfaces.
                        result = reply.createBinderArrayList();
                        return result;
                    }

                    result = IAppClipsEntry.Stub.getDefaultImpl().getAppClips(flags);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }
        }

        /**
         * Works once per process: after a default is set, any further call throws
         * IllegalStateException, while null before that returns false and sets nothing.
         */
        public static boolean setDefaultImpl(IAppClipsEntry impl) {
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IAppClipsEntry getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * Returns 0 for both version numbers, null for both lookups and a null binder.
     */
    public static class Default implements IAppClipsEntry {
        public Default() {
        }

        public int getCapabilityVersionCode() throws RemoteException {
            return 0;
        }

        public int getVersionCode() throws RemoteException {
            return 0;
        }

        public IAppClip getAppClipsByUuid(String uuid, int flags) throws RemoteException {
            return null;
        }

        public List<IBinder> getAppClips(int flags) throws RemoteException {
            return null;
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
