package com.hihonor.magicvoice.phoneaction.oneshot;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * interface for oneShot.
 */
public interface OneShotInterface extends IInterface {
    /**
     * start one shot.
     *
     * @param listener the return class for view.
     * @throws RemoteException remote exception info.
     */
    void startOneShot(OneShotListenerInterface listener) throws RemoteException;

    /**
     * set audio message.
     *
     * @param audio audio data.
     * @throws RemoteException remote exception info.
     */
    void writeAudio(byte[] audio) throws RemoteException;

    /**
     * stop current oneShot service.
     *
     * @throws RemoteException remote exception info.
     */
    void stopOneShot() throws RemoteException;

    /**
     * Java logic class.
     */
    abstract class Stub extends Binder implements OneShotInterface {
        /**
         * interface info.
         */
        private static final java.lang.String DESCRIPTOR =
            "com.hihonor.magicvoice.phoneaction.oneshot.OneShotInterface";

        /**
         * stub start oneShot code.
         */
        static final int TRANSACTION_startOneShot = (IBinder.FIRST_CALL_TRANSACTION);

        /**
         * stub write audio code.
         */
        static final int TRANSACTION_writeAudio = (IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * stub stop one shot code.
         */
        static final int TRANSACTION_stopOneShot = (IBinder.FIRST_CALL_TRANSACTION + 2);

        /**
         * constructor.
         */
        public Stub() {
            // Registering the descriptor lets queryLocalInterface hand back this object to callers
            // in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * as interface.
         *
         * @param obj the object.
         * @return return the result.
         */
        public static OneShotInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the local object is returned directly, so calls skip parceling
            // entirely.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof OneShotInterface) {
                return (OneShotInterface) iin;
            }
            // Otherwise calls are marshalled through a proxy over the remote binder.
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
                // Answers descriptor queries from the framework without running any interface
                // method.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_startOneShot: {
                    // Rejects parcels whose interface token does not match DESCRIPTOR, before any
                    // data is read.
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder in the parcel becomes a null listener.
                    OneShotListenerInterface listener =
                        OneShotListenerInterface.Stub.asInterface(data.readStrongBinder());
                    this.startOneShot(listener);
                    // Writing the no-exception header lets the proxy's readException return
                    // normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_writeAudio: {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] audio;
                    // The array is null when the sender wrote a null array.
                    audio = data.createByteArray();
                    this.writeAudio(audio);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopOneShot: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stopOneShot();
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes fall through to the Binder base handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * may we realize.
         *
         * @param impl the implement.
         * @return return the true or false.
         */
        public static boolean setDefaultImpl(OneShotInterface impl) {
            // The default may be set only once per process. A second call throws, and a null impl
            // is ignored and returns false.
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
         * return the default impl.
         *
         * @return defall impl.
         */
        public static OneShotInterface getDefaultImpl() {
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
         * remote call class.
         */
        private static class Proxy implements OneShotInterface {
            /**
             * Held statically on Proxy, so one default serves every proxy instance.
             */
            public static OneShotInterface sDefaultImpl;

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
             * start one shot. can not get result.
             *
             * @param listener the one shot call back.
             * @throws RemoteException not exist.
             */
            @Override
            public void startOneShot(OneShotListenerInterface listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder.
                    data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
                    boolean _status =
                        mRemote.transact(TRANSACTION_startOneShot, data, reply, 0);
                    // transact returns false when the remote did not handle the code. The call is
                    // then redirected to the default impl if one is set.
                    if (!_status && OneShotInterface.Stub.getDefaultImpl() != null) {
                        OneShotInterface.Stub.getDefaultImpl().startOneShot(listener);
                        return;
                    }
                    // Rethrows any exception the remote wrote into the reply.
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool on every path, including the fallback
                    // return.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * write audio info to server. please do this to server.
             *
             * @param audio the audio info.
             * @throws RemoteException can not exist.
             */
            @Override
            public void writeAudio(byte[] audio) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null array is sent and rebuilt as null on the receiving side.
                    data.writeByteArray(audio);
                    boolean _status =
                        mRemote.transact(TRANSACTION_writeAudio, data, reply, 0);
                    // Same fallback as startOneShot: the default impl runs only if the remote did
                    // not handle the call.
                    if (!_status && OneShotInterface.Stub.getDefaultImpl() != null) {
                        OneShotInterface.Stub.getDefaultImpl().writeAudio(audio);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * stop one shot. system can stop itself.
             *
             * @throws RemoteException can nort exist.
             */
            @Override
            public void stopOneShot() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status =
                        mRemote.transact(TRANSACTION_stopOneShot, data, reply, 0);
                    // Same fallback rule as the other proxy calls.
                    if (!_status && OneShotInterface.Stub.getDefaultImpl() != null) {
                        OneShotInterface.Stub.getDefaultImpl().stopOneShot();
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
     * Java logic for default impl.
     */
    class Default implements OneShotInterface {
        /**
         * start one shot.
         *
         * @param listener the listener
         * @throws RemoteException remote exception info
         */
        @Override
        public void startOneShot(OneShotListenerInterface listener) throws RemoteException {

        }

        /**
         * write audio.
         *
         * @param audio audio data
         * @throws RemoteException remote exception info
         */
        @Override
        public void writeAudio(byte[] audio) throws RemoteException {

        }

        /**
         * stop one shot.
         *
         * @throws RemoteException remote exception info
         */
        @Override
        public void stopOneShot() throws RemoteException {

        }

        /**
         * as binder.
         *
         * @return return the result
         */
        @Override
        public IBinder asBinder() {
            // This no-op implementation has no binder behind it.
            return null;
        }
    }
}
