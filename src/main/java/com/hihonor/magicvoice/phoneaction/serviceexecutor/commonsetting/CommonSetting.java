/*
 * Payload describing one generic setting request: the intent name, the item to act on, raw call
 * parameters, a title and the responses to return. isParamEmpty tells whether the two fields
 * needed to act are present.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.commonsetting;

import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.hihonor.magicvoice.phoneaction.payload.common.CommonResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用设置项
 *
 */
public class CommonSetting extends Payload {

    /**
     * 意图名称
     */
    public String intentName;

    /**
     * 意图参数
     */
    public String callParams;

    /**
     * 设置项名称
     */
    public String itemName;

    /**
     * 设置title
     */
    public String settingTitle;

    /**
     * 返回值
     */
    public List<CommonResponse> responses = new ArrayList<>();

    /**
     * 获取意图参数
     *
     * @return 意图参数
     */
    public String getCallParams() {
        return callParams;
    }

    /**
     * 获取意图名
     *
     * @return 意图名
     */
    public String getIntentName() {
        return intentName;
    }

    /**
     * 获取设置项名称
     *
     * @return 设置项名称
     */
    public String getItemName() {
        return itemName;
    }

    /**
     * 获取返回值
     *
     * @return 返回值
     */
    public List<CommonResponse> getResponses() {
        return responses;
    }

    /**
     * 获取设置Title
     *
     * @return 设置Title
     */
    public String getSettingTitle() {
        return settingTitle;
    }

    /**
     * True when intentName or itemName is null or empty; callParams and settingTitle are not
     * checked, so a request with only those two fields set counts as complete.
     */
    public boolean isParamEmpty() {
        return TextUtils.isEmpty(intentName) || TextUtils.isEmpty(itemName);
    }

    /**
     * 设置意图名
     *
     * @param intentName 意图名
     */
    public void setIntentName(String intentName) {
        this.intentName = intentName;
    }

    /**
     * setItemName
     *
     * @param itemName itemName
     */
    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}
