package com.hihonor.magicvoice.phoneaction.oneshot;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * interface of one shot listener.
 */
public interface OneShotListenerInterface extends IInterface {
    /**
     * on one shot start.
     *
     * @throws RemoteException remote exception info.
     */
    void onOneShotStart() throws RemoteException;

    /**
     * on one shot stop.
     *
     * @throws RemoteException remote exception info.
     */
    void onOneShotStop() throws RemoteException;

    /**
     * Java logic class.
     */
    abstract class Stub extends Binder implements OneShotListenerInterface {
        /**
         * descriptor of interface.
         */
        private static final java.lang.String DESCRIPTOR =
            "com.hihonor.magicvoice.phoneaction.oneshot.OneShotListenerInterface";

        /**
         * stub one shot start code.
         */
        static final int TRANSACTION_onOneShotStart = (IBinder.FIRST_CALL_TRANSACTION);

        /**
         * stub one shot stop code.
         */
        static final int TRANSACTION_onOneShotStop = (IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * constructor.
         */
        public Stub() {
            // Registering the descriptor lets same-process callers get this object back from
            // queryLocalInterface.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * as interface.
         *
         * @param obj the obj info.
         * @return the interface.
         */
        public static OneShotListenerInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A same-process listener is returned directly, so its callbacks run without
            // parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof OneShotListenerInterface) {
                return (OneShotListenerInterface) iin;
            }
            // A listener in another process is wrapped in a proxy.
            return new Proxy(obj);
        }

        /**
         * on transact.
         *
         * @param code  the transaction code.
         * @param data  the data.
         * @param reply the message.
         * @param flags now any flags.
         * @return whether the transaction was handled.
         * @throws RemoteException binder fault.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
            switch (code) {
                // Answers descriptor queries from the framework without invoking a callback.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onOneShotStart: {
                    // Rejects parcels whose interface token does not match DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    this.onOneShotStart();
                    // The no-exception header lets the caller's readException return normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onOneShotStop: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onOneShotStop();
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes fall through to the Binder base handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * one interface may be base class to realize this interface.
         *
         * @param impl the interface that need to be set.
         * @return true if set ok, or false.
         */
        public static boolean setDefaultImpl(OneShotListenerInterface impl) {
            // The default can be installed only once. A second call throws, and null is ignored
            // and returns false.
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * get default impl.
         *
         * @return may be a other realize.
         */
        public static OneShotListenerInterface getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        /**
         * as binder call real impl.
         *
         * @return return the impl.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * proxy class.
         */
        private static class Proxy implements OneShotListenerInterface {
            /**
             * Held statically on Proxy, so one default serves every listener proxy.
             */
            public static OneShotListenerInterface sDefaultImpl;

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            /**
             * as binder.
             *
             * @return remote.
             */
            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * one shot start.
             *
             * @throws RemoteException can not happen.
             */
            @Override
            public void onOneShotStart() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status =
                        mRemote.transact(TRANSACTION_onOneShotStart, data, reply, 0);
                    // When the remote did not handle the code, the callback goes to the default
                    // impl if one is set.
                    if (!_status && OneShotListenerInterface.Stub.getDefaultImpl() != null) {
                        OneShotListenerInterface.Stub.getDefaultImpl().onOneShotStart();
                        return;
                    }
                    // Rethrows any exception the remote listener reported.
                    reply.readException();
                } finally {
                    // Both parcels are recycled on every path, including the fallback return.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * one shot stop.
             *
             * @throws RemoteException can not happen.
             */
            @Override
            public void onOneShotStop() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status =
                        mRemote.transact(TRANSACTION_onOneShotStop, data, reply, 0);
                    // Same fallback rule as onOneShotStart.
                    if (!_status && OneShotListenerInterface.Stub.getDefaultImpl() != null) {
                        OneShotListenerInterface.Stub.getDefaultImpl().onOneShotStop();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }

    /**
     * logic for default impl.
     */
    class Default implements OneShotListenerInterface {
        /**
         * on one shot start.
         *
         * @throws RemoteException remote exception info
         */
        @Override
        public void onOneShotStart() throws RemoteException {

        }

        /**
         * on one shot stop.
         *
         * @throws RemoteException remote exception info
         */
        @Override
        public void onOneShotStop() throws RemoteException {

        }

        /**
         * as binder.
         *
         * @return return the result
         */
        @Override
        public IBinder asBinder() {
            // This no-op listener has no binder behind it.
            return null;
        }
    }
}
