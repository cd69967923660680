package com.hihonor.magicvoice.voiceui.mainui.view;

import com.hihonor.magicvoice.voiceui.common.entity.params.ParamsToUiMsg;

/**
 * 消息路由器接口
 *
 */
public interface UiMsgRouterInterface {

    /**
     * 进行消息路由的方法
     *
     * @param params 精灵消息参数
     */
    void route(ParamsToUiMsg params);

    /**
     * 路由器功能名称的接口，告知VMs通信模块，是哪个路由器
     *
     * @return 该功能名称
     */
    String getName();
}
