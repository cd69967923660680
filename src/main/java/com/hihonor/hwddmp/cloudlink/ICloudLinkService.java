package com.hihonor.hwddmp.cloudlink;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the cloud link service (an MQTT-style link to the cloud shared by the
 * modules of the device): modules connect, publish and subscribe through it and hear back
 * through their ActionCallback and CloudLinkCallback.
 */
public interface ICloudLinkService extends IInterface {
    void addCallback(String moduleName, CloudLinkCallback callback) throws RemoteException;

    void removeModule(String moduleName) throws RemoteException;

    void connect(String moduleName, String serverUri, String secretKey, ActionCallback callback) throws RemoteException;

    String getLocalDevId() throws RemoteException;

    void disconnect(String moduleName, ActionCallback callback) throws RemoteException;

    boolean isConnected() throws RemoteException;

    void publish(String topic, byte[] payload, int qos, ActionCallback callback) throws RemoteException;

    void subscribe(String moduleName, String topicFilter, int qos, ActionCallback callback) throws RemoteException;

    void subscribeArray(String moduleName, String[] topicFilters, int[] qos, ActionCallback callback) throws RemoteException;

    void unsubscribe(String moduleName, String topicFilter, ActionCallback callback) throws RemoteException;

    void unsubscribeArray(String moduleName, String[] topicFilters, ActionCallback callback) throws RemoteException;

    void setDevSecret(String secretKey) throws RemoteException;

    boolean setServerUri(String uri) throws RemoteException;

    boolean setTestValue(int value) throws RemoteException;

    abstract class Stub extends Binder implements ICloudLinkService {
        private static final String DESCRIPTOR = "com.hihonor.hwddmp.cloudlink.ICloudLinkService";
        static final int TRANSACTION_addCallback = 1;
        static final int TRANSACTION_removeModule = 2;
        static final int TRANSACTION_connect = 3;
        static final int TRANSACTION_getLocalDevId = 4;
        static final int TRANSACTION_disconnect = 5;
        static final int TRANSACTION_isConnected = 6;
        static final int TRANSACTION_publish = 7;
        static final int TRANSACTION_subscribe = 8;
        static final int TRANSACTION_subscribeArray = 9;
        static final int TRANSACTION_unsubscribe = 10;
        static final int TRANSACTION_unsubscribeArray = 11;
        static final int TRANSACTION_setDevSecret = 12;
        static final int TRANSACTION_setServerUri = 13;
        static final int TRANSACTION_setTestValue = 14;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ICloudLinkService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iinterface = binder.queryLocalInterface(DESCRIPTOR);
            return (iinterface instanceof ICloudLinkService) ? (ICloudLinkService) iinterface : new Stub.Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_addCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    this.addCallback(data.readString(), CloudLinkCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeModule: {
                    data.enforceInterface(DESCRIPTOR);
                    this.removeModule(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_connect: {
                    data.enforceInterface(DESCRIPTOR);
                    this.connect(data.readString(), data.readString(), data.readString(), ActionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getLocalDevId: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = this.getLocalDevId();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_disconnect: {
                    data.enforceInterface(DESCRIPTOR);
                    this.disconnect(data.readString(), ActionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isConnected: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.isConnected();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_publish: {
                    data.enforceInterface(DESCRIPTOR);
                    this.publish(data.readString(), data.createByteArray(), data.readInt(), ActionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_subscribe: {
                    data.enforceInterface(DESCRIPTOR);
                    this.subscribe(data.readString(), data.readString(), data.readInt(), ActionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_subscribeArray: {
                    data.enforceInterface(DESCRIPTOR);
                    this.subscribeArray(data.readString(), data.createStringArray(), data.createIntArray(), ActionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unsubscribe: {
                    data.enforceInterface(DESCRIPTOR);
                    this.unsubscribe(data.readString(), data.readString(), ActionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unsubscribeArray: {
                    data.enforceInterface(DESCRIPTOR);
                    this.unsubscribeArray(data.readString(), data.createStringArray(), ActionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setDevSecret: {
                    data.enforceInterface(DESCRIPTOR);
                    this.setDevSecret(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setServerUri: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.setServerUri(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setTestValue: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.setTestValue(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ICloudLinkService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void addCallback(String moduleName, CloudLinkCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(moduleName);
                    data.writeStrongBinder(callback == null ? null : callback.asBinder());
                    mRemote.transact(TRANSACTION_addCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void removeModule(String moduleName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(moduleName);
                    mRemote.transact(TRANSACTION_removeModule, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void connect(String moduleName, String serverUri, String secretKey, ActionCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(moduleName);
                    data.writeString(serverUri);
                    data.writeString(secretKey);
                    data.writeStrongBinder(callback == null ? null : callback.asBinder());
                    mRemote.transact(TRANSACTION_connect, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getLocalDevId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getLocalDevId, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void disconnect(String moduleName, ActionCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(moduleName);
                    data.writeStrongBinder(callback == null ? null : callback.asBinder());
                    mRemote.transact(TRANSACTION_disconnect, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isConnected() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isConnected, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void publish(String topic, byte[] payload, int qos, ActionCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(topic);
                    data.writeByteArray(payload);
                    data.writeInt(qos);
                    data.writeStrongBinder(callback == null ? null : callback.asBinder());
                    mRemote.transact(TRANSACTION_publish, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void subscribe(String moduleName, String topicFilter, int qos, ActionCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(moduleName);
                    data.writeString(topicFilter);
                    data.writeInt(qos);
                    data.writeStrongBinder(callback == null ? null : callback.asBinder());
                    mRemote.transact(TRANSACTION_subscribe, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void subscribeArray(String moduleName, String[] topicFilters, int[] qos, ActionCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(moduleName);
                    data.writeStringArray(topicFilters);
                    data.writeIntArray(qos);
                    data.writeStrongBinder(callback == null ? null : callback.asBinder());
                    mRemote.transact(TRANSACTION_subscribeArray, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unsubscribe(String moduleName, String topicFilter, ActionCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(moduleName);
                    data.writeString(topicFilter);
                    data.writeStrongBinder(callback == null ? null : callback.asBinder());
                    mRemote.transact(TRANSACTION_unsubscribe, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unsubscribeArray(String moduleName, String[] topicFilters, ActionCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(moduleName);
                    data.writeStringArray(topicFilters);
                    data.writeStrongBinder(callback == null ? null : callback.asBinder());
                    mRemote.transact(TRANSACTION_unsubscribeArray, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setDevSecret(String secretKey) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(secretKey);
                    mRemote.transact(TRANSACTION_setDevSecret, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setServerUri(String uri) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(uri);
                    mRemote.transact(TRANSACTION_setServerUri, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setTestValue(int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(value);
                    mRemote.transact(TRANSACTION_setTestValue, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
