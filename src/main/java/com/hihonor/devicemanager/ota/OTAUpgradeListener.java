package com.hihonor.devicemanager.ota;

/**
 * Update version information of the listener.
 */
public interface OTAUpgradeListener {

    /**
     *  Status of obtaining the new version.
     *
     * @param version new version status
     */
    void onMCUNewVersionChanged(DeviceVersion version);

    /**
     * OTA Automatic Upgrade Switch Status.
     *
     * @param status OTA automatic upgrade switch status
     */
    void onAutoOtaSwitchChanged(int status);

    /**
     * Obtains the new version status.
     *
     * @param version new version status
     */
    void onNewVersionChanged(DeviceVersion version);

    /**
     * download timeout.
     *
     * @param isTimeOut OTA download timed out
     */
    void onDownloadTimeoutChanged(int isTimeOut);

    /**
     * OTA Status.
     *
     * @param otaStatus OTA status
     */
    void onOtaStatusChanged(int otaStatus);

    /**
     * OTA progress.
     *
     * @param otaProgress OTA progress
     */
    void onOtaProgressChanged(int otaProgress);
}
