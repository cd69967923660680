/*
 * Declares a binder interface with three yes/no checks, one each for an int, a double and a String
 * value, and the Stub and Proxy that carry them between processes. A caller gets an instance with
 * Stub.asInterface, which returns the local object in-process or a Proxy around a remote binder.
 * Each Proxy check writes the token and the single value, transacts with its code and turns the
 * int in the reply into a boolean. On the serving side onTransact reads the value, runs the
 * concrete check and writes the answer as 1 or 0. A static default implementation shared by all
 * proxies can take over calls the remote side does not handle.
 */
package com.hihonor.appclip;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IParameterQuery extends IInterface {
    boolean isValidIntValue(int value) throws RemoteException;

    boolean isValidDoubleValue(double value) throws RemoteException;

    boolean isValidStringValue(String value) throws RemoteException;

   abstract class Stub extends Binder implements IParameterQuery {
        private static final String DESCRIPTOR = "com.hihonor.appclip.IParameterQuery";
        /**
         * Codes 1 to 3 must match both the case labels in onTransact and the codes the Proxy
         * methods pass to transact.
         */
        static final int TRANSACTION_isValidIntValue = 1;
        static final int TRANSACTION_isValidDoubleValue = 2;

        static final int TRANSACTION_isValidStringValue = 3;

        public Stub() {
            this.attachInterface(this, "com.hihonor.appclip.IParameterQuery");
        }

        public static IParameterQuery asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface("com.hihonor.appclip.IParameterQuery");
                // The local object is used directly when the binder belongs to this process;
                // otherwise calls go through a new Proxy.
                return (IParameterQuery)(localInterface != null && localInterface instanceof IParameterQuery ? (IParameterQuery) localInterface : new Stub.Proxy(binder));
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String stringValue;
            boolean valid;
            switch(code) {
            case 1:
                // enforceInterface throws if the token at the head of the parcel is not this
                // descriptor, before any value is read.
                data.enforceInterface("com.hihonor.appclip.IParameterQuery");

                int intValue = data.readInt();
                valid = this.isValidIntValue(intValue);
                reply.writeNoException();
                // The answer is sent as 1 or 0; the Proxy reads any non-zero int as true.
                reply.writeInt(valid ? 1 : 0);

                return true;
            case 2:
                data.enforceInterface("com.hihonor.appclip.IParameterQuery");
                // Read with readDouble to match writeDouble in the Proxy; reading it as any other
                // type would misalign the parcel.
                double doubleValue = data.readDouble();
                valid = this.isValidDoubleValue(doubleValue);
                reply.writeNoException();
                reply.writeInt(valid ? 1 : 0);
                return true;
            case 3:
                data.enforceInterface("com.hihonor.appclip.IParameterQuery");
                 // The concrete isValidStringValue can receive null here when the Proxy was handed
                 // a null String.
                 stringValue = data.readString();
                valid = this.isValidStringValue(stringValue);
                reply.writeNoException();
                reply.writeInt(valid ? 1 : 0);
                return true;
            // IBinder.INTERFACE_TRANSACTION: the reply is only the descriptor, with no exception
            // marker.
            case 1598968902:
                reply.writeString("com.hihonor.appclip.IParameterQuery");
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IParameterQuery {
            private IBinder mRemote;
            /**
             * Static and shared by every IParameterQuery proxy; set only through
             * Stub.setDefaultImpl.
             */
            public static IParameterQuery sDefaultImpl;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.hihonor.appclip.IParameterQuery";
            }

            public boolean isValidIntValue(int value) throws RemoteException {
                // Both parcels are taken from the pool and recycled in the finally block, whether
                // the call returns or throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("com.hihonor.appclip.IParameterQuery");
                    data.writeInt(value);
                    // Falls back to the default implementation only when transact returns false
                    // and a default is set; otherwise the reply is read.
                    if (this.mRemote.transact(1, data, reply, 0) || IParameterQuery.Stub.getDefaultImpl() == null) {
                        // Rethrows an exception the remote check wrote instead of the no-exception
                        // marker, so the result int is never read in that case.
                        reply.readException();
                        if (0 != reply.readInt()) {
                            result = true;
                        } else {
                            result = false;
                        }

                        return result;
                    }

                    result = IParameterQuery.Stub.getDefaultImpl().isValidIntValue(value);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public boolean isValidDoubleValue(double value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("com.hihonor.appclip.IParameterQuery");
                    data.writeDouble(value);
                    if (this.mRemote.transact(2, data, reply, 0) || IParameterQuery.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (0 != reply.readInt()) {
                            result = true;
                        } else {
                            result = false;
                        }

                        return result;
                    }

                    result = IParameterQuery.Stub.getDefaultImpl().isValidDoubleValue(value);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public boolean isValidStringValue(String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("com.hihonor.appclip.IParameterQuery");
                    // A null String is written with a null marker and arrives as null on the
                    // serving side.
                    data.writeString(value);
                    if (this.mRemote.transact(3, data, reply, 0) || IParameterQuery.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (0 != reply.readInt()) {
                            result = true;
                        } else {
                            result = false;
                        }

                        return result;
                    }

                    result = IParameterQuery.Stub.getDefaultImpl().isValidStringValue(value);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }
        }

        /**
         * After one successful call, any further call throws IllegalStateException; passing null
         * first returns false and leaves no default set.
         */
        public static boolean setDefaultImpl(IParameterQuery impl) {
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IParameterQuery getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * Rejects every value: all three checks return false, and asBinder returns null.
     */
    public static class Default implements IParameterQuery {
        public Default() {
        }

        public boolean isValidIntValue(int value) throws RemoteException {
            return false;
        }

        public boolean isValidDoubleValue(double value) throws RemoteException {
            return false;
        }

        public boolean isValidStringValue(String value) throws RemoteException {
            return false;
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
