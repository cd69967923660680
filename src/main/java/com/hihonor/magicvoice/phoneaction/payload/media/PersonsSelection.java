/*
 * Holds one person-selection step. It records the command, the chosen persons as a single string,
 * display text, a task id, whether the choice was made by voice, and a control command. It does
 * not extend Payload, and its toString prints all six fields.
 */
package com.hihonor.magicvoice.phoneaction.payload.media;

/**
 * 人物选择
 */
public class PersonsSelection {
    /**
     * 指令
     */
    private String command;

    /**
     * 选择的人物
     */
    private String persons;

    /**
     * 提示内容
     */
    private String displayText;

    /**
     * 任务id
     */
    private String taskId;

    /**
     * 是否语音选择，是:true,否:false
     */
    private boolean isVoiceSelected;

    /**
     * 控制命令
     */
    private String personVoiceControl;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    /**
     * persons is one string rather than a list, so the way several people are packed into it is up
     * to the caller that sets it.
     */
    public String getPersons() {
        return persons;
    }

    public void setPersons(String persons) {
        this.persons = persons;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * A new instance holds false until setVoiceSelected is called with true.
     */
    public boolean isVoiceSelected() {
        return isVoiceSelected;
    }

    public void setVoiceSelected(boolean voiceSelected) {
        isVoiceSelected = voiceSelected;
    }

    public String getPersonVoiceControl() {
        return personVoiceControl;
    }

    public void setPersonVoiceControl(String personVoiceControl) {
        this.personVoiceControl = personVoiceControl;
    }

    @Override
    public String toString() {
        // Only isVoiceSelected is printed without quotes, for example isVoiceSelected=false. The
        // five string fields appear quoted, as in command='...', and show 'null' when unset.
        return "PersonsSelection{" +
            "command='" + command + '\'' +
            ", persons='" + persons + '\'' +
            ", displayText='" + displayText + '\'' +
            ", taskId='" + taskId + '\'' +
            ", isVoiceSelected=" + isVoiceSelected +
            ", personVoiceControl='" + personVoiceControl + '\'' +
            '}';
    }
}
