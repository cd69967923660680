/*
 * Pairs the feedback page with its presenter: the view hands the presenter an Intent to submit,
 * and the presenter reports back through submitSuccess or submitFail.
 */
package com.hihonor.magicvoice.voiceui.setting.feedback;

import android.content.Intent;

import com.hihonor.magicvoice.voiceui.mainui.presenter.BasePresenter;
import com.hihonor.magicvoice.voiceui.mainui.view.BaseView;

/**
 * 反馈页面的契约类
 */

public interface FeedbackContract {
    interface Presenter extends BasePresenter {
        void submitFeedbackContent(Intent intent, boolean shouldUpload);
    }

    interface View extends BaseView<Presenter> {
        void submitSuccess();

        void submitFail();
    }
}
