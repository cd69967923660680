/*
 * Defines a one-method Binder interface for opening a file descriptor by mode, with a Stub that
 * serving objects extend and a Proxy that clients call. A client gets an IFileDescriptionBinder
 * through asInterface and calls openFileDescriptor on it. The Proxy writes the mode into a Parcel,
 * and the Stub's onTransact on the owning side reads it, calls the real implementation and writes
 * the result back. A process-wide default implementation can be registered once and is used when
 * the remote side does not handle the transaction.
 */
package com.hihonor.magicvoice.file;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

public interface IFileDescriptionBinder extends IInterface {
    ParcelFileDescriptor openFileDescriptor(int mode) throws RemoteException;

    abstract class Stub extends Binder implements IFileDescriptionBinder {
        /**
         * The Proxy sends this code and onTransact checks for it, so both sides must use the same
         * value.
         */
        static final int TRANSACTION_openFileDescriptor = 1;

        private static final String DESCRIPTOR = "com.hihonor.magicvoice.file.IFileDescriptionBinder";

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process returns it directly.
            attachInterface(this, DESCRIPTOR);
        }

        public static IFileDescriptionBinder asInterface(final IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }

            // A caller in the same process gets the local object itself, and any other binder is
            // wrapped in a Proxy that sends transactions.
            final IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface == null || !(iInterface instanceof IFileDescriptionBinder)) {
                return new Proxy(iBinder);
            }

            return (IFileDescriptionBinder) iInterface;
        }

        @Override
        public boolean onTransact(final int code, final Parcel data,
            final Parcel reply,
            final int flags)
            throws RemoteException {
            if (code == TRANSACTION_openFileDescriptor) {
                // Rejects a parcel whose interface token is not DESCRIPTOR, which is the token the
                // Proxy writes first.
                data.enforceInterface(DESCRIPTOR);
                final ParcelFileDescriptor openFileDescriptor = openFileDescriptor(data.readInt());
                reply.writeNoException();
                if (openFileDescriptor != null) {
                    // Writes 1 before a descriptor and 0 when it is null, and the Proxy reads this
                    // int to decide whether a descriptor follows; the flags value of 1 equals
                    // Parcelable.PARCELABLE_WRITE_RETURN_VALUE.
                    reply.writeInt(TRANSACTION_openFileDescriptor);
                    openFileDescriptor.writeToParcel(reply, TRANSACTION_openFileDescriptor);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            // INTERFACE_TRANSACTION
            if (code != 1598968902) {
                // Codes other than the two handled here go to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
            }
            reply.writeString(DESCRIPTOR);
            return true;
        }

        private static class Proxy implements IFileDescriptionBinder {
            public static IFileDescriptionBinder sDefaultImpl;

            private IBinder mRemote;

            Proxy(final IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public ParcelFileDescriptor openFileDescriptor(final int mode) throws RemoteException {
                ParcelFileDescriptor parcelFileDescriptor;
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(mode);
                    // If the remote side does not handle the transaction and a default
                    // implementation is registered, that default serves the call locally.
                    if (!mRemote.transact(TRANSACTION_openFileDescriptor, data, reply, 0) &&
                        Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().openFileDescriptor(mode);
                    }
                    // Rethrows any exception the serving side recorded before the result is read.
                    reply.readException();
                    if (reply.readInt() != 0) {
                        parcelFileDescriptor =
                            ParcelFileDescriptor.CREATOR.createFromParcel(reply);
                    } else {
                        parcelFileDescriptor = null;
                    }
                    return parcelFileDescriptor;
                } finally {
                    // Both parcels go back to the pool on every path, including the early return
                    // through the default implementation.
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }

        public static boolean setDefaultImpl(IFileDescriptionBinder iFileDescriptionBinder) {
            // Only one default can be set, and a second call throws; a null argument stores
            // nothing and returns false.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (iFileDescriptionBinder != null) {
                Proxy.sDefaultImpl = iFileDescriptionBinder;
                return true;
            }
            return false;
        }

        public static IFileDescriptionBinder getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /**
     * Fallback implementation that returns null for both the descriptor and the binder.
     */
    class Default implements IFileDescriptionBinder {
        @Override
        public ParcelFileDescriptor openFileDescriptor(int mode) throws RemoteException {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
