package com.hihonor.magicvoice.voiceui.fullscreen.presenter.top;

import android.content.Intent;

import com.hihonor.magicvoice.voiceui.mainui.presenter.BasePresenter;
import com.hihonor.magicvoice.voiceui.mainui.view.BaseView;

/**
 * Top Contract
 *
 */
public interface TopContract {
  /**
   * The View mirrors most Presenter calls: help, intelligent status, top visibility, toolbar
   * parameters and help-button state. A change to one side usually needs the same change on the
   * other.
   */
  interface View extends BaseView<Presenter> {

    /** Set a status icon to be displayed. */
    void showFeedbackStatus();

    /** openHelp */
    void openHelp();

    /** show Iassistant Status */
    void showIntelligentStatus();

    /** hide Iassistant Status */
    void hideIntelligentStatus();

    /** Set the top view visible or not. */
    void setTopVisible(boolean isVisible);

    /** Set the top view button visible or not. */
    void setToolBarParams(boolean isFullScreen);

    /** Set help button state. */
    void setHelpButtonState(boolean isFullScreen);

    /**
     * Driving mode switching.
     *
     * @param isOpenDriveMode true, open; false, close
     */
    void refreshDriveMode(boolean isOpenDriveMode);
  }

  /**
   * stop, onFragmentCreated and requestFeedbackStatus have no View counterpart. Feedback goes in
   * as an Intent here but comes out of the View only through showFeedbackStatus, which takes no
   * arguments.
   */
  interface Presenter extends BasePresenter {

    /** stop */
    void stop();

    /**
     * requestFeedbackStatus
     *
     * @param intent Feedback entry information
     */
    void requestFeedbackStatus(Intent intent);

    /** onFragmentCreated */
    void onFragmentCreated();

    /** openHelp */
    void openHelp();

    /** show Iassistant Status */
    void showIntelligentStatus();

    /** hide Iassistant Status */
    void hideIntelligentStatus();

    /**
     * Set the top view visible or not.
     *
     * @param isVisible Visible and not visible.
     */
    void setTopVisible(boolean isVisible);

    /** Set the top view button visible or not. */
    void setToolBarParams(boolean isFullScreen);

    /** Set help button state. */
    void setHelpButtonState(boolean isFullScreen);
  }
}
