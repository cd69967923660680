package com.hihonor.aipluginengine.risk;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hihonor.aipluginengine.risk.remote.DetectResult;

/**
 * Risk Service Client
 */
public class RiskServiceClient {
    /**
     * Modes must stay contiguous, because init and detect accept exactly the inclusive range
     * MODE_MIN to MODE_MAX.
     */
    public static final int MODE_ALL = 0;

    public static final int MODE_BASE = 1;

    public static final int MODE_RULE = 2;

    public static final int MODE_ONLY_CUS_RULE = 3;

    /**
     * min mode is ALL.
     */
    public static final int MODE_MIN = 0;

    /**
     * max mode is CUS RULE.
     */
    public static final int MODE_MAX = 3;

    private static final String TAG = RiskServiceClient.class.getSimpleName();

    /**
     * init sets this even when connectService returns false. Only destroy clears it.
     */
    private boolean isInit = false;

    private RiskServiceConnectCallback riskServiceConnectCallback;

    private boolean isModel;

    /**
     * Check whether the link to the risk detection APK service is successful.
     *
     * @return true: connection succeeded; false: failed to connect. if isInit == false it means not initialized.
     */
    public boolean hasConnected() {
        // The manager is a shared singleton, so its connection alone is not enough. This client
        // must also have been initialized and not destroyed.
        return isInit && RiskServiceClientManager.getInstance().hasConnected();
    }

    /**
     * Initialize the risk detection client.
     * Initialization succeeds only when the client is linked to the risk detection APK service.
     *
     * @param model                       Whether the service should initialize its detection model.
     * @param riskServiceConnectCallback  Service connection callbacks after the risk detection client has been used to
     *                                    connect to the APK service.
     * @return Whether the request is submitted; true:submission succeeded, false submission failed.
     * @deprecated use init(Context context, int mode,RiskServiceConnectCallback riskServiceConnectCallback) instead
     */
    @Deprecated
    public boolean init(Context context, boolean model, RiskServiceConnectCallback riskServiceConnectCallback) {
        if (context == null || riskServiceConnectCallback == null) {
            LogUtil.error(TAG, "context and serviceConnectCallback should not be null.");
            return false;
        }
        // State is set before connectService is called, and it stays set even if that call returns
        // false.
        this.isModel = model;
        this.riskServiceConnectCallback = riskServiceConnectCallback;
        this.isInit = true;
        LogUtil.debug(TAG, "init,boolean model:" + model);
        return RiskServiceClientManager.getInstance().connectService(this, context);
    }

    /**
     * Initialize the risk detection client.
     * Initialization succeeds only when the client is linked to the risk detection APK service.
     *
     * @param mode                        Risk detection mode, from MODE_MIN to MODE_MAX.
     * @param riskServiceConnectCallback  Service connection callbacks after the risk detection client has been used to
     *                                    connect to the APK service.
     * @return Whether the request is submitted; true:submission succeeded, false submission failed.
     */
    public boolean init(Context context, int mode, RiskServiceConnectCallback riskServiceConnectCallback) {
        if (context == null || riskServiceConnectCallback == null) {
            LogUtil.error(TAG, "context and serviceConnectCallback should not be null.");
            return false;
        }
        if (mode < MODE_MIN || mode > MODE_MAX) {
            LogUtil.error(TAG, "the mode does not meet the standard");
            return false;
        }
        // Only MODE_ALL and MODE_BASE request the model. For example, MODE_RULE (2) gives false.
        this.isModel = mode == MODE_ALL || mode == MODE_BASE;
        this.riskServiceConnectCallback = riskServiceConnectCallback;
        this.isInit = true;
        LogUtil.debug(TAG, "init,int mode:" + mode);
        return RiskServiceClientManager.getInstance().connectService(this, context);
    }

    /**
     * Sends isModel as last set by init. Only RemoteException is caught.
     */
    void initRisk() {
        try {
            RiskServiceClientManager.getInstance().getRiskServiceApi().initRisk(isModel);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "detect initRisk error: " + e);
        }
    }

    public RiskServiceConnectCallback getServiceConnectCallback() {
        return this.riskServiceConnectCallback;
    }

    /**
     * Disconnect from the risk detection APK service.
     */
    public void destroy() {
        // A null callback means init never succeeded or destroy already ran, so a repeated call
        // only logs a warning.
        if (riskServiceConnectCallback == null) {
            LogUtil.warning(TAG, "risk service is already destroyed.");
            return;
        }
        RiskServiceClientManager.getInstance().disconnectService(this);
        this.isInit = false;
        this.riskServiceConnectCallback = null;
    }


    /**
     * Perform risk detection.
     *
     * @param businessIdentity Analytical request
     * @param data             Risk data
     * @param mode             mode
     * @return risk detection result, or null on failure
     */
    public DetectResult detect(String businessIdentity, String data, int mode) {
        LogUtil.info(TAG, "detect risk start");
        // Checks run in this order, and each failure returns null, just as a RemoteException does.
        // Callers cannot tell these causes apart.
        if (!hasConnected()) {
            LogUtil.error(TAG, "client is not init or service is unbind");
            return null;
        }

        if (TextUtils.isEmpty(data)) {
            LogUtil.error(TAG, "input is null");
            return null;
        }

        if (TextUtils.isEmpty(businessIdentity)) {
            LogUtil.error(TAG, "businessIdentity is null");
            return null;
        }

        if (mode < MODE_MIN || mode > MODE_MAX) {
            LogUtil.error(TAG, "the mode does not meet the standard");
            return null;
        }

        // The data content is logged as "x", so it never reaches the log.
        LogUtil.debug(TAG, "detect," + "businessId:" + businessIdentity + ",data:x,mode:" + mode);
        try {
            DetectResult result = RiskServiceClientManager.getInstance()
                    .getRiskServiceApi()
                    .detectRisk(businessIdentity, data, mode);
            LogUtil.info(TAG, "detect risk end.");
            return result;
        } catch (RemoteException e) {
            LogUtil.error(TAG, "detect risk error: " + e);
            return null;
        }
    }

    /**
     * Perform risk detection.
     *
     * @param data Risk data
     * @return risk detection result, or null on failure
     * @deprecated use detect(String businessIdentity, String data, int mode) instead
     */
    @Deprecated
    public DetectResult detect(String data) {
        LogUtil.info(TAG, "detect risk start");
        if (!hasConnected()) {
            LogUtil.error(TAG, "client is not init or service is unbind");
            return null;
        }

        // Unlike the newer overload, empty data returns null without logging anything.
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        try {
            // This call sends no business identity and no mode.
            DetectResult result = RiskServiceClientManager.getInstance().getRiskServiceApi().detect(data);
            LogUtil.info(TAG, "detect risk end.");
            return result;
        } catch (RemoteException e) {
            LogUtil.error(TAG, "detect risk error: " + e);
            return null;
        }
    }
}
