/*
 * Defines a three-call Binder interface and marshals it by hand. Two of the calls take a list of
 * strings plus an optional StatusMultiMediaEntity and return either a String or a SharedMemory;
 * stopService takes a string and returns an int. asInterface returns the local object when the
 * binder lives in this process, or else a Proxy. The Proxy packs the arguments into a Parcel,
 * sends them under transaction code 1, 2 or 3, and unpacks the reply. Stub.onTransact reads the
 * same fields in the same order and calls the subclass, so Proxy and Stub must change together.
 */
package com.hihonor.contentservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SharedMemory;

import java.util.List;

public interface IContentServiceCall extends IInterface {
    String inputFile(List<String> list, StatusMultiMediaEntity entity) throws RemoteException;

    SharedMemory inputFileLarge(List<String> list, StatusMultiMediaEntity entity) throws RemoteException;

    int stopService(String str) throws RemoteException;

    /**
     * No-op implementation where every call returns null or 0 and asBinder returns null, so no
     * binder backs it; a subclass can override only the calls it needs, or it can be passed to
     * setDefaultImpl.
     */
    public class Default implements IContentServiceCall {
        public String inputFile(List<String> list, StatusMultiMediaEntity entity) throws RemoteException {
            return null;
        }

        public SharedMemory inputFileLarge(List<String> list, StatusMultiMediaEntity entity) throws RemoteException {
            return null;
        }

        public int stopService(String str) throws RemoteException {
            return 0;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }

    public static abstract class Stub extends Binder implements IContentServiceCall {
        /**
         * Interface token: Proxy writes it first in every request and onTransact checks it with
         * enforceInterface, so both ends must use the same string; the methods below repeat it as
         * a literal rather than reading this field.
         */
        private static final String DESCRIPTOR = "com.hihonor.contentservice.IContentServiceCall";
        /**
         * Proxy passes these same numbers as literals, so renumbering one side only would route
         * calls to the wrong method.
         */
        static final int TRANSACTION_inputFile = 1;
        static final int TRANSACTION_inputFileLarge = 2;
        static final int TRANSACTION_stopService = 3;

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Codes 1, 2 and 3 run the three methods; one further code is answered with the
            // descriptor string, and every other code goes to Binder's default handling.
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i != 1598968902) {
                            return super.onTransact(i, parcel, parcel2, i2);
                        }
                        parcel2.writeString("com.hihonor.contentservice.IContentServiceCall");
                        return true;
                    }
                    // enforceInterface throws if the caller's token differs, before any argument
                    // is read.
                    parcel.enforceInterface("com.hihonor.contentservice.IContentServiceCall");
                    int stopService = stopService(parcel.readString());
                    parcel2.writeNoException();
                    parcel2.writeInt(stopService);
                    return true;
                }
                parcel.enforceInterface("com.hihonor.contentservice.IContentServiceCall");
                // Arguments arrive in the order Proxy wrote them: the string list, then an int
                // where non-zero means entity data follows and zero means the entity is null.
                SharedMemory inputFileLarge = inputFileLarge(parcel.createStringArrayList(), parcel.readInt() != 0 ? StatusMultiMediaEntity.CREATOR.createFromParcel(parcel) : null);
                parcel2.writeNoException();
                // Reply layout is the no-exception marker, then either 1 followed by the
                // SharedMemory or 0 alone for a null result; Proxy.inputFileLarge reads that int
                // to tell the two apart.
                if (inputFileLarge != null) {
                    parcel2.writeInt(1);
                    inputFileLarge.writeToParcel(parcel2, 1);
                } else {
                    parcel2.writeInt(0);
                }
                return true;
            }
            parcel.enforceInterface("com.hihonor.contentservice.IContentServiceCall");
            String inputFile = inputFile(parcel.createStringArrayList(), parcel.readInt() != 0 ? StatusMultiMediaEntity.CREATOR.createFromParcel(parcel) : null);
            parcel2.writeNoException();
            // A String can be written and read back as null directly, so this reply needs no
            // presence flag.
            parcel2.writeString(inputFile);
            return true;
        }

        public Stub() {
            // Registering under the descriptor lets asInterface in the same process find this
            // object through queryLocalInterface.
            attachInterface(this, "com.hihonor.contentservice.IContentServiceCall");
        }

        public static IContentServiceCall asInterface(IBinder iBinder) {
            // A null binder gives null; a local implementation is returned as is so its calls skip
            // parceling; anything else is wrapped in a new Proxy on each call.
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.hihonor.contentservice.IContentServiceCall");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IContentServiceCall)) {
                return new Proxy(iBinder);
            }
            return (IContentServiceCall) queryLocalInterface;
        }

        /**
         * Client side: each method obtains two pooled Parcels, for request and reply, and recycles
         * both in finally even when transact or readException throws.
         */
        private static class Proxy implements IContentServiceCall {
            private IBinder mRemote;
            /**
             * One fallback shared by every proxy; it is written only through Stub.setDefaultImpl.
             */
            public static IContentServiceCall sDefaultImpl;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override // com.hihonor.contentservice.IContentServiceCall
            public String inputFile(List<String> list, StatusMultiMediaEntity statusMultiMediaEntity) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.contentservice.IContentServiceCall");
                    obtain.writeStringList(list);
                    // The 1 or 0 tells onTransact whether entity data follows, so a null entity
                    // arrives as null.
                    if (statusMultiMediaEntity != null) {
                        obtain.writeInt(1);
                        statusMultiMediaEntity.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // Flags 0 makes the call wait for the reply. If transact returns false and a
                    // fallback is set, the same arguments go to the fallback instead; with no
                    // fallback the reply is read anyway.
                    if (!this.mRemote.transact(1, obtain, obtain2, 0) && IContentServiceCall.Stub.getDefaultImpl() != null) {
                        return IContentServiceCall.Stub.getDefaultImpl().inputFile(list, statusMultiMediaEntity);
                    }
                    // readException rethrows an exception the remote side wrote, before the result
                    // is read.
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.hihonor.contentservice.IContentServiceCall
            public SharedMemory inputFileLarge(List<String> list, StatusMultiMediaEntity statusMultiMediaEntity) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.contentservice.IContentServiceCall");
                    obtain.writeStringList(list);
                    if (statusMultiMediaEntity != null) {
                        obtain.writeInt(1);
                        statusMultiMediaEntity.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    if (!this.mRemote.transact(2, obtain, obtain2, 0) && IContentServiceCall.Stub.getDefaultImpl() != null) {
                        return IContentServiceCall.Stub.getDefaultImpl().inputFileLarge(list, statusMultiMediaEntity);
                    }
                    obtain2.readException();
                    // A 0 flag means the remote method returned null.
                    return obtain2.readInt() != 0 ? SharedMemory.CREATOR.createFromParcel(obtain2) : null;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.hihonor.contentservice.IContentServiceCall
            public int stopService(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.contentservice.IContentServiceCall");
                    obtain.writeString(str);
                    // Same fallback rule as inputFile, for transaction code 3.
                    if (!this.mRemote.transact(3, obtain, obtain2, 0) && IContentServiceCall.Stub.getDefaultImpl() != null) {
                        return IContentServiceCall.Stub.getDefaultImpl().stopService(str);
                    }
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return "com.hihonor.contentservice.IContentServiceCall";
            }
        }

        public static boolean setDefaultImpl(IContentServiceCall iContentServiceCall) {
            // The first non-null value wins: this returns false and keeps the current fallback if
            // one is set or the argument is null, so the fallback can't be replaced or cleared
            // here.
            if (Proxy.sDefaultImpl != null || iContentServiceCall == null) {
                return false;
            }
            Proxy.sDefaultImpl = iContentServiceCall;
            return true;
        }

        public static IContentServiceCall getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }
}
