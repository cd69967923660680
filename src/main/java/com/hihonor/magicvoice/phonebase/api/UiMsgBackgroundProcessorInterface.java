package com.hihonor.magicvoice.phonebase.api;

import com.hihonor.magicvoice.phonebase.sdkframe.message.UiMsgProcessorInterface;

/**
 * ui接口，用于直接处理一些单纯在VA后台工作的行为
 */
public interface UiMsgBackgroundProcessorInterface extends UiMsgProcessorInterface {
}
