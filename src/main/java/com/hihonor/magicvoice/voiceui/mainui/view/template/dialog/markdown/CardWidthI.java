package com.hihonor.magicvoice.voiceui.mainui.view.template.dialog.markdown;

/**
 * card width
 *
 */
public interface CardWidthI {
    /**
     * 设置卡片长度
     * @param width 卡片长度 整数位长度，或者match_parent
     */
    void setDialogCardWidth(int width);
}
