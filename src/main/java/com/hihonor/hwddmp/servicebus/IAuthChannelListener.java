/*
 * Defines a Binder callback interface that reports a channel opening, a channel closing and an
 * incoming message. Stub receives the calls in the listener's process, and Proxy sends them from
 * the caller's process. Each Proxy method writes the interface token and the arguments, then makes
 * a one-way transaction; Stub.onTransact checks the token, reads the arguments in the same order
 * and invokes the method. Because every call is one-way, the caller never waits, gets no reply and
 * sees no exception thrown by the listener.
 */
package com.hihonor.hwddmp.servicebus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAuthChannelListener extends IInterface {
    /**
     * onChannelOpened
     *
     * @param authChannelId channel id
     * @param pkgName pkgName
     * @param sessionName session name
     * @param isServerSide isServer
     */
    void onChannelOpened(long authChannelId, String pkgName,
                        String sessionName, boolean isServerSide) throws RemoteException;

    /**
     * onChannelClosed
     *
     * @param authChannelId channel id
     * @param peerDeviceId peer device id
     */
    void onChannelClosed(long authChannelId, String peerDeviceId) throws RemoteException;

    /**
     * onMsgReceived
     *
     * @param authChannelId channel id
     * @param msg msg
     */
    void onMsgReceived(long authChannelId, byte[] msg) throws RemoteException;

    abstract class Stub extends Binder implements IAuthChannelListener {
        private static final String DESCRIPTOR = "com.hihonor.hwddmp.servicebus.IAuthChannelListener";

        /**
         * Transaction codes are offsets from FIRST_CALL_TRANSACTION, and both sides must use the
         * same values for each method.
         */
        static final int TRANSACTION_onChannelOpened = IBinder.FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_onChannelClosed = IBinder.FIRST_CALL_TRANSACTION + 1;

        static final int TRANSACTION_onMsgReceived = IBinder.FIRST_CALL_TRANSACTION + 2;

        /**
         * Registers this object under DESCRIPTOR so that queryLocalInterface in the same process
         * returns it directly.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, which skips marshalling.
         * Any other binder is wrapped in a Proxy, and null gives null.
         */
        public static IAuthChannelListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IAuthChannelListener) {
                return (IAuthChannelListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Writes nothing to reply for the three callbacks, matching the one-way Proxy calls that
         * pass no reply Parcel. Unknown codes go to Binder's default handling.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onChannelOpened:
                    data.enforceInterface(DESCRIPTOR);
                    long authChannelId = data.readLong();
                    String pkgName = data.readString();
                    String sessionName = data.readString();
                    // The boolean travels as an int, 1 for true and 0 for false, so any non-zero
                    // value reads as true.
                    boolean isServerSide = (data.readInt() != 0);
                    onChannelOpened(authChannelId, pkgName, sessionName, isServerSide);
                    return true;
                case TRANSACTION_onChannelClosed:
                    data.enforceInterface(DESCRIPTOR);
                    long peerAuthId = data.readLong();
                    String peerDeviceId = data.readString();
                    onChannelClosed(peerAuthId, peerDeviceId);
                    return true;
                case TRANSACTION_onMsgReceived:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the channel id the Proxy wrote; the local name differs, but the value
                    // is the authChannelId.
                    long messageId = data.readLong();
                    byte[] receivedMsg = data.createByteArray();
                    onMsgReceived(messageId, receivedMsg);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side half that turns each method call into a transaction on mRemote.
         */
        private static class Proxy implements IAuthChannelListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void onChannelOpened(long authChannelId, String pkgName,
                                        String sessionName, boolean isServerSide) throws RemoteException {
                // 将相关参数序列化后传递给调用方（在运行异常的情况下抛出RemoteException）
                Parcel data = Parcel.obtain();
                try {
                    // 写入接口Token
                    data.writeInterfaceToken(IAuthChannelListener.Stub.DESCRIPTOR);
                    // The argument order must match the reads in onTransact: long, string, string,
                    // int.
                    data.writeLong(authChannelId);
                    data.writeString(pkgName);
                    data.writeString(sessionName);
                    data.writeInt(isServerSide ? 1 : 0);
                    // 利用mRemote向调用方发送消息，TRANSACTION_onChannelOpened参数为标识消息内容，跨进程通信需要
                    mRemote.transact(IAuthChannelListener.Stub.TRANSACTION_onChannelOpened,
                            data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the Parcel to the pool even when transact
                    // throws.
                    data.recycle();
                }
            }

            public void onChannelClosed(long authChannelId, String peerDeviceId) throws RemoteException {
                // 将相关参数序列化后传递给调用方（在运行异常的情况下抛出RemoteException），利用mRemote向调用方发送消息
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IAuthChannelListener.Stub.DESCRIPTOR);
                    // Written as a long then a string, the order the onChannelClosed branch of
                    // onTransact reads.
                    data.writeLong(authChannelId);
                    data.writeString(peerDeviceId);
                    // 利用mRemote向调用方发送消息，TRANSACTION_onChannelClosed参数为标识消息内容，跨进程通信需要
                    mRemote.transact(IAuthChannelListener.Stub.TRANSACTION_onChannelClosed,
                            data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void onMsgReceived(long authChannelId, byte[] msg) throws RemoteException {
                // 将相关参数序列化后传递给调用方（在运行异常的情况下抛出RemoteException），利用mRemote向调用方发送消息
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IAuthChannelListener.Stub.DESCRIPTOR);
                    data.writeLong(authChannelId);
                    // The message bytes go as a length-prefixed byte array, which onTransact reads
                    // back with createByteArray.
                    data.writeByteArray(msg);
                    // 利用mRemote向调用方发送消息，TRANSACTION_onMsgReceived参数为标识消息内容，跨进程通信需要
                    mRemote.transact(IAuthChannelListener.Stub.TRANSACTION_onMsgReceived,
                            data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
