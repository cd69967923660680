/*
 * Lets a caller in another process query a service provider for its default services and send it
 * property-change events, using Android Binder parcels. A client calls Stub.asInterface and gets
 * either the local object or a Proxy. Each Proxy method writes the interface token and arguments,
 * then makes a synchronous transact call with its code, and Stub.onTransact reads them back in the
 * same order before calling the implementation. When transact returns false and a default
 * implementation has been set, the call goes to that shared fallback instead.
 */
package com.hihonor.devicemanager.device;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.devicemanager.Property;
import com.hihonor.devicemanager.Service;

import java.util.List;

/**
 * The type Service provider.
 */
public interface IServiceProvider extends IInterface {
    /**
     * Success int.
     */
    int SUCCESS = 0;

    /**
     * Permission refused int.
     */
    int PERMISSION_REFUSED = 1;

    /**
     * Gets default services.
     *
     * @return the default services
     * @throws RemoteException the remote exception
     */
    List<Service> getDefaultServices() throws RemoteException;

    /**
     * Gets default service.
     *
     * @param deviceType the device type
     * @return the default service
     * @throws RemoteException the remote exception
     */
    Service getDefaultService(String deviceType) throws RemoteException;

    /**
     * On property set int.
     *
     * @param packageName the package name
     * @param deviceType  the device type
     * @param deviceId    the device id
     * @param property    the property
     * @return the int
     * @throws RemoteException the remote exception
     */
    int onPropertySet(String packageName, String deviceType, String deviceId, Property property) throws RemoteException;

    /**
     * The type Stub.
     */
    abstract class Stub extends Binder implements IServiceProvider {

        /**
         * Token that every proxy call writes and every handled case verifies before reading any
         * argument.
         */
        private static final String DESCRIPTOR =
                "com.hihonor.devicemanager.device.IServiceProvider";

        /**
         * Wire codes shared by Proxy and onTransact; the two sides must keep the same value for
         * each method.
         */
        static final int TRANSACTION_getDefaultServices = 1;

        static final int TRANSACTION_getDefaultService = 2;

        static final int TRANSACTION_onPropertySet = 3;


        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }


        /**
         * Null binders give null, local binders give the object itself, and any other binder is
         * wrapped in a Proxy.
         */
        public static IServiceProvider asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface alocaIInterface =
                        obj.queryLocalInterface(DESCRIPTOR);
                return (alocaIInterface != null && alocaIInterface instanceof IServiceProvider) ?
                        (IServiceProvider) alocaIInterface : new Proxy(obj);
            }
        }

        public boolean onTransact(int transactCode, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(transactCode) {
                // Answers a descriptor query by writing the interface name, without checking the
                // interface token.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getDefaultServices:
                    data.enforceInterface(DESCRIPTOR);
                    List<Service> services = this.getDefaultServices();
                    reply.writeNoException();
                    // A null list is written as length -1, which the Proxy's createTypedArrayList
                    // turns back into null.
                    reply.writeTypedList(services);
                    return true;
                case TRANSACTION_getDefaultService: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceType = data.readString();
                    Service service = this.getDefaultService(deviceType);
                    reply.writeNoException();
                    if (service != null) {
                        reply.writeInt(1);
                        // Writes 1 and then the body, or just 0 for null; flag 1 is
                        // Parcelable.PARCELABLE_WRITE_RETURN_VALUE.
                        service.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                }
                return true;
                case TRANSACTION_onPropertySet: {
                    data.enforceInterface(DESCRIPTOR);
                    int result;
                    // Java evaluates the arguments left to right, so the three strings are read in
                    // the order the Proxy wrote them (package, device type, device id), followed
                    // by the Property marker and body.
                    result = this.onPropertySet(
                            data.readString(),
                            data.readString(),
                            data.readString(),
                            (data.readInt() == 0 ?
                                    null :
                                    Property.CREATOR.createFromParcel(data)));
                    reply.writeNoException();
                    // The int from the implementation is sent back unchanged; nothing here limits
                    // it to SUCCESS or PERMISSION_REFUSED.
                    reply.writeInt(result);
                }

                return true;
                default:
                    return super.onTransact(transactCode, data, reply, flags);
            }
        }


        /**
         * Stores the first non-null implementation only and returns false when one is already set
         * or impl is null; every Proxy in the process reads the same static field.
         */
        public static boolean setDefaultImpl(IServiceProvider impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IServiceProvider getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Calling side for a remote provider; each method sends a synchronous transaction (flags
         * 0) and blocks until the reply arrives.
         */
        private static class Proxy implements IServiceProvider {
            private IBinder mRemote;
            public static IServiceProvider sDefaultImpl;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public List<Service> getDefaultServices() throws RemoteException {
                Parcel data =
                        Parcel.obtain();
                Parcel reply =
                        Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean transacted =
                            this.mRemote.transact(
                                    Stub.TRANSACTION_getDefaultServices,
                                    data, reply, 0);
                    // The fallback runs only when the call was reported unhandled and a default
                    // exists; otherwise readException rethrows any remote exception before the
                    // list is read.
                    if (!transacted && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl()
                                .getDefaultServices();
                    } else {
                        reply.readException();
                        return reply.createTypedArrayList(Service.CREATOR);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public Service getDefaultService(String deviceType) throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                Service service;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceType);
                    boolean transacted =
                            this.mRemote.transact(
                                    Stub.TRANSACTION_getDefaultService,
                                    data, reply, 0);
                    // Same decision as the other methods, with the condition reversed: the reply
                    // is decoded when the call was handled or no default exists, and the default
                    // implementation is used only in the remaining case.
                    if (transacted
                            || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            service = Service.CREATOR.createFromParcel(reply);
                        } else {
                            service = null;
                        }

                        return service;
                    }
                    return Stub.getDefaultImpl().getDefaultService(deviceType);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public int onPropertySet(String sourcePackageName,
                                     String deviceType,
                                     String deviceId,
                                     Property property) throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Write order must match onTransact: package name, device type and device id
                    // as strings, then a presence marker and the Property.
                    data.writeString(sourcePackageName);
                    data.writeString(deviceType);
                    data.writeString(deviceId);

                    if (property != null) {
                        data.writeInt(1);
                        property.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    boolean transacted =
                            this.mRemote.transact(
                                    Stub.TRANSACTION_onPropertySet,
                                    data, reply, 0);
                    if (!transacted && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().onPropertySet(
                                sourcePackageName,
                                deviceType, deviceId, property);
                    } else {
                        reply.readException();
                        // Returns whatever int the implementation produced, after readException
                        // has confirmed that no exception was recorded.
                        return reply.readInt();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }

    /**
     * Fallback provider that returns null for both queries and 0 from onPropertySet, the same
     * value as SUCCESS, so a property event sent to it reads as accepted.
     */
    class Default implements IServiceProvider {
        @SuppressWarnings({"MissingJavadoc"})
        @Override
        public List<Service> getDefaultServices() throws RemoteException {
            return null;
        }

        @SuppressWarnings({"MissingJavadoc"})
        @Override
        public Service getDefaultService(String deviceType) throws RemoteException {
            return null;
        }

        @SuppressWarnings({"MissingJavadoc"})
        @Override
        public int onPropertySet(String sourcePackageName, String deviceType, String deviceId, Property property) throws RemoteException {
            return 0;
        }

        @SuppressWarnings({"MissingJavadoc"})
        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
