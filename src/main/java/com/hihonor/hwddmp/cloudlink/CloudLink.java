/*
 * Wraps a bound service connection for one named module and forwards cloud link requests to it.
 * bindCloudLink only starts an asynchronous bind; the service handle is stored, the module's
 * callback registered and isBound set when the system later calls onServiceConnected, and every
 * forwarding method checks isBound first. While unbound, each forwarding method only logs an error
 * and returns its default: null, false, or nothing. Remote failures are caught and logged, never
 * thrown to the caller. unbindCloudLink reverses the setup: it removes the module from the
 * service, then releases the bind.
 */
package com.hihonor.hwddmp.cloudlink;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.hwddmp.utils.LogUtil;
import com.hihonor.hwddmp.utils.NearbyBindUtils;

public class CloudLink {
    private static final String TAG = "CloudLink";
    private static final String REMOTE_EXCEPTION = "RemoteException: ";
    /**
     * Set only in onServiceConnected; the forwarding methods use it only while isBound is true.
     */
    private ICloudLinkService mCloudLinkService = null;
    private CloudLinkCallback mCallback;
    private Context mContext;
    /**
     * isBound tracks a live connection and isBindRequested tracks a successful bindService call;
     * they differ between a bind request and its connection, and after the service disconnects
     * while the bind is still held.
     */
    private boolean isBound = false;
    private boolean isBindRequested = false;
    private String moduleName;
    private String clientId;

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            LogUtil.i(TAG, moduleName + " Bind service success");
            // isBound is set before the callback is registered, so if addCallback throws, the
            // error is only logged, mCallback.onServiceConnected is skipped, and the forwarding
            // methods still treat the service as bound.
            isBound = true;
            mCloudLinkService = ICloudLinkService.Stub.asInterface(service);
            try {
                mCloudLinkService.addCallback(moduleName, mCallback);
                mCallback.onServiceConnected();
            } catch (RemoteException e) {
                LogUtil.e(TAG, REMOTE_EXCEPTION + e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared; mCloudLinkService keeps its old handle, but the forwarding
            // methods stop using it because they check isBound.
            isBound = false;
            LogUtil.i(TAG,"Service disconnect");
            try {
                mCallback.onServiceDisconnected();
            } catch (RemoteException e) {
                LogUtil.e(TAG, REMOTE_EXCEPTION + e.getMessage());
            }
        }
    };

    public CloudLink(Context context, String module, CloudLinkCallback callback) {
        LogUtil.i(TAG, "Call constructor for module:  " + module);
        moduleName = module;
        mContext = context;
        mCallback = callback;
        // The context's getApplicationContext must return an Application, or this cast throws
        // ClassCastException.
        LogUtil.setApplication((Application) context.getApplicationContext());
        LogUtil.setIsDebug(true);
    }

    /**
     * Bind cloud link module service
     */
    public void bindCloudLink() {
        LogUtil.i(TAG, "Call bind for module: " + moduleName);
        // The action string plus the package returned by NearbyBindUtils make the intent explicit;
        // BIND_AUTO_CREATE starts the service if it is not already running.
        Intent intent = new Intent("com.hihonor.hwddmp.cloudlink.CloudLinkService");
        intent.setPackage(NearbyBindUtils.getPackageName(mContext));
        boolean bindRes =
            mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        // True means only that the bind was requested; the connection arrives later through
        // mServiceConnection, so a call made right after this still sees isBound false and is
        // dropped.
        if (bindRes) {
            isBindRequested = true;
            LogUtil.i(TAG, "Bind cloud link");
        } else {
            LogUtil.e(TAG, "Bind cloud link fail");
        }
    }

    /**
     * Unbind cloud link module service
     */
    public void unbindCloudLink() {
        LogUtil.i(TAG, "Call unbind for module: " + moduleName);
        // removeModule runs before unbindService, while the service handle is still connected; a
        // failure there is logged and the unbind still goes ahead.
        if (isBound) {
            try {
                mCloudLinkService.removeModule(moduleName);
            } catch (RemoteException e) {
                LogUtil.e(TAG, REMOTE_EXCEPTION + e.getMessage());
            }
            isBound = false;
        } else {
            LogUtil.e(TAG, moduleName + " unbindCloudLink: Service haven't bound yet");
        }
        // unbindService is skipped unless bindService succeeded, because unbinding a connection
        // that was never bound throws IllegalArgumentException; clearing the flag also makes a
        // second unbindCloudLink call do nothing but log.
        if (isBindRequested) {
            mContext.unbindService(mServiceConnection);
            isBindRequested = false;
        }
    }

    /**
     * Link to cloud
     *
     * @param serverUri Short link address
     * @param secretKey Key
     * @param callback Callback
     */
    public void connect(String serverUri, String secretKey, ActionCallback callback) {
        LogUtil.i(TAG, "Call connect for module:  " + moduleName);
        if (isBound) {
            // Clears the identity of any incoming binder caller on this thread so the service sees
            // this process's own identity; the finally block restores it even if the call throws.
            // Every forwarding method below repeats this pattern.
            long token = Binder.clearCallingIdentity();
            try {
                mCloudLinkService.connect(moduleName, serverUri, secretKey, callback);
            } catch (RemoteException e) {
                LogUtil.e(TAG, REMOTE_EXCEPTION + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(token);
            }
        } else {
            LogUtil.e(TAG, moduleName + " Service haven't bound yet");
        }
    }

    /**
     * Obtain local Device Id
     *
     * @return Device Id
     */
    public String getLocalDevId() {
        LogUtil.i(TAG, "Call getlogcaldevid for module:  " + moduleName);
        // Stays null when unbound or when the remote call throws, so a null result does not tell
        // the caller which case occurred.
        String devId = null;
        if (isBound) {
            long token = Binder.clearCallingIdentity();
            try {
                devId = mCloudLinkService.getLocalDevId();
            } catch (RemoteException e) {
                LogUtil.e(TAG, REMOTE_EXCEPTION + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(token);
            }
        } else {
            LogUtil.e(TAG, moduleName + " getLocalDevId: Service haven't bound yet");
        }
        return devId;
    }

    /**
     * Disconnect with cloud
     *
     * @param callback Callback
     */
    public void disconnect(ActionCallback callback) {
        LogUtil.i(TAG, "Call disconnect for module:  " + moduleName);
        if (isBound) {
            long token = Binder.clearCallingIdentity();
            try {
                mCloudLinkService.disconnect(moduleName, callback);
            } catch (RemoteException e) {
                LogUtil.e(TAG, REMOTE_EXCEPTION + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(token);
            }
        } else {
            LogUtil.e(TAG, moduleName + " disconnect: Service haven't bound yet");
        }
    }

    /**
     * Check whether the cloud link service reports a connection
     *
     * @return whether it is connected
     */
    public boolean isConnected() {
        LogUtil.i(TAG, "Call isconnected for module:  " + moduleName);
        // False comes back when the service reports no connection, when unbound, or when the call
        // throws; the result alone cannot tell these apart.
        boolean isConnected = false;
        if (isBound) {
            long token = Binder.clearCallingIdentity();
            try {
                isConnected = mCloudLinkService.isConnected();
            } catch (RemoteException e) {
                LogUtil.e(TAG, REMOTE_EXCEPTION + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(token);
            }
        } else {
            LogUtil.e(TAG, moduleName + " isConnected: Service haven't bound yet");
        }
        return isConnected;
    }

    /**
     * Publish message
     *
     * @param topic    Topic published
     * @param payload  Message payload
     * @param qos      QoS
     * @param callback Callback
     */
    public void publish(String topic, byte[] payload, int qos, ActionCallback callback) {
        LogUtil.i(TAG, "Call publish for module:  " + moduleName);
        if (isBound) {
            long token = Binder.clearCallingIdentity();
            try {
                // Topic, payload and qos are passed to the service as given; no checks on them are
                // made here.
                mCloudLinkService.publish(topic, payload, qos, callback);
            } catch (RemoteException e) {
                LogUtil.e(TAG, REMOTE_EXCEPTION + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(token);
            }
        } else {
            LogUtil.e(TAG, moduleName + " publish: Service haven't bound yet");
        }
    }

    /**
     * Subscribe topic
     *
     * @param topicFilter Topic filter
     * @param qos         QoS
     * @param callback    Callback
     */
    public void subscribe(String topicFilter, int qos, ActionCallback callback) {
        LogUtil.i(TAG, "Call subscribe for module:  " + moduleName);
        if (isBound) {
            long token = Binder.clearCallingIdentity();
            try {
                mCloudLinkService.subscribe(moduleName, topicFilter, qos, callback);
            } catch (RemoteException e) {
                LogUtil.e(TAG, REMOTE_EXCEPTION + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(token);
            }
        } else {
            LogUtil.e(TAG, moduleName + " subscribe: Service haven't bound yet");
        }
    }

    /**
     * Subscribe topics
     *
     * @param topicFilters Topic filters
     * @param qos          QoS for each topic filter
     * @param callback     Callback
     */
    public void subscribe(String[] topicFilters, int[] qos, ActionCallback callback) {
        LogUtil.i(TAG, "Call subscribearray for module:  " + moduleName);
        if (isBound) {
            long token = Binder.clearCallingIdentity();
            try {
                // Both arrays are sent as given, with qos[i] meant for topicFilters[i]; no length
                // check is made on this side.
                mCloudLinkService.subscribeArray(moduleName, topicFilters, qos, callback);
            } catch (RemoteException e) {
                LogUtil.e(TAG, REMOTE_EXCEPTION + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(token);
            }
        } else {
            LogUtil.e(TAG, moduleName + " subscribeArray: Service haven't bound yet");
        }
    }

    /**
     * Unsubscribe topic
     *
     * @param topicFilter Topic filter
     * @param callback    Callback
     */
    public void unsubscribe(String topicFilter, ActionCallback callback) {
        LogUtil.i(TAG, "Call unsubscribe for module:  " + moduleName);
        if (isBound) {
            long token = Binder.clearCallingIdentity();
            try {
                mCloudLinkService.unsubscribe(moduleName, topicFilter, callback);
            } catch (RemoteException e) {
                LogUtil.e(TAG, REMOTE_EXCEPTION + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(token);
            }
        } else {
            LogUtil.e(TAG, moduleName + " unsubscribe: Service haven't bound yet");
        }
    }

    /**
     * Unsubscribe topics
     *
     * @param topicFilters Topic filters
     * @param callback     Callback
     */
    public void unsubscribe(String[] topicFilters, ActionCallback callback) {
        LogUtil.i(TAG, "Call unsubscribearray for module:  " + moduleName);
        if (isBound) {
            long token = Binder.clearCallingIdentity();
            try {
                mCloudLinkService.unsubscribeArray(moduleName, topicFilters, callback);
            } catch (RemoteException e) {
                LogUtil.e(TAG, REMOTE_EXCEPTION + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(token);
            }
        } else {
            LogUtil.e(TAG, moduleName + " unsubscribeArray: Service haven't bound yet");
        }
    }

    /**
     * Set secret key
     *
     * @param secretKey Secret key
     */
    public void setDevSecret(String secretKey) {
        LogUtil.i(TAG, "Call setdevsecret for module:  " + moduleName);
        if (isBound) {
            long token = Binder.clearCallingIdentity();
            try {
                // Only the key is forwarded; unlike connect, no module name goes with it.
                mCloudLinkService.setDevSecret(secretKey);
            } catch (RemoteException e) {
                LogUtil.e(TAG, REMOTE_EXCEPTION + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(token);
            }
        } else {
            LogUtil.e(TAG, moduleName + " "  + "setDevSecret: Service haven't bound yet");
        }
    }

    /**
     * Set short link address
     *
     * @param uri Short link address
     */
    public boolean setServerUri(String uri) {
        LogUtil.i(TAG, "setServerUri: called by: " + moduleName);
        // False covers three cases: not bound, the remote call threw, or the service itself
        // returned false.
        boolean serverUri = false;
        if (isBound) {
            long token = Binder.clearCallingIdentity();
            try {
                serverUri = mCloudLinkService.setServerUri(uri);
            } catch (RemoteException e) {
                LogUtil.e(TAG, REMOTE_EXCEPTION + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(token);
            }
        } else {
            LogUtil.e(TAG, " setServerUri: Service haven't bound by " + moduleName);
        }
        return serverUri;
    }

    public boolean setTestValue(int value) {
        LogUtil.i(TAG, "setTestValue: called by: " + moduleName);
        // Same defaults as setServerUri: false when unbound or when the remote call throws.
        boolean testvalue = false;
        if (isBound) {
            long token = Binder.clearCallingIdentity();
            try {
                testvalue = mCloudLinkService.setTestValue(value);
            } catch (RemoteException e) {
                LogUtil.e(TAG, REMOTE_EXCEPTION + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(token);
            }
        } else {
            LogUtil.e(TAG, " setTestValue: Service haven't bound by " + moduleName);
        }
        return testvalue;
    }

}
