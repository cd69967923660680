/*
 * Converts resource models fetched from the server into UniModel chip entries, one per input
 * model, in the same order. Each entry is filled from base info, from launch info (fixed position,
 * weight, highlight, biz code) and from the skill or agent content chosen by resource type.
 * Present info then fills any name, prompt or icon still empty, and square brackets are stripped
 * from prompts. A model without base info still yields an entry, with only generateFilterReason
 * applied. generateDeviceInfo builds a small JSON object holding the udid.
 */
package com.hihonor.magicvoice.voiceui.util;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.hos.bean.AgentInfoModel;
import com.hihonor.magicvoice.phonebase.hos.bean.BaseInfoModel;
import com.hihonor.magicvoice.phonebase.hos.bean.LaunchInfoModel;
import com.hihonor.magicvoice.phonebase.hos.bean.MagicResourceModel;
import com.hihonor.magicvoice.phonebase.hos.bean.MaterialContent;
import com.hihonor.magicvoice.phonebase.hos.bean.PositionInfoModel;
import com.hihonor.magicvoice.phonebase.hos.bean.PresentInfo;
import com.hihonor.magicvoice.phonebase.hos.bean.SkillInfoModel;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.voiceui.bean.chips.UniModel;

import java.util.ArrayList;
import java.util.List;

/** HosUtil */
public class HosUtil {
    private static final String TAG = "HosUtil";

    /**
     * Example: an index weight of 5 on a highlighted chip becomes a priority of 10005.
     */
    private static final int HIGHLIGHT_BASE_PRIORITY = 10000; // 优先级：高亮位大于其他，基准值：10000

    public static List<UniModel> parseModels(List<MagicResourceModel> magicResourceModels) {
        // Defaults to not chips-first, so the present-info icon fallback applies.
        return parseModels(magicResourceModels, false);
    }

    /**
     * parseModels
     *
     * @param magicResourceModels magicResourceModels
     * @param showChipsFirst showChipsFirst
     * @return list
     */
    public static List<UniModel> parseModels(
            List<MagicResourceModel> magicResourceModels, boolean showChipsFirst) {
        List<UniModel> result = new ArrayList<>();
        // Null or empty input gives a new empty mutable list, never null.
        if (magicResourceModels == null || magicResourceModels.isEmpty()) {
            return result;
        }

        for (MagicResourceModel magicResourceModel : magicResourceModels) {
            UniModel uniModel = new UniModel();
            BaseInfoModel baseInfo = magicResourceModel.getBaseInfo();
            // Without base info, launch info and content are skipped too, leaving the entry mostly
            // empty.
            if (baseInfo != null) {
                uniModel.setMaterialId(baseInfo.getMaterialId());
                uniModel.setMaterialFormat(baseInfo.getMaterialFormat());
                String resourceType = baseInfo.getResourceType();
                uniModel.setResourceType(resourceType);
                uniModel.setServiceUid(baseInfo.getServiceUid());

                // launchInfo 相关属性，例如：优先级 weight
                fillUniModelWithLaunchInfo(uniModel, magicResourceModel.getLaunchInfo());

                fillUniModelWithSkillOrAgent(
                        uniModel, magicResourceModel, resourceType, showChipsFirst);
            }
            MvLog.debug(TAG, "model: " + uniModel);
            // Runs for every entry, including ones without base info.
            uniModel.generateFilterReason();
            result.add(uniModel);
        }
        return result;
    }

    private static void fillUniModelWithLaunchInfo(
            UniModel uniModel, LaunchInfoModel launchInfoModel) {
        if (launchInfoModel == null) {
            return;
        }
        PositionInfoModel positionInfoModel = launchInfoModel.getPositionInfo();
        if (positionInfoModel != null) {
            uniModel.setFixedPosition(positionInfoModel.getExpectIndex());
            // Set before the highlight check, so the bonus is added on top of the index weight.
            // Without position info, the bonus is added to UniModel's existing priority.
            uniModel.setPriority(positionInfoModel.getIndexWeight());
        }

        JsonObject extInfo = launchInfoModel.getExtBizInfo();
        if (extInfo != null) {
            // 取 isHighlight 字段的值
            JsonElement highLightElement = extInfo.get("isHighlight");
            // Only a primitive whose string form is "1" counts, so both the string "1" and the
            // number 1 match, while true does not. If extBizInfo is absent, the highlight flag is
            // not touched.
            if (highLightElement != null && highLightElement.isJsonPrimitive()
                    && "1".equals(highLightElement.getAsString())) {
                uniModel.setHighLight(true);
                uniModel.setPriority(uniModel.getPriority() + HIGHLIGHT_BASE_PRIORITY);
            } else {
                uniModel.setHighLight(false);
            }
        }
        // Set even when position and ext info are missing.
        uniModel.setChipType(launchInfoModel.getBizCode());
    }

    private static void fillUniModelWithSkillOrAgent(
            UniModel uniModel,
            MagicResourceModel magicResourceModel,
            String resourceType,
            boolean showChipsFirst) {
        // Any other resource type, including null, is treated as a skill.
        if ("agent_service".equals(resourceType)) { // agent
            AgentInfoModel agentInfoModel = magicResourceModel.getAgentInfo();
            if (agentInfoModel != null) {
                fillUniModelWithContent(
                        uniModel,
                        agentInfoModel.getMaterialContent(),
                        agentInfoModel.getPresentInfo(),
                        showChipsFirst);
            }
        } else { // skill
            SkillInfoModel skillInfoModel = magicResourceModel.getSkillInfo();
            if (skillInfoModel != null) {
                fillUniModelWithContent(
                        uniModel,
                        skillInfoModel.getMaterialContent(),
                        skillInfoModel.getPresentInfo(),
                        showChipsFirst);
            }
        }

        // The agent id is copied whenever agent base info exists, whatever the resource type.
        AgentInfoModel agentInfoModel = magicResourceModel.getAgentInfo();
        if (agentInfoModel != null && agentInfoModel.getAgentBaseInfo() != null) {
            String sysAgentId = agentInfoModel.getAgentBaseInfo().getSysAgentId();
            uniModel.setAgentId(sysAgentId);
        }
    }

    private static void fillUniModelWithContent(
            UniModel uniModel,
            MaterialContent materialContent,
            PresentInfo presentInfo,
            boolean showChipsFirst) {
        if (uniModel == null) {
            return;
        }
        if (materialContent != null) {
            uniModel.setIcon(materialContent.getLogo());
            uniModel.setName(materialContent.getText());
            uniModel.setPrompt(materialContent.getPrompt());
        }
        if (presentInfo != null) {
            // Fallback order: material content first, present info second.
            if (TextUtils.isEmpty(uniModel.getName())) {
                uniModel.setName(presentInfo.getServiceName());
                MvLog.debug(TAG, "fillUniModelWithContent -> last, name: " + uniModel.getName());
            }
            // Only the first example question is used, and only when the prompt is still empty.
            if (TextUtils.isEmpty(uniModel.getPrompt())
                    && presentInfo.getExamplesOfQuestions() != null
                    && !presentInfo.getExamplesOfQuestions().isEmpty()) {
                PresentInfo.ExamplesOfQuestion questionModel =
                        presentInfo.getExamplesOfQuestions().get(0);
                if (questionModel != null) {
                    uniModel.setPrompt(questionModel.getQuestion());
                    MvLog.debug(TAG, "fillUniModelWithContent -> last, prompt: " + uniModel.getPrompt());
                }
            }
            // With showChipsFirst true, the icon stays empty if the material content gave none.
            if (!showChipsFirst && TextUtils.isEmpty(uniModel.getIcon())) {
                // 非气泡优先时补充图标
                uniModel.setIcon(presentInfo.getIconUrl());
                MvLog.debug(TAG, "fillUniModelWithContent -> last, icon: " + uniModel.getIcon());
            }
        }
        String prompt = uniModel.getPrompt();
        if (!TextUtils.isEmpty(prompt)) {
            // 去掉[ ]符号
            prompt = prompt.replace("[", "").replace("]", "");
            uniModel.setPrompt(prompt);
        }
    }

    /**
     * 生成设备信息
     *
     * @return 设备信息
     */
    public static JsonObject generateDeviceInfo() {
        JsonObject deviceInfo = new JsonObject();
        deviceInfo.addProperty("udid", IaUtils.getUdid());
        return deviceInfo;
    }
}
