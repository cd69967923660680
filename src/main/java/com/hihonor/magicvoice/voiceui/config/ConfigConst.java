package com.hihonor.magicvoice.voiceui.config;

/**
 * 云端配置的key列表
 */
public class ConfigConst {
    /**
     * 首页推荐问句区域的切换间隔
     */
    public static final String CONFIG_CHIPS_INTERVAL = "require_chips_interval";

}
