/*
 * Connects a client to a BLE device-manager service across processes over Android Binder. The
 * client obtains an implementation with Stub.asInterface, and each call is packed into a Parcel,
 * sent with a numeric transaction code, and unpacked on the other side by Stub.onTransact. That
 * code then calls the service's own implementation and writes the result back. Both sides must
 * agree on the descriptor, the transaction codes, and the order in which fields and null markers
 * are written. A process-wide default implementation, held in Proxy.sDefaultImpl, handles a call
 * when the remote side reports that it did not process the transaction.
 */
package com.hihonor.devicemanager.device;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.devicemanager.BleDevice;
import com.hihonor.devicemanager.DeviceFilter;
import com.hihonor.devicemanager.ErrorCode;

import java.util.List;

public interface IBleDeviceManager extends IInterface {

    ErrorCode registerBleDevice(final BleDevice bleDevice) throws RemoteException;

    ErrorCode unregisterBleDevice(final String macAddress) throws RemoteException;

    List<BleDevice> getBleDevices(final DeviceFilter filter) throws RemoteException;

    ErrorCode watchDevice(final DeviceWatchRequest watchRequest) throws RemoteException;

    ErrorCode unwatchDevice(final DeviceUnwatchRequest unwatchRequest) throws RemoteException;

    ErrorCode syncWithCloud() throws RemoteException;

    void clearAllLocalBleDevices() throws RemoteException;

    boolean checkServiceUsable() throws RemoteException;

    /**
     * Receiving side: a service subclasses this and supplies the eight methods, while onTransact
     * turns each incoming Parcel into one of those calls.
     */
    abstract class Stub extends Binder implements IBleDeviceManager {

        /**
         * Every proxy call writes this token first and every handled case checks it with
         * enforceInterface, so a Parcel meant for another interface is rejected before any field
         * is read.
         */
        private static final String DESCRIPTOR = "" +
                "com.hihonor.devicemanager.device.IBleDeviceManager";

        /**
         * The numbers 1 to 8 identify the methods on the wire: the Proxy sends these constants and
         * onTransact switches on the same ones, so changing any value breaks the pairing between
         * caller and callee.
         */
        static final int TRANSACTION_registerBleDevice = 1;

        static final int TRANSACTION_unregisterBleDevice = 2;

        static final int TRANSACTION_getBleDevices = 3;

        static final int TRANSACTION_watchDevice = 4;

        static final int TRANSACTION_unwatchDevice = 5;

        static final int TRANSACTION_syncWithCloud = 6;

        static final int TRANSACTION_clearAllLocalBleDevices = 7;

        static final int TRANSACTION_checkServiceUsable = 8;

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
            // return it directly when the caller is in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, returns the object itself when the binder is local so
         * calls need no parcels, and otherwise wraps the binder in a Proxy that marshals every
         * call.
         */
        public static IBleDeviceManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface alocaIInterface =
                        obj.queryLocalInterface(DESCRIPTOR);
                return (alocaIInterface != null
                        && alocaIInterface instanceof IBleDeviceManager)
                        ? (IBleDeviceManager) alocaIInterface
                        : new Proxy(obj);
            }
        }

        /**
         * Each case checks the token, reads the arguments in the order the Proxy wrote them, calls
         * the implementation, then writes an exception header followed by the result; returning
         * true tells Binder the code was handled.
         */
        public boolean onTransact(
                int transactCode,
                Parcel data,
                Parcel reply, int flags
        ) throws RemoteException {
            switch (transactCode) {
                // Descriptor query: the interface name is written back without an interface check,
                // so callers can ask which interface the binder serves.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_registerBleDevice:
                    data.enforceInterface(DESCRIPTOR);
                    ErrorCode result;
                    // A leading int of 0 means the caller passed null, so no BleDevice body
                    // follows; any other value means CREATOR must read the body that comes next.
                    result = registerBleDevice(data.readInt() == 0 ? null : BleDevice.CREATOR.createFromParcel(data));

                    // The no-exception header has to come before the result because the Proxy
                    // calls readException before it reads anything else.
                    reply.writeNoException();
                    // The result uses the same marker scheme: 1 then the ErrorCode body, or just 0
                    // for null, which the Proxy turns back into null.
                    if (result != null) {
                        reply.writeInt(1);
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the object
                        // as a return value rather than an argument.
                        result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_unregisterBleDevice:
                    data.enforceInterface(DESCRIPTOR);
                    // The MAC address travels as a bare string with no marker, because a Parcel
                    // string can already carry null.
                    result = this.unregisterBleDevice(data.readString());
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_getBleDevices:
                    data.enforceInterface(DESCRIPTOR);
                    List<BleDevice> bleDevices;
                    bleDevices = this.getBleDevices(data.readInt() == 0 ? null : DeviceFilter.CREATOR.createFromParcel(data));

                    reply.writeNoException();
                    // writeTypedList writes a length followed by each element; a null list is
                    // written as length -1, and createTypedArrayList on the Proxy side reads that
                    // back as null.
                    reply.writeTypedList(bleDevices);
                    return true;
                case TRANSACTION_watchDevice:
                    data.enforceInterface(DESCRIPTOR);
                    result = this.watchDevice(data.readInt() == 0 ? null : DeviceWatchRequest.CREATOR.createFromParcel(data));
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_unwatchDevice:
                    data.enforceInterface(DESCRIPTOR);
                    result = this.unwatchDevice(data.readInt() == 0 ? null : DeviceUnwatchRequest.CREATOR.createFromParcel(data));

                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_syncWithCloud:
                    data.enforceInterface(DESCRIPTOR);
                    result = this.syncWithCloud();
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_clearAllLocalBleDevices:
                    data.enforceInterface(DESCRIPTOR);
                    // Nothing is written to reply, because the Proxy sends this call one-way and
                    // passes no reply Parcel.
                    this.clearAllLocalBleDevices();
                    return true;
                case TRANSACTION_checkServiceUsable:
                    data.enforceInterface(DESCRIPTOR);
                    boolean result1 = this.checkServiceUsable();
                    reply.writeNoException();
                    // The boolean is sent as an int, 1 for true and 0 for false; the Proxy treats
                    // any nonzero value as true.
                    reply.writeInt(result1 ? 1 : 0);
                    return true;
                default:
                    // Unknown codes go to Binder's own handling, which returns false for codes it
                    // does not recognise.
                    return super.onTransact(transactCode, data, reply, flags);
            }
        }

        /**
         * Keeps only the first non-null implementation: once one is stored, or when impl is null,
         * this returns false and leaves the stored value unchanged. The value sits in a static
         * field, so every Proxy of this interface in the process shares it.
         */
        public static boolean setDefaultImpl(IBleDeviceManager impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IBleDeviceManager getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Calling side used for a remote binder: each method writes the token and arguments, calls
         * transact with the matching code, and decodes the reply in the layout onTransact writes.
         */
        private static class Proxy implements IBleDeviceManager {

            private IBinder mRemote;

            /**
             * Shared fallback that all proxy instances consult when transact returns false; it is
             * set only through Stub.setDefaultImpl.
             */
            public static IBleDeviceManager sDefaultImpl;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public ErrorCode registerBleDevice(
                    BleDevice bleDevice
            ) throws RemoteException {
                // Both Parcels come from the platform pool and are returned to it in the finally
                // block on every path, including the early return to the default implementation
                // and any exception.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes a presence marker before the object so the receiver can tell null
                    // from a real BleDevice; onTransact reads this int first.
                    if (bleDevice != null) {
                        data.writeInt(1);
                        bleDevice.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 makes the call synchronous: the thread blocks until the service has
                    // filled reply.
                    boolean transacted =
                            this.mRemote.transact(
                                    TRANSACTION_registerBleDevice,
                                    data, reply, 0);
                    // The default implementation is used only when transact reports the call
                    // unhandled and a default was set; in every other case the reply is decoded
                    // and any exception the service recorded is rethrown by readException.
                    if (!transacted && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().registerBleDevice(bleDevice);
                    }
                    reply.readException();
                    // Example: a reply holding the no-exception header, then 1, then an ErrorCode
                    // returns that decoded ErrorCode; a reply whose marker is 0 returns null.
                    return reply.readInt() != 0
                            ? ErrorCode.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public ErrorCode unregisterBleDevice(String macAddress) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(macAddress);
                    boolean transacted =
                            this.mRemote.transact(
                                    TRANSACTION_unregisterBleDevice,
                                    data, reply, 0);
                    if (!transacted && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().unregisterBleDevice(macAddress);
                    }
                    reply.readException();
                    return reply.readInt() != 0
                            ? ErrorCode.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public List<BleDevice> getBleDevices(
                    DeviceFilter filter
            ) throws RemoteException {
                Parcel data =
                        Parcel.obtain();
                Parcel reply =
                        Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (filter != null) {
                        data.writeInt(1);
                        filter.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean transacted =
                            this.mRemote.transact(
                                    TRANSACTION_getBleDevices, data,
                                    reply, 0);
                    if (!transacted
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl()
                                .getBleDevices(filter);
                    } else {
                        reply.readException();
                        // Reads the length-prefixed list that writeTypedList produced, building
                        // each element with BleDevice.CREATOR.
                        return reply.createTypedArrayList(BleDevice.CREATOR);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public ErrorCode watchDevice(
                    DeviceWatchRequest watchRequest
            ) throws RemoteException {
                Parcel data =
                        Parcel.obtain();
                Parcel reply =
                        Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (watchRequest != null) {
                        data.writeInt(1);
                        watchRequest.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean transacted =
                            this.mRemote.transact(
                                    TRANSACTION_watchDevice, data,
                                    reply, 0);
                    if (!transacted && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl()
                                .watchDevice(watchRequest);
                    } else {
                        reply.readException();
                        return reply.readInt() != 0
                                ? ErrorCode.CREATOR.createFromParcel(reply)
                                : null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public ErrorCode unwatchDevice(
                    DeviceUnwatchRequest unwatchRequest
            ) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (unwatchRequest != null) {
                        data.writeInt(1);
                        unwatchRequest.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean transacted =
                            this.mRemote.transact(
                                    TRANSACTION_unwatchDevice,
                                    data, reply, 0);
                    if (!transacted && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl()
                                .unwatchDevice(unwatchRequest);
                    } else {
                        reply.readException();
                        return reply.readInt() != 0
                                ? ErrorCode.CREATOR.createFromParcel(reply) : null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public ErrorCode syncWithCloud() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean transacted =
                            this.mRemote.transact(
                                    TRANSACTION_syncWithCloud, data,
                                    reply, 0);
                    if (!transacted && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().syncWithCloud();
                    } else {
                        reply.readException();
                        return reply.readInt() != 0
                                ? ErrorCode.CREATOR.createFromParcel(reply) : null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void clearAllLocalBleDevices() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 1 is IBinder.FLAG_ONEWAY and the reply is null, so this returns without
                    // waiting for the service, and no exception from the service reaches the
                    // caller.
                    boolean transacted = this.mRemote.transact(
                            TRANSACTION_clearAllLocalBleDevices, data, null, 1);
                    if (!transacted && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().clearAllLocalBleDevices();
                    }
                } finally {
                    data.recycle();
                }
            }

            public boolean checkServiceUsable() throws RemoteException {
                Parcel data =
                        Parcel.obtain();
                Parcel reply =
                        Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean transacted =
                            this.mRemote.transact(
                                    TRANSACTION_checkServiceUsable,
                                    data, reply, 0);
                    if (!transacted && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().checkServiceUsable();
                    } else {
                        reply.readException();
                        return reply.readInt() != 0;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }

    /**
     * Implementation that does nothing: every method returns null, false or nothing, and asBinder
     * returns null. It fits as an argument to setDefaultImpl when unhandled calls should quietly
     * yield empty results.
     */
    class Default implements IBleDeviceManager {
        @Override
        public ErrorCode registerBleDevice(BleDevice bleDevice) throws RemoteException {
            return null;
        }

        @Override
        public ErrorCode unregisterBleDevice(String macAddress) throws RemoteException {
            return null;
        }

        @Override
        public List<BleDevice> getBleDevices(DeviceFilter filter) throws RemoteException {
            return null;
        }

        @Override
        public ErrorCode watchDevice(DeviceWatchRequest watchRequest) throws RemoteException {
            return null;
        }

        @Override
        public ErrorCode unwatchDevice(DeviceUnwatchRequest unwatchRequest) throws RemoteException {
            return null;
        }

        @Override
        public ErrorCode syncWithCloud() throws RemoteException {
            return null;
        }

        @Override
        public void clearAllLocalBleDevices() throws RemoteException {

        }

        @Override
        public boolean checkServiceUsable() throws RemoteException {
            return false;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
