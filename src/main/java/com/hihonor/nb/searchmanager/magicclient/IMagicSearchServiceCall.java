/*
 * Defines a Binder interface that asks a remote search service to rescan indexes, either from a
 * path list with a uid or from a list of TaskItem. On the service side, Stub decodes each incoming
 * transaction by its code and calls the abstract methods. On the client side, Proxy writes the
 * arguments in a fixed order, makes a blocking call and rethrows any exception the remote side
 * reports. The order in which Proxy writes the arguments must match the order in which onTransact
 * reads them. One process-wide fallback implementation can be registered, and Proxy uses it when
 * transact returns false. Default does nothing and has no binder.
 */
package com.hihonor.nb.searchmanager.magicclient;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.nb.searchmanager.magicclient.item.TaskItem;

import java.util.List;

/**
 * 提供给调用方的ipc接口通道。
 * 定制搜索更新扫描 aidl 接口
 */
public interface IMagicSearchServiceCall extends IInterface {

    /**
     * 定制搜索更新扫描
     *
     * @param clientKey  客户端标识
     * @param paths      更新扫描索引路径，例如：自定义相册名称="MyPhoto"，自定义文件夹路径="/storage/emulated/0/aaa"
     * @param uid        客户端应用uid
     * @param dbName     更新扫描索引的类型，例如：图库图片库=="MagicGallery"
     * @throws RemoteException 异常
     */
    public void executeDBCrawl(String clientKey, List<String> paths,int uid, String dbName) throws RemoteException;

    /**
     * 定制搜索更新扫描
     *
     * @param clientKey  客户端标识
     * @param taskItems  更新扫描索引任务属性list
     * @param dbName     更新扫描索引的类型，例如：图库图片库=="MagicGallery"
     * @throws RemoteException 异常
     */
    public void executeDBCrawls(String clientKey, List<TaskItem> taskItems, String dbName) throws RemoteException;

    /** Local-side IPC implementation stub class. */
    public abstract static class Stub extends Binder implements IMagicSearchServiceCall {
        private static final String DESCRIPTOR = "com.hihonor.nb.searchmanager.magicclient.IMagicSearchServiceCall";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registering under the descriptor lets queryLocalInterface in the same process return
            // this object directly.
            this.attachInterface((IInterface)this, "com.hihonor.nb.searchmanager.magicclient.IMagicSearchServiceCall");
        }

        /**
         * Cast an IBinder object into an com.hihonor.nb.searchmanager.magicclient.IMagicSearchServiceCall interface,
         * generating a proxy if needed.
         */
        public static IMagicSearchServiceCall asInterface(IBinder obj) {
            // Returns null for null. An in-process object is returned as is, without marshalling;
            // otherwise a new Proxy wraps the binder on each call.
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.hihonor.nb.searchmanager.magicclient.IMagicSearchServiceCall");
                return iin != null && iin instanceof IMagicSearchServiceCall ? (IMagicSearchServiceCall)iin : new Proxy(obj);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each call case first checks the interface token that Proxy writes; on a mismatch,
            // enforceInterface throws SecurityException before any argument is read.
            switch(code) {
                // Answers descriptor queries from the framework.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.hihonor.nb.searchmanager.magicclient.IMagicSearchServiceCall");
                    return true;
                case TRANSACTION_executeDBCrawl:
                    data.enforceInterface("com.hihonor.nb.searchmanager.magicclient.IMagicSearchServiceCall");
                    // Java evaluates the arguments left to right, so they are read as key, list,
                    // uid and name, the order Proxy writes them.
                    this.executeDBCrawl(data.readString(), data.createStringArrayList(), data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_executeDBCrawls:
                    data.enforceInterface("com.hihonor.nb.searchmanager.magicclient.IMagicSearchServiceCall");
                    // The TaskItem.CREATOR reader pairs with writeTypedList on the Proxy side.
                    this.executeDBCrawls(data.readString(), data.createTypedArrayList(TaskItem.CREATOR), data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes fall back to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMagicSearchServiceCall {
            /**
             * This static field is shared by every Proxy and is set only through setDefaultImpl.
             */
            public static IMagicSearchServiceCall sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.hihonor.nb.searchmanager.magicclient.IMagicSearchServiceCall";
            }

            @Override
            public void executeDBCrawl(String clientKey, List<String> paths, int uid, String dbName) throws RemoteException {
                // Both parcels come from a pool, and the finally block recycles them on every
                // path, including the fallback return and thrown exceptions.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.hihonor.nb.searchmanager.magicclient.IMagicSearchServiceCall");
                    _data.writeString(clientKey);
                    _data.writeStringList(paths);
                    _data.writeInt(uid);
                    _data.writeString(dbName);
                    // Flags 0 make this a blocking call. False means the remote side did not
                    // handle the code, so a registered fallback takes the call.
                    boolean _status = this.mRemote.transact(TRANSACTION_executeDBCrawl, _data, _reply, 0);
                    if (!_status && IMagicSearchServiceCall.Stub.getDefaultImpl() != null) {
                        IMagicSearchServiceCall.Stub.getDefaultImpl().executeDBCrawl(clientKey, paths, uid, dbName);
                        return;
                    }

                    // Rethrows an exception that the remote side wrote into the reply, and returns
                    // normally after writeNoException.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void executeDBCrawls(String clientKey, List<TaskItem> taskItems, String dbName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.hihonor.nb.searchmanager.magicclient.IMagicSearchServiceCall");
                    _data.writeString(clientKey);
                    _data.writeTypedList(taskItems);
                    _data.writeString(dbName);
                    boolean _status = this.mRemote.transact(TRANSACTION_executeDBCrawls, _data, _reply, 0);
                    if (!_status && IMagicSearchServiceCall.Stub.getDefaultImpl() != null) {
                        IMagicSearchServiceCall.Stub.getDefaultImpl().executeDBCrawls(clientKey, taskItems, dbName);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }

        /**
         * Stub and Proxy must use the same codes, so renumbering one side alone breaks the
         * dispatch.
         */
        static final int TRANSACTION_executeDBCrawl = 1;
        // 更新扫描索引
        static final int TRANSACTION_executeDBCrawls = 2;

        /**
         * The first non-null implementation wins; later calls return false and leave it in place.
         */
        public static boolean setDefaultImpl(IMagicSearchServiceCall impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IMagicSearchServiceCall getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /** Default implementation that does nothing. */
    class Default implements IMagicSearchServiceCall {
        /**
         * Returns a null binder, and both calls do nothing.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void executeDBCrawl(String clientKey, List<String> paths, int uid, String dbName) throws RemoteException {}

        @Override
        public void executeDBCrawls(String clientKey, List<TaskItem> taskItems, String dbName) throws RemoteException {}
    }
}
