package com.hihonor.magicvoice.voiceui.mainui.presenter.floatmic;

import com.hihonor.aipluginengine.voiceservice.common.DisplayAsrPayload;
import com.hihonor.magicvoice.phonebase.bean.common.OperateChips;
import com.hihonor.magicvoice.voiceui.mainui.presenter.BasePresenter;
import com.hihonor.magicvoice.voiceui.mainui.view.adapter.entry.ChipsEntry;
import com.hihonor.magicvoice.voiceui.mainui.view.adapter.entry.WelcomeViewEntry;

import java.util.List;
import java.util.Map;

/**
 * FloatContract
 *
 */
public interface FloatContract {
    /**
     * View
     *
     */
    interface View {
        /**
         * handleText
         *
         * @param displayAsrPayload displayAsrPayload
         * @param isFinal isFinal
         */
        void handleText(DisplayAsrPayload displayAsrPayload, boolean isFinal);

        /**
         * setCloudChips
         *
         * @param chips chips
         */
        void setCloudChips(Map<String, List<OperateChips>> chips);

        /**
         * doShowChips
         *
         * @param chips chips
         */
        void doShowChips(ChipsEntry chips);

        /**
         * consumeFirstReading
         *
         * @return boolean
         */
        boolean consumeFirstReading();

        /**
         * setTouchFullscreenText
         *
         * @param isNeedFullScreenText isNeedFullScreenText
         */
        void setTouchFullscreenText(boolean isNeedFullScreenText);

        /**
         * doShowWelcomeCard
         *
         * @param welcomeViewEntry welcomeViewEntry
         */
        void doShowWelcomeCard(WelcomeViewEntry welcomeViewEntry);

        /**
         * shouldCreateCountDownTimer
         *
         * @return boolean
         */
        boolean shouldCreateCountDownTimer();

        /**
         * notifyVolumeChange
         *
         * @param volume volume
         */
        void notifyVolumeChange(int volume);

        /**
         * setEnterButtonVisiable
         *
         * @param isVisible isVisible
         */
        void setEnterButtonVisiable(boolean isVisible);

        /**
         * displayErrorToast
         *
         * @param errorCode errorCode
         */
        void displayErrorToast(int errorCode);
    }

    /**
     * Presenter
     *
     */
    interface Presenter extends BasePresenter {
        /**
         * destroy
         *
         */
        void destroy();

        /**
         * stop
         *
         */
        void stop();

        /**
         * consumeFirstReading
         *
         */
        void consumeFirstReading();

        /**
         * startRecognize
         *
         * @param requestId requestId
         */
        void startRecognize(String requestId);

        /**
         * setMicEnabled
         *
         * @param isEnabled isEnabled
         */
        void setMicEnabled(boolean isEnabled);

        /**
         * processSecuredScreenUnlocked
         *
         */
        void processSecuredScreenUnlocked();
    }
}
