/*
 * Declares a Binder interface for a device service, plus the classes that carry each call across
 * processes. Callers turn an IBinder into an IDeviceManager with Stub.asInterface: in the same
 * process they get the server object itself, otherwise a Proxy. For every call the Proxy writes
 * the interface token and each argument as a presence flag followed by the object, then sends the
 * parcel under a fixed transaction code. Stub.onTransact reads that same layout, calls the
 * implementation, and writes a status header plus any result or updated argument, which the Proxy
 * reads back into the caller's objects. If the remote side rejects a code, the call goes to a
 * process-wide default implementation registered once through setDefaultImpl.
 */
package com.hihonor.devicemanager.device;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.devicemanager.Device;
import com.hihonor.devicemanager.ProductModel;
import com.hihonor.devicemanager.ota.OtaControlRequest;

import java.util.List;

/**
 * Every call declares RemoteException because, through a Proxy, it runs as a synchronous Binder
 * transaction that can fail in transport or rethrow an exception the server wrote with its reply.
 */
public interface IDeviceManager extends IInterface {
    /**
     * Fields declared in an interface are implicitly public static final, so every implementer can
     * use these strings unqualified. As compile-time constants they are copied into each class
     * that reads them, so changing a value only takes effect in code that is recompiled.
     */
    String CHECK_CLOUD_LINK_STATUS_KEY = "checkCloudLinkStatusKey";
    String CHECK_SERVICE_USABLE_KEY = "checkServiceUsableKey";
    String CLOSE_BLE_CONNECTION = "closeBleConnection";
    String CLOSE_BLE_CONNECTION_RESULT = "closeBleConnectionResult";
    String CLOUD_LINK_STATUS_KEY = "cloudLinkStatusKey";
    String CREATE_BLE_CONNECTION = "createBleConnection";
    String CREATE_BLE_CONNECTION_RESULT = "createBleConnectionResult";
    String GET_ACCOUNT_HASH_KEY = "getAccountHashKey";
    String GET_ACCOUNT_HASH_VALUE = "getAccountHashValue";
    String GET_DEVICE_BY_UDID_KEY = "getDeviceByUdidKey";
    String GET_DEVICE_BY_UDID_VALUE = "getDeviceByUdidValue";
    String GET_ENCODE_TYPE_VALUE = "getEncodeTypeValue";
    String GET_ENCODE_TYPE_VALUE_RESULT = "getEncodeTypeValueResult";
    String GET_LOCAL_DEVICE_KEY = "getLocalDeviceKey";
    String GET_MAC_KEY = "getMac";
    String GET_PUSH_TOKEN_KEY = "getPushTokenKey";
    String GET_SCREEN_STATUS_KEY = "getScreenStatusKey";
    String GET_UDID_KEY = "getUdid";
    String MAC_VALUE_KEY = "mac";
    String MASTER_DEV_SELF_REGISTER_UNREGISTER = "masterDevSelfRegisterUnregister";
    String NODE_ID_DATA_KEY = "nodeId";
    String SCREEN_STATUS_KEY = "screenStatus";
    String SET_ACCOUNT_CALLBACK = "setAccountCallback";
    String SET_ACCOUNT_INFO_KEY = "setAccountInfoKey";
    String SET_HA_STATUS_KEY = "setHAStatusKey";
    String SET_HA_URL_KEY = "setHAURLKey";
    String START_AUTO_DISCOVERY = "startAutoDiscovery";
    String START_AUTO_DISCOVERY_RESULT = "startAutoDiscoveryResult";
    String STOP_AUTO_DISCOVERY = "stopAutoDiscovery";
    String STOP_AUTO_DISCOVERY_RESULT = "stopAutoDiscoveryResult";
    String UDID_DATA_KEY = "udid";
    String UPDATE_ST_APP_LICATIONSTATE = "updateSTApplicationstate";
    String UPDATE_ST_APP_LICATIONSTATE_RESULT = "updateSTApplicationstateResult";

    /**
     * In-out call: the Proxy sends the request, and if the server returns it, copies the server's
     * copy back into this same object, so the caller should read results from the argument after
     * the call.
     */
    void controlDevice(DeviceControlRequest deviceControlRequest) throws RemoteException;

    /**
     * In-only call: the request travels to the server and nothing except the status header comes
     * back.
     */
    void createDevice(DeviceCreateRequest deviceCreateRequest) throws RemoteException;

    /**
     * In-only call with no data in the reply beyond success or a rethrown exception.
     */
    void deleteDevice(DeviceDeleteRequest deviceDeleteRequest) throws RemoteException;

    /**
     * In-only call; any change the server makes to the request object stays in the server process.
     */
    void doOtaControl(OtaControlRequest otaControlRequest) throws RemoteException;

    /**
     * Returns a list built from a typed list in the reply; it may be null when the server returned
     * null.
     */
    List<Device> getDevice(DeviceGetRequest deviceGetRequest) throws RemoteException;

    /**
     * The two strings are marshalled in parameter order; the result is null when the server wrote
     * a zero presence flag.
     */
    ProductModel getDeviceProductModel(String first, String second) throws RemoteException;

    /**
     * In-out call like controlDevice: the caller's request object is refreshed in place from the
     * reply.
     */
    void getEvents(EventGetRequest eventGetRequest) throws RemoteException;

    /**
     * Takes no arguments, so the request parcel holds only the interface token; may return null.
     */
    Device getLocalDevice() throws RemoteException;

    /**
     * In-out call; the request object is overwritten in place with the server's version after a
     * remote call.
     */
    void getProperties(PropertyGetRequest propertyGetRequest) throws RemoteException;

    /**
     * Data is exchanged through the Bundle itself: the server's Bundle is read back into the
     * caller's instance, replacing what it held.
     */
    void getSimpleData(Bundle bundle) throws RemoteException;

    /**
     * In-out call; the server's version of the read request is copied back into the caller's
     * object.
     */
    void readCharacteristic(CharacteristicReadRequest characteristicReadRequest) throws RemoteException;

    /**
     * In-only call, dispatched under transaction code 10.
     */
    void refreshDevice(DeviceRefreshRequest deviceRefreshRequest) throws RemoteException;

    /**
     * Although it sends data, this call is also in-out: the server's Bundle is read back into the
     * caller's Bundle after the call.
     */
    void setSimpleData(Bundle bundle) throws RemoteException;

    /**
     * In-only call; the counterpart of watchDevice.
     */
    void unwatchDevice(DeviceUnwatchRequest deviceUnwatchRequest) throws RemoteException;

    /**
     * In-out call; after a remote call the argument holds whatever the server wrote back.
     */
    void updateDevice(DeviceUpdateRequest deviceUpdateRequest) throws RemoteException;

    /**
     * In-only call; the Stub passes the request straight to the implementation without keeping a
     * local reference.
     */
    void wakeUpDevice(DeviceWakeUpRequest deviceWakeUpRequest) throws RemoteException;

    /**
     * In-only call; only the status header comes back.
     */
    void watchDevice(DeviceWatchRequest deviceWatchRequest) throws RemoteException;

    /**
     * In-out call; the write request is refreshed from the server's reply in place.
     */
    void writeCharacteristic(CharacteristicWriteRequest characteristicWriteRequest) throws RemoteException;

    /**
     * Server-side base class: a service extends Stub, implements the interface methods, and
     * returns the Stub as its IBinder; onTransact unpacks incoming parcels into those method
     * calls.
     */
    public static abstract class Stub extends Binder implements IDeviceManager {
        /**
         * This token is written first into every request, checked by the server before it reads
         * any arguments, and used as the lookup key for in-process lookups, so both sides must use
         * exactly this string.
         */
        private static final String DESCRIPTOR = "com.hihonor.devicemanager.device.IDeviceManager";
        /**
         * Each method's wire code; Proxy and Stub must agree on every number. Codes 1 to 18 are
         * all distinct and start at Binder's first call code, 1, so renumbering one breaks peers
         * built with the old numbering.
         */
        static final int TRANSACTION_controlDevice = 6;
        static final int TRANSACTION_createDevice = 3;
        static final int TRANSACTION_deleteDevice = 4;
        static final int TRANSACTION_doOtaControl = 16;
        static final int TRANSACTION_getDevice = 2;
        static final int TRANSACTION_getDeviceProductModel = 1;
        static final int TRANSACTION_getEvents = 12;
        static final int TRANSACTION_getLocalDevice = 13;
        static final int TRANSACTION_getProperties = 11;
        static final int TRANSACTION_getSimpleData = 14;
        static final int TRANSACTION_readCharacteristic = 18;
        static final int TRANSACTION_refreshDevice = 10;
        static final int TRANSACTION_setSimpleData = 15;
        static final int TRANSACTION_unwatchDevice = 8;
        static final int TRANSACTION_updateDevice = 5;
        static final int TRANSACTION_wakeUpDevice = 9;
        static final int TRANSACTION_watchDevice = 7;
        static final int TRANSACTION_writeCharacteristic = 17;

        /**
         * Registering this object under the descriptor is what lets queryLocalInterface return it,
         * so callers in the same process skip parceling entirely.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the server object itself when the binder lives in this
         * process, and otherwise a new Proxy that forwards calls over the binder.
         */
        public static IDeviceManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            // A local interface that is missing or of another type means the binder belongs to
            // another process or another contract, so calls must go through a Proxy.
            if (localInterface == null || !(localInterface instanceof IDeviceManager)) {
                return new Proxy(binder);
            }
            return (IDeviceManager)localInterface;
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder, so it is returned directly to whoever hands this
            // service to other processes.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The request locals start as null so that a zero presence flag simply leaves the
            // argument null when the method is called.
            Bundle bundleFromParcel;
            CharacteristicReadRequest characteristicReadRequestFromParcel = null;
            CharacteristicWriteRequest characteristicWriteRequestFromParcel = null;
            OtaControlRequest otaControlRequestFromParcel = null;
            EventGetRequest eventGetRequestFromParcel = null;
            DeviceRefreshRequest deviceRefreshRequestFromParcel = null;
            DeviceUnwatchRequest deviceUnwatchRequestFromParcel = null;
            DeviceWatchRequest deviceWatchRequestFromParcel = null;
            DeviceDeleteRequest deviceDeleteRequestFromParcel = null;
            DeviceCreateRequest deviceCreateRequestFromParcel = null;
            DeviceGetRequest deviceGetRequestFromParcel = null;
            // 1598968902 is INTERFACE_TRANSACTION
            if (code != 1598968902) {
                // Every case below runs synchronously on a Binder thread of the server process, so
                // implementations may be entered concurrently by several callers.
                switch (code) {
                    case TRANSACTION_getDeviceProductModel /* 1 */:
                        // enforceInterface throws SecurityException if the caller's token differs
                        // from DESCRIPTOR, so a parcel built for another interface is rejected
                        // before any argument is read.
                        data.enforceInterface(DESCRIPTOR);
                        // Java evaluates arguments left to right, so the first readString fills
                        // first and the second fills second, matching the Proxy's write order.
                        ProductModel deviceProductModel = getDeviceProductModel(data.readString(), data.readString());
                        // The status header must come before any result, because the Proxy calls
                        // readException before reading data; an exception thrown by the
                        // implementation skips this and is written by Binder instead.
                        reply.writeNoException();
                        if (deviceProductModel != null) {
                            // Flag 1 says an object follows; write flag 1 marks the object as a
                            // return value, while the Proxy writes request arguments with 0.
                            reply.writeInt(1);
                            deviceProductModel.writeToParcel(reply, 1);
                            return true;
                        }
                        // A zero flag with no object after it makes the Proxy return null.
                        reply.writeInt(0);
                        return true;
                    case TRANSACTION_getDevice /* 2 */:
                        data.enforceInterface(DESCRIPTOR);
                        // The Proxy writes 1 before a present request and 0 for null, so any
                        // nonzero flag means a request body follows.
                        if (data.readInt() != 0) {
                            deviceGetRequestFromParcel = DeviceGetRequest.CREATOR.createFromParcel(data);
                        }
                        List<Device> device = getDevice(deviceGetRequestFromParcel);
                        reply.writeNoException();
                        // writeTypedList stores a length of -1 for a null list, which the Proxy's
                        // createTypedArrayList turns back into null; an empty list stays empty.
                        reply.writeTypedList(device);
                        return true;
                    case TRANSACTION_createDevice /* 3 */:
                        data.enforceInterface(DESCRIPTOR);
                        if (data.readInt() != 0) {
                            deviceCreateRequestFromParcel = DeviceCreateRequest.CREATOR.createFromParcel(data);
                        }
                        // In-only pattern: the request is passed on and the reply holds just the
                        // status header.
                        createDevice(deviceCreateRequestFromParcel);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_deleteDevice /* 4 */:
                        data.enforceInterface(DESCRIPTOR);
                        if (data.readInt() != 0) {
                            deviceDeleteRequestFromParcel = DeviceDeleteRequest.CREATOR.createFromParcel(data);
                        }
                        deleteDevice(deviceDeleteRequestFromParcel);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_updateDevice /* 5 */:
                        data.enforceInterface(DESCRIPTOR);
                        // In-out pattern: the request is read here, possibly changed by the
                        // implementation, then written back after the status header.
                        DeviceUpdateRequest updateRequest = data.readInt() != 0 ? DeviceUpdateRequest.CREATOR.createFromParcel(data) : null;
                        updateDevice(updateRequest);
                        reply.writeNoException();
                        // Writing the request back is what lets the Proxy copy the server's
                        // changes into the caller's object; the flag layout must match the Proxy's
                        // readInt check.
                        if (updateRequest != null) {
                            reply.writeInt(1);
                            updateRequest.writeToParcel(reply, 1);
                            return true;
                        }
                        reply.writeInt(0);
                        return true;
                    case TRANSACTION_controlDevice /* 6 */:
                        data.enforceInterface(DESCRIPTOR);
                        DeviceControlRequest controlRequest = data.readInt() != 0 ? DeviceControlRequest.CREATOR.createFromParcel(data) : null;
                        // Same in-out round trip as updateDevice: the implementation may change
                        // controlRequest before it is written back below.
                        controlDevice(controlRequest);
                        reply.writeNoException();
                        if (controlRequest != null) {
                            reply.writeInt(1);
                            controlRequest.writeToParcel(reply, 1);
                            return true;
                        }
                        reply.writeInt(0);
                        return true;
                    case TRANSACTION_watchDevice /* 7 */:
                        data.enforceInterface(DESCRIPTOR);
                        // Nonzero flag means a watch request follows; a zero flag calls
                        // watchDevice with null.
                        if (data.readInt() != 0) {
                            deviceWatchRequestFromParcel = DeviceWatchRequest.CREATOR.createFromParcel(data);
                        }
                        watchDevice(deviceWatchRequestFromParcel);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_unwatchDevice /* 8 */:
                        data.enforceInterface(DESCRIPTOR);
                        // Same presence-flag handling as watchDevice; the reply holds only the
                        // status header.
                        if (data.readInt() != 0) {
                            deviceUnwatchRequestFromParcel = DeviceUnwatchRequest.CREATOR.createFromParcel(data);
                        }
                        unwatchDevice(deviceUnwatchRequestFromParcel);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_wakeUpDevice /* 9 */:
                        data.enforceInterface(DESCRIPTOR);
                        // The request is read inline and not kept, because this call writes
                        // nothing back to the caller.
                        wakeUpDevice(data.readInt() != 0 ? DeviceWakeUpRequest.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        return true;
                    // The literal 10 matches TRANSACTION_refreshDevice, the same code the Proxy
                    // sends for refreshDevice.
                    case 10:
                        data.enforceInterface(DESCRIPTOR);
                        if (data.readInt() != 0) {
                            deviceRefreshRequestFromParcel = DeviceRefreshRequest.CREATOR.createFromParcel(data);
                        }
                        refreshDevice(deviceRefreshRequestFromParcel);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_getProperties /* 11 */:
                        data.enforceInterface(DESCRIPTOR);
                        // In-out pattern: the property request is kept so the implementation's
                        // changes can be written back below.
                        PropertyGetRequest propertyRequest = data.readInt() != 0 ? PropertyGetRequest.CREATOR.createFromParcel(data) : null;
                        getProperties(propertyRequest);
                        reply.writeNoException();
                        if (propertyRequest != null) {
                            reply.writeInt(1);
                            propertyRequest.writeToParcel(reply, 1);
                            return true;
                        }
                        reply.writeInt(0);
                        return true;
                    case TRANSACTION_getEvents /* 12 */:
                        data.enforceInterface(DESCRIPTOR);
                        // Unlike the in-only cases, the events request read here is also written
                        // back into the reply after the call.
                        if (data.readInt() != 0) {
                            eventGetRequestFromParcel = EventGetRequest.CREATOR.createFromParcel(data);
                        }
                        getEvents(eventGetRequestFromParcel);
                        reply.writeNoException();
                        if (eventGetRequestFromParcel != null) {
                            reply.writeInt(1);
                            eventGetRequestFromParcel.writeToParcel(reply, 1);
                            return true;
                        }
                        reply.writeInt(0);
                        return true;
                    case TRANSACTION_getLocalDevice /* 13 */:
                        data.enforceInterface(DESCRIPTOR);
                        // No arguments follow the token, so nothing else is read from data before
                        // the call.
                        Device localDevice = getLocalDevice();
                        reply.writeNoException();
                        // A present device is written as flag 1 plus its contents; a null device
                        // becomes a lone 0 and reaches the caller as null.
                        if (localDevice != null) {
                            reply.writeInt(1);
                            localDevice.writeToParcel(reply, 1);
                            return true;
                        }
                        reply.writeInt(0);
                        return true;
                    case TRANSACTION_getSimpleData /* 14 */:
                        data.enforceInterface(DESCRIPTOR);
                        // The Bundle is rebuilt through Bundle.CREATOR when the flag is nonzero,
                        // otherwise the implementation receives null.
                        if (data.readInt() != 0) {
                            bundleFromParcel = Bundle.CREATOR.createFromParcel(data);
                        } else {
                            bundleFromParcel = null;
                        }
                        getSimpleData(bundleFromParcel);
                        reply.writeNoException();
                        // The Bundle, as filled by the implementation, is sent back so the Proxy
                        // can replace the caller's Bundle contents with it.
                        if (bundleFromParcel != null) {
                            reply.writeInt(1);
                            bundleFromParcel.writeToParcel(reply, 1);
                            return true;
                        }
                        reply.writeInt(0);
                        return true;
                    case TRANSACTION_setSimpleData /* 15 */:
                        data.enforceInterface(DESCRIPTOR);
                        // Same Bundle in-out round trip as getSimpleData, under its own
                        // transaction code.
                        if (data.readInt() != 0) {
                            bundleFromParcel = Bundle.CREATOR.createFromParcel(data);
                        } else {
                            bundleFromParcel = null;
                        }
                        setSimpleData(bundleFromParcel);
                        reply.writeNoException();
                        if (bundleFromParcel != null) {
                            reply.writeInt(1);
                            bundleFromParcel.writeToParcel(reply, 1);
                            return true;
                        }
                        reply.writeInt(0);
                        return true;
                    case TRANSACTION_doOtaControl /* 16 */:
                        data.enforceInterface(DESCRIPTOR);
                        // The OTA request is passed on and nothing is written back, so the
                        // caller's object is unchanged by this call.
                        if (data.readInt() != 0) {
                            otaControlRequestFromParcel = OtaControlRequest.CREATOR.createFromParcel(data);
                        }
                        doOtaControl(otaControlRequestFromParcel);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_writeCharacteristic /* 17 */:
                        data.enforceInterface(DESCRIPTOR);
                        // The write request is parsed, handed to the implementation, and written
                        // back if present so the caller sees updated fields.
                        if (data.readInt() != 0) {
                            characteristicWriteRequestFromParcel = CharacteristicWriteRequest.CREATOR.createFromParcel(data);
                        }
                        writeCharacteristic(characteristicWriteRequestFromParcel);
                        reply.writeNoException();
                        if (characteristicWriteRequestFromParcel != null) {
                            reply.writeInt(1);
                            characteristicWriteRequestFromParcel.writeToParcel(reply, 1);
                            return true;
                        }
                        reply.writeInt(0);
                        return true;
                    case TRANSACTION_readCharacteristic /* 18 */:
                        data.enforceInterface(DESCRIPTOR);
                        // Same in-out round trip as writeCharacteristic, under code 18.
                        if (data.readInt() != 0) {
                            characteristicReadRequestFromParcel = CharacteristicReadRequest.CREATOR.createFromParcel(data);
                        }
                        readCharacteristic(characteristicReadRequestFromParcel);
                        reply.writeNoException();
                        if (characteristicReadRequestFromParcel != null) {
                            reply.writeInt(1);
                            characteristicReadRequestFromParcel.writeToParcel(reply, 1);
                            return true;
                        }
                        reply.writeInt(0);
                        return true;
                    default:
                        // Codes not listed here go to Binder's own handling, which returns false
                        // for codes it does not recognise; a false return is what makes a Proxy
                        // fall back to the default implementation.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                // INTERFACE_TRANSACTION asks which interface this binder serves; the reply is the
                // bare descriptor without a status header.
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        /**
         * Client-side forwarder: each method packs its arguments into a pooled request parcel,
         * makes a blocking transact call on the remote binder, and unpacks the reply; a false
         * return from transact sends the call to the registered default implementation when one
         * exists.
         */
        private static class Proxy implements IDeviceManager {
            /**
             * A single static slot shared by every Proxy in the process; it is set only through
             * Stub.setDefaultImpl and read through Stub.getDefaultImpl.
             */
            public static IDeviceManager sDefaultImpl;
            /**
             * The remote binder every call is sent through; it is fixed at construction.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, not the Proxy, so passing this interface on to
                // another process hands over the real service binder.
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                // Reports the same token written at the start of each request.
                return Stub.DESCRIPTOR;
            }

            @Override
            public ProductModel getDeviceProductModel(String first, String second) throws RemoteException {
                // Both parcels come from Parcel's pool and go back to it in the finally block, so
                // no reference to either may be kept after the method returns.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must be written first, because the server checks it before reading
                    // any argument.
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(first);
                    data.writeString(second);
                    // Flags 0 makes this a two-way call that blocks until the server replies.
                    // transact returns false when the remote side does not handle the code; only
                    // then, and only with a default set, is the default implementation called
                    // instead.
                    if (!this.mRemote.transact(Stub.TRANSACTION_getDeviceProductModel, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getDeviceProductModel(first, second);
                    }
                    // Rethrows any exception the server recorded in the status header, so the
                    // result is read only after a successful call.
                    reply.readException();
                    // A nonzero flag means a ProductModel follows; zero yields null, mirroring the
                    // server's null branch.
                    return reply.readInt() != 0 ? ProductModel.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<Device> getDevice(DeviceGetRequest deviceGetRequest) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Presence flag then body, the layout the server's readInt check expects; null
                    // is sent as a lone 0.
                    if (deviceGetRequest != null) {
                        data.writeInt(1);
                        // Flags 0 marks a plain argument; only the server uses flag 1 when writing
                        // return values.
                        deviceGetRequest.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.mRemote.transact(Stub.TRANSACTION_getDevice, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getDevice(deviceGetRequest);
                    }
                    reply.readException();
                    // Rebuilds the list with Device.CREATOR; a length of -1 from the server gives
                    // null instead of an empty list.
                    return reply.createTypedArrayList(Device.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void createDevice(DeviceCreateRequest deviceCreateRequest) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (deviceCreateRequest != null) {
                        data.writeInt(1);
                        deviceCreateRequest.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // For in-only calls the fallback runs the default implementation, otherwise
                    // the reply is checked only for an exception, since the server wrote nothing
                    // else.
                    if (!this.mRemote.transact(Stub.TRANSACTION_createDevice, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().createDevice(deviceCreateRequest);
                    } else {
                        // Even with no result, readException is needed so that a server-side
                        // exception reaches the caller.
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void deleteDevice(DeviceDeleteRequest deviceDeleteRequest) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (deviceDeleteRequest != null) {
                        data.writeInt(1);
                        deviceDeleteRequest.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Same in-only round trip as createDevice, under the delete code.
                    if (!this.mRemote.transact(Stub.TRANSACTION_deleteDevice, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().deleteDevice(deviceDeleteRequest);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateDevice(DeviceUpdateRequest deviceUpdateRequest) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Stays true unless the server's flag after the status header is zero, meaning
                    // no updated request was sent back.
                    boolean hasResult = true;
                    if (deviceUpdateRequest != null) {
                        data.writeInt(1);
                        deviceUpdateRequest.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // When the default implementation handles the call, return at once so the
                    // empty reply is not read as a flag.
                    if (!this.mRemote.transact(Stub.TRANSACTION_updateDevice, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().updateDevice(deviceUpdateRequest);
                        return;
                    }
                    reply.readException();
                    if (reply.readInt() == 0) {
                        hasResult = false;
                    }
                    if (hasResult) {
                        // readFromParcel overwrites the caller's request object in place, so the
                        // caller must keep using the instance it passed in to see the server's
                        // result.
                        deviceUpdateRequest.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void controlDevice(DeviceControlRequest deviceControlRequest) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    boolean hasResult = true;
                    if (deviceControlRequest != null) {
                        data.writeInt(1);
                        deviceControlRequest.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Same in-out handshake as updateDevice, under the control code.
                    if (!this.mRemote.transact(Stub.TRANSACTION_controlDevice, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().controlDevice(deviceControlRequest);
                        return;
                    }
                    reply.readException();
                    if (reply.readInt() == 0) {
                        hasResult = false;
                    }
                    if (hasResult) {
                        // The caller's control request now holds the server's copy of every field.
                        deviceControlRequest.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void watchDevice(DeviceWatchRequest deviceWatchRequest) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (deviceWatchRequest != null) {
                        data.writeInt(1);
                        deviceWatchRequest.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // In-only watch call; the reply contributes only an exception check.
                    if (!this.mRemote.transact(Stub.TRANSACTION_watchDevice, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().watchDevice(deviceWatchRequest);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unwatchDevice(DeviceUnwatchRequest deviceUnwatchRequest) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (deviceUnwatchRequest != null) {
                        data.writeInt(1);
                        deviceUnwatchRequest.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // In-only, like watchDevice, under the unwatch code.
                    if (!this.mRemote.transact(Stub.TRANSACTION_unwatchDevice, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().unwatchDevice(deviceUnwatchRequest);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void wakeUpDevice(DeviceWakeUpRequest deviceWakeUpRequest) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (deviceWakeUpRequest != null) {
                        data.writeInt(1);
                        deviceWakeUpRequest.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // In-only; the request object is not updated from the reply.
                    if (!this.mRemote.transact(Stub.TRANSACTION_wakeUpDevice, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().wakeUpDevice(deviceWakeUpRequest);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void refreshDevice(DeviceRefreshRequest deviceRefreshRequest) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (deviceRefreshRequest != null) {
                        data.writeInt(1);
                        deviceRefreshRequest.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Code 10 is the value of TRANSACTION_refreshDevice, so the server dispatches
                    // this to refreshDevice.
                    if (!this.mRemote.transact(10, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().refreshDevice(deviceRefreshRequest);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void getProperties(PropertyGetRequest propertyGetRequest) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    boolean hasResult = true;
                    if (propertyGetRequest != null) {
                        data.writeInt(1);
                        propertyGetRequest.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // In-out call: after the status header, a flag says whether the updated
                    // property request follows.
                    if (!this.mRemote.transact(Stub.TRANSACTION_getProperties, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().getProperties(propertyGetRequest);
                        return;
                    }
                    reply.readException();
                    if (reply.readInt() == 0) {
                        hasResult = false;
                    }
                    if (hasResult) {
                        // The property request passed by the caller receives the server's data in
                        // place.
                        propertyGetRequest.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void getEvents(EventGetRequest eventGetRequest) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    boolean hasResult = true;
                    if (eventGetRequest != null) {
                        data.writeInt(1);
                        eventGetRequest.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Same in-out handshake for events.
                    if (!this.mRemote.transact(Stub.TRANSACTION_getEvents, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().getEvents(eventGetRequest);
                        return;
                    }
                    reply.readException();
                    if (reply.readInt() == 0) {
                        hasResult = false;
                    }
                    if (hasResult) {
                        // The caller's event request is refreshed in place with the server's copy.
                        eventGetRequest.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Device getLocalDevice() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The request holds only the token, since this call takes no arguments.
                    if (!this.mRemote.transact(Stub.TRANSACTION_getLocalDevice, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getLocalDevice();
                    }
                    reply.readException();
                    // A zero flag means the server had no device to return, so null is returned.
                    return reply.readInt() != 0 ? Device.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void getSimpleData(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    boolean hasResult = true;
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Bundle in-out call: the server sends its Bundle back after the status
                    // header.
                    if (!this.mRemote.transact(Stub.TRANSACTION_getSimpleData, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().getSimpleData(bundle);
                        return;
                    }
                    reply.readException();
                    if (reply.readInt() == 0) {
                        hasResult = false;
                    }
                    if (hasResult) {
                        // Bundle.readFromParcel replaces the caller's Bundle contents with the
                        // server's, so entries the server removed disappear here too.
                        bundle.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setSimpleData(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    boolean hasResult = true;
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Same Bundle round trip as getSimpleData, so a set call can also change the
                    // caller's Bundle.
                    if (!this.mRemote.transact(Stub.TRANSACTION_setSimpleData, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setSimpleData(bundle);
                        return;
                    }
                    reply.readException();
                    if (reply.readInt() == 0) {
                        hasResult = false;
                    }
                    if (hasResult) {
                        // After a remote call the caller's Bundle holds exactly what the server
                        // wrote back.
                        bundle.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void doOtaControl(OtaControlRequest otaControlRequest) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (otaControlRequest != null) {
                        data.writeInt(1);
                        otaControlRequest.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // In-only OTA call; only an exception check follows the transact.
                    if (!this.mRemote.transact(Stub.TRANSACTION_doOtaControl, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().doOtaControl(otaControlRequest);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void writeCharacteristic(CharacteristicWriteRequest characteristicWriteRequest) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    boolean hasResult = true;
                    if (characteristicWriteRequest != null) {
                        data.writeInt(1);
                        characteristicWriteRequest.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // In-out call; the flag after the status header decides whether the write
                    // request is refreshed.
                    if (!this.mRemote.transact(Stub.TRANSACTION_writeCharacteristic, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().writeCharacteristic(characteristicWriteRequest);
                        return;
                    }
                    reply.readException();
                    if (reply.readInt() == 0) {
                        hasResult = false;
                    }
                    if (hasResult) {
                        // Copies the server's write request into the caller's object in place.
                        characteristicWriteRequest.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void readCharacteristic(CharacteristicReadRequest characteristicReadRequest) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    boolean hasResult = true;
                    if (characteristicReadRequest != null) {
                        data.writeInt(1);
                        characteristicReadRequest.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Last in-out call, under code 18, with the same flag-then-object reply
                    // layout.
                    if (!this.mRemote.transact(Stub.TRANSACTION_readCharacteristic, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().readCharacteristic(characteristicReadRequest);
                        return;
                    }
                    reply.readException();
                    if (reply.readInt() == 0) {
                        hasResult = false;
                    }
                    if (hasResult) {
                        // The caller's read request is filled from the server's reply in place.
                        characteristicReadRequest.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Registers the process-wide fallback used when transact returns false. Only the first
         * non-null registration sticks: a null argument, or a slot that is already set, returns
         * false and leaves the slot unchanged.
         */
        public static boolean setDefaultImpl(IDeviceManager impl) {
            if (Proxy.sDefaultImpl != null || impl == null) {
                return false;
            }
            Proxy.sDefaultImpl = impl;
            return true;
        }

        /**
         * Returns the registered fallback, or null when none was set, in which case Proxy calls do
         * not fall back.
         */
        public static IDeviceManager getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation: void calls do nothing and value calls return null. It suits
     * setDefaultImpl, so that codes the remote side rejects act as empty calls; asBinder returns
     * null because no binder backs it.
     */
    class Default implements IDeviceManager {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void controlDevice(DeviceControlRequest deviceControlRequest) throws RemoteException {
        }

        @Override
        public void createDevice(DeviceCreateRequest deviceCreateRequest) throws RemoteException {
        }

        @Override
        public void deleteDevice(DeviceDeleteRequest deviceDeleteRequest) throws RemoteException {
        }

        @Override
        public void doOtaControl(OtaControlRequest otaControlRequest) throws RemoteException {
        }

        @Override
        public List<Device> getDevice(DeviceGetRequest deviceGetRequest) throws RemoteException {
            return null;
        }

        @Override
        public ProductModel getDeviceProductModel(String first, String second) throws RemoteException {
            return null;
        }

        @Override
        public void getEvents(EventGetRequest eventGetRequest) throws RemoteException {
        }

        @Override
        public Device getLocalDevice() throws RemoteException {
            return null;
        }

        @Override
        public void getProperties(PropertyGetRequest propertyGetRequest) throws RemoteException {
        }

        @Override
        public void getSimpleData(Bundle bundle) throws RemoteException {
        }

        @Override
        public void readCharacteristic(CharacteristicReadRequest characteristicReadRequest) throws RemoteException {
        }

        @Override
        public void refreshDevice(DeviceRefreshRequest deviceRefreshRequest) throws RemoteException {
        }

        @Override
        public void setSimpleData(Bundle bundle) throws RemoteException {
        }

        @Override
        public void unwatchDevice(DeviceUnwatchRequest deviceUnwatchRequest) throws RemoteException {
        }

        @Override
        public void updateDevice(DeviceUpdateRequest deviceUpdateRequest) throws RemoteException {
        }

        @Override
        public void wakeUpDevice(DeviceWakeUpRequest deviceWakeUpRequest) throws RemoteException {
        }

        @Override
        public void watchDevice(DeviceWatchRequest deviceWatchRequest) throws RemoteException {
        }

        @Override
        public void writeCharacteristic(CharacteristicWriteRequest characteristicWriteRequest) throws RemoteException {
        }
    }
}
