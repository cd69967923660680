/*
 * Defines a two-call binder interface for querying and registering AppClipInfo records, and the
 * glue that carries those calls across processes. A caller turns an IBinder into an
 * IAppClipManager with Stub.asInterface, which gives the local object when it lives in the same
 * process and a Proxy otherwise. The Proxy writes the interface token and arguments into a Parcel,
 * sends it under a transaction code, and reads back an exception marker and the result.
 * Stub.onTransact on the serving side reads the same fields in the same order and calls the
 * concrete implementation. One default implementation, held in a static field shared by all
 * proxies, can answer calls whose transaction the remote side does not handle.
 */
package com.hihonor.appclip;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IAppClipManager extends IInterface {
    List<AppClipInfo> queryAppClipInfo(Intent intent, int flags) throws RemoteException;

    boolean registerAppClip(AppClipInfo info) throws RemoteException;

     /**
      * Service code extends Stub; the constructor registers the object under the descriptor so
      * queryLocalInterface can find it in-process.
      */
     abstract class Stub extends Binder implements IAppClipManager {
        private static final String DESCRIPTOR = "com.hihonor.appclip.IAppClipManager";
        /**
         * Transaction codes must match the case labels in onTransact and the codes the Proxy
         * passes to transact; changing one side alone sends calls to the wrong method.
         */
        static final int TRANSACTION_queryAppClipInfo = 1;
        static final int TRANSACTION_registerAppClip = 2;

        public Stub() {
            this.attachInterface(this, "com.hihonor.appclip.IAppClipManager");
        }

        public static IAppClipManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                // A non-null local interface means the binder lives in this process, so calls skip
                // marshalling; any other binder is wrapped in a new Proxy on every call.
                IInterface localInterface = binder.queryLocalInterface("com.hihonor.appclip.IAppClipManager");
                return (IAppClipManager)(localInterface != null && localInterface instanceof IAppClipManager ? (IAppClipManager)localInterface : new Stub.Proxy(binder));
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            label68: {
                switch(code) {
                case 1:
                    // Throws if the caller's interface token differs from this descriptor, before
                    // any argument is read.
                    data.enforceInterface("com.hihonor.appclip.IAppClipManager");
                    Intent intent;
                    // A leading int acts as a null marker: 0 means the Proxy sent no Intent, and
                    // any other value means a parcelled Intent follows.
                    if (0 != data.readInt()) {
                        intent = (Intent)Intent.CREATOR.createFromParcel(data);
                    } else {
                        intent = null;
                    }

                    // The flags int is read after the optional Intent, matching the order the
                    // Proxy wrote them.
                    List infos = this.queryAppClipInfo(intent, data.readInt());
                    // The no-exception marker must precede the result, because the Proxy calls
                    // readException before it reads the list.
                    reply.writeNoException();
                    reply.writeTypedList(infos);
                    return true;
                case 2:
                    data.enforceInterface("com.hihonor.appclip.IAppClipManager");
                    AppClipInfo info;
                    if (0 != data.readInt()) {
                        info = (AppClipInfo)AppClipInfo.CREATOR.createFromParcel(data);
                    } else {
                        info = null;
                    }

                    boolean registered = this.registerAppClip(info);
                    reply.writeNoException();
                    // Booleans travel as an int, 1 for true and 0 for false; the Proxy treats any
                    // non-zero value as true.
                    reply.writeInt(registered ? 1 : 0);
                    return true;
                // This code equals IBinder.INTERFACE_TRANSACTION; the reply carries only the
                // descriptor, so callers can ask which interface the binder serves.
                case 1598968902:
                    reply.writeString("com.hihonor.appclip.IAppClipManager");
                    return true;
                default:
                    break label68;
                }
            }

            // Codes not listed above go to Binder's own default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAppClipManager {
            private IBinder mRemote;
            /**
             * Static, so it is shared by every Proxy of this interface; it is assigned only
             * through Stub.setDefaultImpl.
             */
            public static IAppClipManager sDefaultImpl;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.hihonor.appclip.IAppClipManager";
            }

            public List<AppClipInfo> queryAppClipInfo(Intent intent, int flags) throws RemoteException {
                // Both parcels come from the pool and go back in the finally block, even when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                List<AppClipInfo> result;
                try {
                    data.writeInterfaceToken("com.hihonor.appclip.IAppClipManager");
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    data.writeInt(flags);
                    // transact returns false when the remote side did not handle the code; only
                    // then, and only if a default implementation is set, is the call delegated to
                    // it instead of the reply being read.
                    if (this.mRemote.transact(1, data, reply, 0) || IAppClipManager.Stub.getDefaultImpl() == null) {
                        // Rethrows any exception the remote onTransact wrote in place of the
                        // no-exception marker.
                        reply.readException();
                        // Builds a new list from the reply before the parcel is recycled; a null
                        // list written by the stub reads back as null.
                        result = reply.createTypedArrayList(AppClipInfo.CREATOR);
                        return result;
                    }

                    result = IAppClipManager.Stub.getDefaultImpl().queryAppClipInfo(intent, flags);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public boolean registerAppClip(AppClipInfo info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("com.hihonor.appclip.IAppClipManager");
                    if (info != null) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    if (this.mRemote.transact(2, data, reply, 0) || IAppClipManager.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        // Any non-zero int reads as true, matching the 1 or 0 the stub writes.
                        if (0 != reply.readInt()) {
                            result = true;
                        } else {
                            result = false;
                        }

                        return result;
                    }

                    result = IAppClipManager.Stub.getDefaultImpl().registerAppClip(info);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }
        }

        /**
         * Once a default is set, any further call throws IllegalStateException, even with null;
         * before that, null returns false and leaves the slot empty.
         */
        public static boolean setDefaultImpl(IAppClipManager impl) {
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IAppClipManager getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * Does nothing: it returns a null list, false and a null binder, so it can serve as a no-op
     * implementation or as the default passed to setDefaultImpl.
     */
    public static class Default implements IAppClipManager {
        public Default() {
        }

        public List<AppClipInfo> queryAppClipInfo(Intent intent, int flags) throws RemoteException {
            return null;
        }

        public boolean registerAppClip(AppClipInfo info) throws RemoteException {
            return false;
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
