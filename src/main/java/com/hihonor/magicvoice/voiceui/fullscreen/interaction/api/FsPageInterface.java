package com.hihonor.magicvoice.voiceui.fullscreen.interaction.api;

import androidx.fragment.app.Fragment;

/**
 * the interface of page in bottomContainer
 *
 */
public interface FsPageInterface {

  /**
   * Replace the fragment of the page at the bottom
   * @param replaceFragment target page of replacement
   * @param pageDataChangeType page refresh type
   */
  void replaceBottomFragment(Fragment replaceFragment, int pageDataChangeType);

  /**
   * notify Bottom Frag data or status
   *
   * @param pageDataChangeType page refresh type
   */
  void onBottomFragChanged(int pageDataChangeType);
}
