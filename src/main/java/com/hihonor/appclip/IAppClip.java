/*
 * Binder interface for one app clip: a client can fetch its display data and phrases, and ask it
 * to perform an action with a Bundle and a phrase index. Stub is the service side: asInterface
 * returns the local object when the binder lives in this process and a Proxy otherwise, and
 * onTransact decodes each call by its transaction code. Proxy writes the interface token and the
 * arguments into a Parcel, transacts, and reads the reply, so the argument and result order in
 * each Proxy method must match its Stub case.
 */
package com.hihonor.appclip;

import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

public interface IAppClip extends IInterface {
    Icon getIcon() throws RemoteException;

    Intent getIntent() throws RemoteException;

    Map getParameters(int i) throws RemoteException;

    List getPhrases() throws RemoteException;

    String getTitle() throws RemoteException;

    PerformResult perform(Bundle bundle, int i) throws RemoteException;

    public static abstract class Stub extends Binder implements IAppClip {
        private static final String DESCRIPTOR = "com.hihonor.appclip.IAppClip";
        /**
         * Transaction codes shared by Stub and Proxy; both sides must agree on each number, or
         * calls reach the wrong method.
         */
        static final int TRANSACTION_getIcon = 1;
        static final int TRANSACTION_getIntent = 3;
        static final int TRANSACTION_getParameters = 5;
        static final int TRANSACTION_getPhrases = 4;
        static final int TRANSACTION_getTitle = 2;
        static final int TRANSACTION_perform = 6;

        public Stub() {
            // attachInterface registers this object under the descriptor, which lets
            // queryLocalInterface return it in-process.
            attachInterface(this, "com.hihonor.appclip.IAppClip");
        }

        public static IAppClip asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface finds the Stub when the binder is in this process, so calls skip
            // parceling; a remote binder gets a Proxy.
            IInterface iin = obj.queryLocalInterface("com.hihonor.appclip.IAppClip");
            if (iin == null || !(iin instanceof IAppClip)) {
                return new Proxy(obj);
            }
            return (IAppClip) iin;
        }

        public IBinder asBinder() {
            // A Stub is its own binder; Proxy.asBinder returns the remote binder it wraps instead.
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = "com.hihonor.appclip.IAppClip";
            // 1598968902 is IBinder.INTERFACE_TRANSACTION; the reply is the descriptor, so the
            // caller can check which interface it reached.
            if (code != 1598968902) {
                switch (code) {
                    case 1:
                        // enforceInterface throws SecurityException if the caller's interface
                        // token differs from this descriptor.
                        data.enforceInterface(descriptor);
                        Icon _result = getIcon();
                        reply.writeNoException();
                        if (_result != null) {
                            // A nullable result carries a leading int, 1 followed by the parcel or
                            // 0 for null, and Proxy.getIcon reads the same marker.
                            reply.writeInt(1);
                            // Flag 1 is PARCELABLE_WRITE_RETURN_VALUE, which marks the object as a
                            // return value.
                            _result.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 2:
                        data.enforceInterface(descriptor);
                        String _result2 = getTitle();
                        reply.writeNoException();
                        reply.writeString(_result2);
                        return true;
                    case 3:
                        data.enforceInterface(descriptor);
                        Intent _result3 = getIntent();
                        reply.writeNoException();
                        if (_result3 != null) {
                            reply.writeInt(1);
                            _result3.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 4:
                        data.enforceInterface(descriptor);
                        List _result4 = getPhrases();
                        reply.writeNoException();
                        // writeList writes -1 for a null list, and readArrayList in the Proxy
                        // turns that back into null.
                        reply.writeList(_result4);
                        return true;
                    case 5:
                        data.enforceInterface(descriptor);
                        // The single int argument is the phrase index that the Proxy wrote after
                        // the token.
                        Map _result5 = getParameters(data.readInt());
                        reply.writeNoException();
                        // writeMap writes each key and value with its type, and the Proxy reads
                        // the result into a HashMap.
                        reply.writeMap(_result5);
                        return true;
                    case 6:
                        data.enforceInterface(descriptor);
                        // Java evaluates arguments left to right, so the Bundle marker and the
                        // Bundle are read before the phrase index, which matches the Proxy's write
                        // order.
                        PerformResult _result6 = perform(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null, data.readInt());
                        reply.writeNoException();
                        if (_result6 != null) {
                            reply.writeInt(1);
                            _result6.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    default:
                        // Unknown codes fall to Binder.onTransact, which handles the platform's
                        // own codes and returns false for any other.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString("com.hihonor.appclip.IAppClip");
                return true;
            }
        }

        /**
         * Client-side implementation: each method marshals its arguments, calls transact with its
         * code, and unmarshals the reply.
         */
        private static class Proxy implements IAppClip {
            /**
             * Fallback used by every Proxy method when transact returns false; it can be set once
             * through setDefaultImpl.
             */
            public static IAppClip sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.hihonor.appclip.IAppClip";
            }

            public Icon getIcon() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.appclip.IAppClip");
                    // transact returns false when the remote side did not handle the code; the
                    // call then goes to the default implementation if one is set, and otherwise
                    // the reply is read as usual.
                    if (!this.mRemote.transact(1, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getIcon();
                    }
                    // Rethrows any exception that the service side wrote in place of
                    // writeNoException.
                    _reply.readException();
                    Icon _result = _reply.readInt() != 0 ? Icon.CREATOR.createFromParcel(_reply) : null;
                    return _result;
                } finally {
                    // Both parcels go back to the pool on every path, including early returns and
                    // exceptions.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getTitle() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.appclip.IAppClip");
                    if (!this.mRemote.transact(2, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getTitle();
                    }
                    _reply.readException();
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public Intent getIntent() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.appclip.IAppClip");
                    if (!this.mRemote.transact(3, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getIntent();
                    }
                    _reply.readException();
                    // Uses the same 1/0 marker convention as the Stub's getIntent case.
                    Intent _result = _reply.readInt() != 0 ? Intent.CREATOR.createFromParcel(_reply) : null;
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public List getPhrases() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.appclip.IAppClip");
                    if (!this.mRemote.transact(4, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getPhrases();
                    }
                    _reply.readException();
                    // readArrayList resolves element classes with the loader that loaded Proxy.
                    List _result = _reply.readArrayList(getClass().getClassLoader());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public Map getParameters(int phraseIndex) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.appclip.IAppClip");
                    // Written after the token, matching the single readInt in Stub case 5.
                    _data.writeInt(phraseIndex);
                    if (!this.mRemote.transact(5, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getParameters(phraseIndex);
                    }
                    _reply.readException();
                    Map _result = _reply.readHashMap(getClass().getClassLoader());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public PerformResult perform(Bundle params, int phraseIndex) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.appclip.IAppClip");
                    // The 1/0 marker tells Stub case 6 whether a Bundle follows.
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(phraseIndex);
                    if (!this.mRemote.transact(6, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().perform(params, phraseIndex);
                    }
                    _reply.readException();
                    // A 0 marker means the service returned no PerformResult, and the caller gets
                    // null.
                    PerformResult _result = _reply.readInt() != 0 ? PerformResult.CREATOR.createFromParcel(_reply) : null;
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Allowed only once: a second call throws even when given null, while a null argument on
         * the first call returns false and sets no default.
         */
        public static boolean setDefaultImpl(IAppClip impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        /**
         * Null until setDefaultImpl succeeds.
         */
        public static IAppClip getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Every method returns null, asBinder included, so this class can serve as a do-nothing
     * implementation, for example as the argument to setDefaultImpl.
     */
    class Default implements IAppClip {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public Icon getIcon() throws RemoteException {
            return null;
        }

        @Override
        public String getTitle() throws RemoteException {
            return null;
        }

        @Override
        public Intent getIntent() throws RemoteException {
            return null;
        }

        @Override
        public List getPhrases() throws RemoteException {
            return null;
        }

        @Override
        public Map getParameters(int phraseIndex) throws RemoteException {
            return null;
        }

        @Override
        public PerformResult perform(Bundle params, int phraseIndex) throws RemoteException {
            return null;
        }
    }
}
