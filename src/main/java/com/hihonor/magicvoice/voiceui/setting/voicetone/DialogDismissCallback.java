package com.hihonor.magicvoice.voiceui.setting.voicetone;

/**
 * Receives the clicked row position from SpeakerChooseDialogAdapter, on both the radio-button and
 * the whole-row click.
 */
public interface DialogDismissCallback {

    /**
     * 选中某一项时回调
     *
     * @param currentPosition 当前位置
     */
    void onSelectItem(int currentPosition);
}
