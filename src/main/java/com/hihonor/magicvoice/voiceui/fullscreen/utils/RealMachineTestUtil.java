package com.hihonor.magicvoice.voiceui.fullscreen.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessage;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessageBus;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEvent;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.storage.MemoryCache;

/** Exclusive Method */
public class RealMachineTestUtil {
  /** URL scheme prefix */
  public static final String HTTPS = "https://";
  /** Failed feedback code on the real machine */
  public static final int REAL_MACHINE_FAIL_CODE = -1;
  /** The callback code was successfully switched to the real machine. */
  public static final int CODE_SWITCH_REALMACHINE_SUCCESS = 0;
  /** The callback code of the actual machine request failed to be switched */
  public static final int CODE_SWITCH_REALMACHINE_FAIL = 2;
  /** The timer duration expires */
  public static final int CODE_COUNT_DOWN_TIME_OUT = 3;

  /** Successful feedback code on the real machine */
  public static final int REAL_MACHINE_SUCCESS_CODE = 0;

  /**
   * REAL_MACHINE_* codes are feedback results and CODE_* codes are switch callback results. Both
   * families use 0 for success.
   */
  private static final String TAG = "RealMachineTestUtil";

  private static final String REAL_MACHINE_DOMAIN_NAME = "real_machine_domain_name";
  /**
   * Callers can pass this instead of null. Its callbacks only log.
   */
  public static final RealMachineSwitchListener DEFAULT_EMPTY_LISTENER =
      new RealMachineSwitchListener() {
        @Override
        public void onSuccess() {
          MvLog.warn(TAG, "default empty listener onSuccess");
        }

        @Override
        public void onFail() {
          MvLog.warn(TAG, "default empty listener onFail");
        }
      };

  private RealMachineTestUtil() {}

  /**
   * Returns the current state type.
   *
   * @return isInRealMachineMode true represents the state of the real machine
   */
  public static boolean isInRealMachineMode() {
    // The cast assumes a Boolean under this key; setRealMachineMode is the only writer shown. With
    // no entry the default is false.
    return (boolean) MemoryCache.get("isInRealMachineMode", false);
  }

  /**
   * Sets the real machine device status.
   *
   * @param isInRealMachineMode True is the real machine.
   */
  public static void setRealMachineMode(boolean isInRealMachineMode) {
    MemoryCache.put("isInRealMachineMode", isInRealMachineMode);
  }

  /**
   * Sets the real machine domain name.
   *
   * @param domainName domainName
   */
  public static void setDomainName(String domainName) {
    // Persisted in APP_SP, apart from the mode flag, which lives in MemoryCache.
    PlatformAppMgr.Storage.APP_SP.set(REAL_MACHINE_DOMAIN_NAME, domainName);
  }

  /**
   * Get the real machine domain name.
   *
   * @return domainName
   */
  public static String getDomainName() {
    // A non-empty value from getTrsDomainName takes precedence. Otherwise the stored preference is
    // returned.
    String trsDomainName = getTrsDomainName();
    if (!TextUtils.isEmpty(trsDomainName)) {
      return trsDomainName;
    }
    return PlatformAppMgr.Storage.APP_SP.getString(REAL_MACHINE_DOMAIN_NAME);
  }

  /**
   * Enters the real machine test mode.
   *
   * @param domainName domainName
   * @param clientrsCallBack clientrsCallBack
   */
  public static void enterRealMachineTestMode(
      String domainName, RealMachineSwitchListener clientrsCallBack) {
    // An empty domain returns without calling clientrsCallBack.
    if (TextUtils.isEmpty(domainName)) {
      MvLog.warn(TAG, "enterRealMachineTestMode domainName empty");
      return;
    }
    MvLog.debug(TAG, "enterRealMachineTestMode");
    // HTTPS is prepended, so domainName is expected to be a bare host with no scheme.
    String asDomainName = HTTPS + domainName;
    Bundle bundle = new Bundle();
    bundle.putString("asDomainName", asDomainName);
  }

  /**
   * Exits the real machine test mode.
   *
   * @param clientrsCallBack clientrsCallBack
   */
  public static void exitRealMachineTestMode(RealMachineSwitchListener clientrsCallBack) {
    Bundle bundle = new Bundle();
    bundle.putString("asDomainName", "");
  }

  /** Clear real machine test status. */
  public static void clearRealMachineTesStatus() {
    MvLog.debug(TAG, "clearRealMachineTesStatus");
    RealMachineCountDown.getInstance().cancelTimer();
    // The flag is cleared before the UI message is posted, so receivers of REAL_MACHINE_TEST that
    // query isInRealMachineMode already see false.
    setRealMachineMode(false);
    sendRealMachineTesUiMessage(false);
  }

  /**
   * Send a message to the voice UI module to start or end the test.
   *
   * @param isInRealMachine isInRealMachine
   */
  public static void sendRealMachineTesUiMessage(boolean isInRealMachine) {
    VaMessageBus.postMessage(
        VaUnitName.VOICE_UI,
        new VaMessage(VaEvent.REAL_MACHINE_TEST, isInRealMachine));
  }

  public static String getTrsDomainName() {
    return "";
  }
}
