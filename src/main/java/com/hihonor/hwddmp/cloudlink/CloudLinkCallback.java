/*
 * Defines the callback the cloud link service side uses to tell a module about its binding state,
 * the cloud connection state and incoming messages. It follows the same Stub and Proxy pattern as
 * ActionCallback under its own descriptor: Proxy packs each call into a parcel with a fixed
 * transaction code and waits for the reply, and Stub.onTransact unpacks it in the same order and
 * calls the matching method. CloudLink calls onServiceConnected and onServiceDisconnected on the
 * object directly from its ServiceConnection, and registers the object with the service through
 * addCallback.
 */
package com.hihonor.hwddmp.cloudlink;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CloudLinkCallback extends IInterface {
    /**
    * Cloudlink service connected
    */
    void onServiceConnected() throws RemoteException;

    /**
    * Cloudlink service disconnected
    */
    void onServiceDisconnected() throws RemoteException;

    /**
    * Connection established with cloud
    */
    void connectComplete(boolean isConnected) throws RemoteException;

    /**
    * Connection to cloud lost
    *
    * @param reason Reason
    * @param cause  Cause code
    */
    void connectionLost(String reason, int cause) throws RemoteException;

    /**
    * message received
    *
    * @param topic   Topic
    * @param message Payload
    */
    void messageArrived(String topic, byte[] message) throws RemoteException;

    abstract class Stub extends Binder implements CloudLinkCallback {
        private static final String DESCRIPTOR =
            "com.hihonor.hwddmp.cloudlink.CloudLinkCallback";
        /**
         * Codes 1 to 5 identify each method on the wire; Stub and Proxy must use the same value
         * for each, and reusing a code would route one call to another method.
         */
        static final int TRANSACTION_onServiceConnected = 1;
        static final int TRANSACTION_onServiceDisconnected = 2;
        static final int TRANSACTION_connectComplete = 3;
        static final int TRANSACTION_connectionLost = 4;
        static final int TRANSACTION_messageArrived = 5;

        public Stub() {
            this.attachInterface(this, "com.hihonor.hwddmp.cloudlink.CloudLinkCallback");
        }

        /**
         * Returns null for a null binder, the object itself when the binder holds a local
         * CloudLinkCallback, and otherwise a Proxy that forwards each call over the binder.
         */
        public static CloudLinkCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iinterface = binder
                    .queryLocalInterface("com.hihonor.hwddmp.cloudlink.CloudLinkCallback");

                return (iinterface != null && iinterface instanceof CloudLinkCallback)
                    ? (CloudLinkCallback) iinterface
                    : new Stub.Proxy(binder);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
            // Declared outside the switch but used only by the connectionLost case.
            int cause;
            switch (code) {
                // A descriptor query is answered with DESCRIPTOR alone, without reading data.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_onServiceConnected: {
                    // Checks the token Proxy wrote first and throws if it names another interface,
                    // before any argument is read.
                    data.enforceInterface(
                        "com.hihonor.hwddmp.cloudlink.CloudLinkCallback");
                    this.onServiceConnected();
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_onServiceDisconnected: {
                    data.enforceInterface(
                        "com.hihonor.hwddmp.cloudlink.CloudLinkCallback");
                    this.onServiceDisconnected();
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_connectComplete: {
                    data.enforceInterface(
                        "com.hihonor.hwddmp.cloudlink.CloudLinkCallback");
                    // Booleans travel as ints and any nonzero value counts as true, so 1 from
                    // Proxy and, say, 2 from another sender both give true.
                    boolean isConnected = data.readInt() == 0 ? false : true;
                    this.connectComplete(isConnected);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_connectionLost: {
                    data.enforceInterface(
                        "com.hihonor.hwddmp.cloudlink.CloudLinkCallback");
                    String reason = data.readString();
                    cause = data.readInt();
                    this.connectionLost(reason, cause);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_messageArrived: {
                    data.enforceInterface(
                        "com.hihonor.hwddmp.cloudlink.CloudLinkCallback");
                    String topic = data.readString();
                    // createByteArray returns null when the sender wrote a null array, so
                    // messageArrived can receive null as message.
                    byte[] message = data.createByteArray();
                    this.messageArrived(topic, message);
                    reply.writeNoException();
                    return true;
                }

                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements CloudLinkCallback {
            private IBinder mRemote;

            Proxy(IBinder binder) {
                this.mRemote = binder;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.hihonor.hwddmp.cloudlink.CloudLinkCallback";
            }

            @Override
            public void onServiceConnected() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(
                        "com.hihonor.hwddmp.cloudlink.CloudLinkCallback");
                    mRemote.transact(
                        Stub.TRANSACTION_onServiceConnected, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onServiceDisconnected() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(
                        "com.hihonor.hwddmp.cloudlink.CloudLinkCallback");
                    mRemote.transact(
                        Stub.TRANSACTION_onServiceDisconnected, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void connectComplete(boolean isConnected) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(
                        "com.hihonor.hwddmp.cloudlink.CloudLinkCallback");
                    // Writes 1 for true and 0 for false, matching the nonzero test in onTransact.
                    int tmp = 0;
                    if (isConnected)
                        tmp = 1;
                    _data.writeInt(tmp);
                    mRemote.transact(
                        Stub.TRANSACTION_connectComplete, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void connectionLost(String reason, int cause) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(
                        "com.hihonor.hwddmp.cloudlink.CloudLinkCallback");
                    _data.writeString(reason);
                    _data.writeInt(cause);
                    mRemote.transact(
                        Stub.TRANSACTION_connectionLost, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void messageArrived(String topic, byte[] payload) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(
                        "com.hihonor.hwddmp.cloudlink.CloudLinkCallback");
                    _data.writeString(topic);
                    // A null payload is written as length -1 and read back as null by the Stub.
                    _data.writeByteArray(payload);
                    mRemote.transact(
                        Stub.TRANSACTION_messageArrived, _data, _reply, 0);
                    // The call is two-way, so the sender waits until the receiver's method
                    // returns, and readException rethrows anything the receiver reported.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
