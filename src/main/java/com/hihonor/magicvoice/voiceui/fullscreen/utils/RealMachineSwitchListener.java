package com.hihonor.magicvoice.voiceui.fullscreen.utils;

/**
 * RealMachineSwitchListener
 *
 */
public interface RealMachineSwitchListener {

  /** ask success. */
  void onSuccess();

  /** ask fail. */
  void onFail();
}
