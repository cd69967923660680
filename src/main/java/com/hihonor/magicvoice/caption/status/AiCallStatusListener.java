package com.hihonor.magicvoice.caption.status;

/**
 * Aicall listener
 *
 */
public interface AiCallStatusListener {
    /**
     * 进入AiCall会话时回调
     */
    void onAiCallEnter();

    /**
     * 退出AiCall会话时回调
     */
    void onAiCallExit();
}
