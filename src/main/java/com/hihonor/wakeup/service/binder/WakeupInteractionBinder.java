/*
 * Exposes the wakeup interaction AIDL interface, which lets a client manage the sound-trigger
 * model and drive recognition on HonorWakeupProcessor. getInterface hands out the one stub built
 * in the constructor. The stub keeps the processor in a WeakReference, so each call first resolves
 * it and does nothing once the processor has been collected. Model calls go to
 * SoundTriggerManagerEx under the fixed WakeUpConstants.MODEL_UUID, while recognition and tuning
 * calls pass straight to the processor.
 */
package com.hihonor.wakeup.service.binder;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;

import com.hihonor.android.media.soundtrigger.SoundTriggerManagerEx;
import com.hihonor.magicvoice.wakeup.IWakeupInteraction;
import com.hihonor.magicvoice.wakeup.util.Logger;
import com.hihonor.magicvoice.wakeup.util.WakeUpConstants;
import com.hihonor.wakeup.service.processor.HonorWakeupProcessor;

import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 * 唤醒交互服务提供接口
 */
public class WakeupInteractionBinder implements WakeupBinder {
    private static final String TAG = "WakeupInteractionBinder";

    private IWakeupInteraction mInterface;

    public WakeupInteractionBinder(HonorWakeupProcessor mWakeupProcessor) {
        this.mInterface = new WakeupInteractionImpl(mWakeupProcessor);
    }

    @Override
    public IBinder getInterface(Context context) {
        context.getPackageManager().getNameForUid(Binder.getCallingUid());
        return mInterface.asBinder();
    }

    private static class WakeupInteractionImpl extends IWakeupInteraction.Stub {
        private WeakReference<HonorWakeupProcessor> mRef;

        WakeupInteractionImpl(HonorWakeupProcessor processor) {
            mRef = new WeakReference<>(processor);
        }

        @Override
        public void doEnroll(byte[] data) {
            Logger.info(TAG, "doEnroll");
            Optional.ofNullable(mRef.get()).ifPresent(processor -> {
                // The enrolment bytes are wrapped with the fixed model and vendor UUIDs, and
                // doUnEnroll deletes by that same MODEL_UUID.
                SoundTriggerManagerEx manager = SoundTriggerManagerEx.getInstance(processor.getContext());
                manager.updateModel(SoundTriggerManagerEx.Model
                    .create(WakeUpConstants.MODEL_UUID, WakeUpConstants.VENDOR_UUID, data));
            });
        }

        @Override
        public void doUnEnroll() {
            Logger.info(TAG, "doUnEnroll");
            Optional.ofNullable(mRef.get()).ifPresent(processor -> {
                SoundTriggerManagerEx manager = SoundTriggerManagerEx.getInstance(processor.getContext());
                manager.deleteModel(WakeUpConstants.MODEL_UUID);
            });
        }

        @Override
        public void startRecognition(boolean isConfigModifyFlag) {
            Logger.info(TAG,  "startRecognition, isEnrolled:" + isConfigModifyFlag);
            Optional.ofNullable(mRef.get()).ifPresent(processor -> {
                // A true flag resets the processor before recognition starts, while false starts
                // recognition on the current state without a reset.
                if (isConfigModifyFlag) {
                    processor.reset();
                }

                processor.startRecognition();
            });
        }

        @Override
        public void stopRecognition() {
            Logger.info(TAG, "stopRecognition");
            // The same null-safe forwarding as the other calls, written as a method reference.
            Optional.ofNullable(mRef.get()).ifPresent(HonorWakeupProcessor::stopRecognition);
        }

        @Override
        public void setSensitivityParameter(String sensitivity) {
            Logger.info(TAG, "setSensitivityParameter, param:" + sensitivity);
            // The sensitivity string is passed on unparsed, and the processor decides how to read
            // it.
            Optional.ofNullable(mRef.get()).ifPresent(processor -> processor.setSensitivity(sensitivity));
        }

        @Override
        public void setAsrExecStatus(boolean asrExecStatus) {
            Logger.info(TAG, "setAsrExecStatus:" + asrExecStatus);
            // Only forwarded here; any effect of the ASR status lies in the processor.
            Optional.ofNullable(mRef.get()).ifPresent(processor -> processor.setAsrExecStatus(asrExecStatus));
        }
    }
}
