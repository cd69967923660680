/*
 * Defines a Binder interface that delivers authentication data for a package and returns an int
 * result; Stub receives the calls and Proxy makes them. Unlike the channel listener, the call is
 * two-way. The Proxy blocks on transact, the Stub writes a no-exception header followed by the
 * result, and the Proxy rethrows any remote exception before reading the int.
 */
package com.hihonor.hwddmp.servicebus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAuthListener extends IInterface {
    /**
     * onAuthDataReceived
     * @param pkgName the client's packagename
     * @param packedData authdata
     * @return package flag
     * @throws RemoteException during the process some exceptions happens
     */
    int onAuthDataReceived(String pkgName, byte[] packedData) throws RemoteException;

    abstract class Stub extends Binder implements IAuthListener {
        private static final String DESCRIPTOR = "com.hihonor.hwddmp.servicebus.IAuthListener";

        static final int TRANSACTION_onAuthDataReceived = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // 对需要接收IPC调用的类进行注册，DESCRIPTOR为接口标识
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the in-process implementation when one exists, so no marshalling happens. A
         * remote binder gets a Proxy, and null gives null.
         */
        public static IAuthListener asInterface(IBinder obj) {
            // 利用obj返回接口
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IAuthListener) {
                return (IAuthListener) iInterface;
            }
            return new IAuthListener.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * For the auth call the reply must start with writeNoException, because Proxy calls
         * readException before readInt. Other codes fall through to Binder's handling.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            if (code == TRANSACTION_onAuthDataReceived) {
                data.enforceInterface(DESCRIPTOR);
                String pkgName = data.readString();
                byte[] packedData = data.createByteArray();
                int iRet = onAuthDataReceived(pkgName, packedData);
                reply.writeNoException();
                reply.writeInt(iRet);
                return true;
            } else if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAuthListener {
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

            /**
             * Flag 0 makes transact wait for the reply, so the caller blocks until the remote
             * onAuthDataReceived returns.
             */
            public int onAuthDataReceived(String pkgName, byte[] packedData)
                    throws RemoteException {
                // 调用对端发送的相关函数并得到返回值（在运行异常的情况下抛出RemoteException）
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int iResult;
                try {
                    // 写入接口Token
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkgName);
                    data.writeByteArray(packedData);
                    // 利用mRemote向调用方发送消息，TRANSACTION_onAuthDataReceived参数为标识消息内容，跨进程通信需要
                    mRemote.transact(Stub.TRANSACTION_onAuthDataReceived, data, reply, 0);
                    // Rethrows an exception the remote side reported before the int is read. The
                    // finally block recycles both Parcels either way.
                    reply.readException();
                    iResult = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return iResult;
            }
        }
    }
}
