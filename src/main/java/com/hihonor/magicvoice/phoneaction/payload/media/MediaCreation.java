/*
 * Carries media-creation state as a Payload in thirteen string fields. These cover the command,
 * display and origin text, entity info, previous intent, task id, action, template type and id,
 * material-update info, two time values and operation info. Every field starts null and is set and
 * read through its own accessor pair with no validation. toString prints all of them on one line.
 */
package com.hihonor.magicvoice.phoneaction.payload.media;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

public class MediaCreation extends Payload {
    /**
     * All values, including entityInfo, updateMaterialInfo and operationInfo, are kept as plain
     * strings; any structure inside them is left to whoever builds or reads them.
     */
    private String command;
    private String displayText;
    private String entityInfo;
    private String originText;
    private String lastIntent;
    private String taskId;
    private String action;
    private String templateType;
    private String templateId;
    private String updateMaterialInfo;
    private String timeAxis;
    private String timeRecent;
    private String operationInfo;

    public String getLastIntent() {
        return lastIntent;
    }

    /**
     * The parameter is named intent, but it writes lastIntent, which getLastIntent reads back.
     */
    public void setLastIntent(String intent) {
        this.lastIntent = intent;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public String getEntityInfo() {
        return entityInfo;
    }

    public void setEntityInfo(String entityInfo) {
        this.entityInfo = entityInfo;
    }

    public String getOriginText() {
        return originText;
    }

    public void setOriginText(String originText) {
        this.originText = originText;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getUpdateMaterialInfo() {
        return updateMaterialInfo;
    }

    public void setUpdateMaterialInfo(String updateMaterialInfo) {
        this.updateMaterialInfo = updateMaterialInfo;
    }

    public String getTimeAxis() {
        return timeAxis;
    }

    public void setTimeAxis(String timeAxis) {
        this.timeAxis = timeAxis;
    }

    public String getTimeRecent() {
        return timeRecent;
    }

    public void setTimeRecent(String timeRecent) {
        this.timeRecent = timeRecent;
    }

    public String getOperationInfo() {
        return operationInfo;
    }

    public void setOperationInfo(String operationInfo) {
        this.operationInfo = operationInfo;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so an unset field prints as 'null', the same as
        // the literal text null. For example, command "play" with the rest unset gives
        // MediaCreation{command='play', displayText='null', and so on up to operationInfo='null'}.
        return "MediaCreation{" +
            "command='" + command + '\'' +
            ", displayText='" + displayText + '\'' +
            ", entityInfo='" + entityInfo + '\'' +
            ", originText='" + originText + '\'' +
            ", lastIntent='" + lastIntent + '\'' +
            ", taskId='" + taskId + '\'' +
            ", action='" + action + '\'' +
            ", templateType='" + templateType + '\'' +
            ", templateId='" + templateId + '\'' +
            ", updateMaterialInfo='" + updateMaterialInfo + '\'' +
            ", timeAxis='" + timeAxis + '\'' +
            ", timeRecent='" + timeRecent + '\'' +
            ", operationInfo='" + operationInfo + '\'' +
            '}';
    }
}
