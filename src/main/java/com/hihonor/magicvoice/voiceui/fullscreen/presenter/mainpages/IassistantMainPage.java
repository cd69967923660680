package com.hihonor.magicvoice.voiceui.fullscreen.presenter.mainpages;

import android.content.Context;
import android.graphics.Bitmap;

import com.hihonor.magicvoice.voiceui.fullscreen.fragment.ResizeKeyboardBackground;
import com.hihonor.magicvoice.voiceui.fullscreen.interaction.api.FsPageInterface;
import com.hihonor.magicvoice.voiceui.fullscreen.presenter.top.TopContract;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.presenter.content.ContentContract;
import com.hihonor.magicvoice.voiceui.util.ObjectContent;

/** Interface applicable to the voice assistant and dialog page */
public interface IassistantMainPage extends FsPageInterface {

  /**
   * Indicates whether the page needs to be initialized.
   *
   * @param isNeedInit initialization parameter
   */
  void initView(boolean isNeedInit);

  /**
   * How fragment is initialized.
   *
   * @param from initial slot
   * @param object component content
   */
  void initWithData(String from, ObjectContent.TransResultNotifyBean<ViewEntry> object);

  /**
   * Set the window background.
   *
   * @param context context
   * @param bitmap bitmap
   */
  void setBackground(Context context, Bitmap bitmap);

  /** Set the keyboard background listener. */
  void setmKeyboardBackgroundListener();

  /**
   * get keyboard listener
   *
   * @return ResizeKeyboardBackground
   */
  ResizeKeyboardBackground getmKeyboardBackgroundListener();

  /** Updates view content. */
  void updateContentView();

  /** For dialog to view content update. */
  void notifyExtraViewEntryChanged();

  /** Sets the page display state. */
  void resetPageReadyCondition();

  /** onDestroy */
  void onDestroy();

  /**
   * get content view
   *
   * @return ContentContract.View
   */
  ContentContract.View getContentView();

  /** onStop */
  void onStop();

  /** onResume */
  void onResume();

  /**
   * get IA top presenter
   *
   * @return TopContract.Presenter
   */
  TopContract.Presenter getTopPresenter();

  /** to Dialog Content */
  default void toDialogContent() {
    // not needed to do default
  }
}
