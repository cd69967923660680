package com.hihonor.magicvoice.voiceui.fullscreen.utils;

import android.os.CountDownTimer;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;

/**
 * Enters the real machine device and automatically exits the real machine devicetimer after the
 * specified timer
 *
 */
public class RealMachineCountDown {
  private static final String TAG = "RealMachineCountDown";

  /**
   * 1000 * 60 * 30 = 1,800,000 ms, i.e. 30 minutes.
   */
  private static final long DEFAULT_TIME = 1000 * 60 * 30;

  /**
   * Read and written only inside COMMON_HANDLER posts, so all access is serialised on that
   * handler's thread.
   */
  private CountDownTimer timer = null;
  private CountDownFinishListener countDownFinishListener;

  private RealMachineCountDown() {}

  /**
   * Set the countdown finish listener.
   *
   * @param countDownFinishListener listener
   */
  public void listener(CountDownFinishListener countDownFinishListener) {
    this.countDownFinishListener = countDownFinishListener;
  }

  /**
   * Enables the default timer after entering the machine.
   */
  public void startTimer() {
    MvLog.debug(TAG, "startTimer");
    startTimer(DEFAULT_TIME);
  }

  /**
   * Enable timer.
   *
   * @param millis Timer duration
   */
  public void startTimer(final long millis) {
    // cancelTimer and the creation below are posted to the same handler, so they run in order. Any
    // earlier timer is therefore cancelled before the new one starts, and only one timer is live
    // at a time.
    cancelTimer();
    PlatformAppMgr.Tools.COMMON_HANDLER.post(
        () -> {
          // The timer is built inside the post so that CountDownTimer's internal handler binds to
          // COMMON_HANDLER's looper rather than the caller's thread.
          timer = createTimer(millis);
          timer.start();
        });
  }

  /** cancel timer */
  public void cancelTimer() {
    MvLog.debug(TAG, "cancelTimer");
    PlatformAppMgr.Tools.COMMON_HANDLER.post(
        () -> {
          if (timer != null) {
            timer.cancel();
            timer = null;
          }
        });
  }

  private CountDownTimer createTimer(long millis) {
    // The interval equals the duration, so ticks carry no progress and only onFinish matters.
    return new CountDownTimer(millis, millis) {
      @Override
      public void onTick(long millisUntilFinished) {
        // nothing to do on tick
      }

      @Override
      public void onFinish() {
        // The listener is read when the timer finishes, not when it starts, so a listener set
        // after startTimer still fires. With a null listener nothing happens.
        MvLog.debug(TAG, "onFinish countDownFinishListener=" + countDownFinishListener);
        if (countDownFinishListener != null) {
          countDownFinishListener.onFinish();
        }
      }
    };
  }

  /** CountDownFinishListener */
  public interface CountDownFinishListener {
    /** onFinish */
    void onFinish();
  }

  /** SingletonHolder */
  private static class SingletonHolder {
    /**
     * Holder idiom: the instance is created lazily and exactly once, on first getInstance call,
     * with thread safety provided by class initialisation.
     */
    private static final RealMachineCountDown INSTANCE = new RealMachineCountDown();
  }

  /**
   * getInstance
   *
   * @return instance
   */
  public static RealMachineCountDown getInstance() {
    return SingletonHolder.INSTANCE;
  }
}
