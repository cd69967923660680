/*
 * Immutable-looking value holder built by StartFlowManager through chained setters and read by
 * other code through public getters; only updateNeedSafeMode can be changed outside the package.
 * It is Parcelable, with fields written in writeToParcel and read back by the Parcel constructor
 * in exactly the same order, so the two lists must change together.
 */
package com.hihonor.magicvoice.startup;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 启动参数
 */
public class StartParams implements Parcelable
{
    // MagicVoiceActivity是否已经销毁
    private boolean isLastActivityFinish;

    /**
     * The final decision after all blocking conditions, which may differ from orgAutoRecord below.
     */
    private boolean isAutoRecord;

    /**
     * Set from StopBtnStatusManager reporting state 0 at build time.
     */
    private boolean isTaskDoing;

    private boolean isInSkillDialog;

    private boolean isInMicUsing;

    /**
     * The value returned by StartFlowManager.getStartMode; 0 when unset.
     */
    private int startMode;

    /**
     * The auto-record value before the activity, task and mic conditions are applied.
     */
    private boolean orgAutoRecord;

    /**
     * Fields not set by a builder keep these empty-string defaults.
     */
    private String tabName = "";

    private String gallery = "";

    private String originText = "";

    /**
     * Stays null in an instance built only with the bare constructor;
     * StartFlowManager.getStartParam always sets a Bundle.
     */
    private Bundle extraStartParams;

    private boolean isOneShotOrCloseTalk;

    /**
     * Holds the keyguard-locked state at build time; while true, a running task does not block
     * recording.
     */
    private boolean needSafeMode;

    /**
     * Package-private, so only classes in this package can build instances; others obtain them by
     * unparcelling.
     */
    StartParams() {

    }

    /**
     * Each boolean except needSafeMode is read as one byte, non-zero meaning true, matching the
     * writes in writeToParcel.
     */
    protected StartParams(Parcel in) {
        isLastActivityFinish = in.readByte() != 0;
        isAutoRecord = in.readByte() != 0;
        isTaskDoing = in.readByte() != 0;
        isInSkillDialog = in.readByte() != 0;
        isInMicUsing = in.readByte() != 0;
        startMode = in.readInt();
        orgAutoRecord = in.readByte() != 0;
        tabName = in.readString();
        gallery = in.readString();
        originText = in.readString();
        extraStartParams = in.readBundle();
        // needSafeMode alone uses the Parcel boolean methods, which exist only from API level 29;
        // its read and write must stay paired.
        needSafeMode = in.readBoolean();
        isOneShotOrCloseTalk = in.readByte() != 0;
    }

    /**
     * Parcelable types need this public static field so the framework can rebuild instances from a
     * Parcel.
     */
    public static final Creator<StartParams> CREATOR =
            new Creator<StartParams>() {
                @Override
                public StartParams createFromParcel(Parcel in) {
                    return new StartParams(in);
                }

                @Override
                public StartParams[] newArray(int size) {
                    // Returns an array of nulls; the framework fills in the elements.
                    return new StartParams[size];
                }
            };

    public boolean isAutoRecord() {
        return isAutoRecord;
    }

    /**
     * Setters return this so StartFlowManager can build an instance in one chained expression.
     */
    StartParams setAutoRecord(boolean autoRecord) {
        isAutoRecord = autoRecord;
        return this;
    }

    public boolean isTaskDoing() {
        return isTaskDoing;
    }

    StartParams setTaskDoing(boolean taskDoing) {
        isTaskDoing = taskDoing;
        return this;
    }

    public boolean isInSkillDialog() {
        return isInSkillDialog;
    }

    StartParams setInSkillDialog(boolean inSkillDialog) {
        isInSkillDialog = inSkillDialog;
        return this;
    }

    public boolean isInMicUsing() {
        return isInMicUsing;
    }

    StartParams setInMicUsing(boolean inMicUsing) {
        isInMicUsing = inMicUsing;
        return this;
    }

    public int getStartMode() {
        return startMode;
    }

    StartParams setStartMode(int startMode) {
        this.startMode = startMode;
        return this;
    }

    public boolean isLastActivityFinish() {
        return isLastActivityFinish;
    }

    StartParams setLastActivityFinish(boolean lastActivityFinish) {
        isLastActivityFinish = lastActivityFinish;
        return this;
    }

    public String getTabName() {
        return tabName;
    }

    StartParams setTabName(String tabName) {
        this.tabName = tabName;
        return this;
    }

    public String getGallery() {
        return gallery;
    }

    StartParams setGallery(String gallery) {
        this.gallery = gallery;
        return this;
    }

    public boolean isOrgAutoRecord() {
        return orgAutoRecord;
    }

    StartParams setOrgAutoRecord(boolean orgAutoRecord) {
        this.orgAutoRecord = orgAutoRecord;
        return this;
    }

    public String getOriginText() {
        return originText;
    }

    StartParams setOriginText(String originText) {
        this.originText = originText;
        return this;
    }

    public Bundle getExtraStartParams() {
        return extraStartParams;
    }

    StartParams setExtraStartParams(Bundle extraStartParams) {
        this.extraStartParams = extraStartParams;
        return this;
    }

    public boolean isNeedSafeMode() {
        return needSafeMode;
    }

    /**
     * The only public mutator, so code outside this package can change the safe-mode flag after
     * construction.
     */
    public StartParams updateNeedSafeMode(boolean needSafeMode) {
        this.needSafeMode = needSafeMode;
        return this;
    }

    public boolean isOneShotOrCloseTalk() {
        return isOneShotOrCloseTalk;
    }

    StartParams setOneShotOrCloseTalk(boolean oneShotOrCloseTalk) {
        isOneShotOrCloseTalk = oneShotOrCloseTalk;
        return this;
    }

    @Override
    public String toString() {
        // Includes every field, so a logged instance shows the complete decision inputs.
        return "StartParams{"
                + "isLastActivityFinish=" + isLastActivityFinish
                + ", isAutoRecord=" + isAutoRecord
                + ", isTaskDoing=" + isTaskDoing
                + ", isInSkillDialog=" + isInSkillDialog
                + ", isInMicUsing=" + isInMicUsing
                + ", startMode=" + startMode
                + ", orgAutoRecord=" + orgAutoRecord
                + ", tabName='" + tabName + '\''
                + ", gallery='" + gallery + '\''
                + ", originText='" + originText + '\''
                + ", extraStartParams='" + extraStartParams + '\''
                + ", isOneShotOrCloseTalk=" + isOneShotOrCloseTalk
                + ", needSafeMode='" + needSafeMode + '\''
                + '}';
    }

    @Override
    public int describeContents() {
        // Returns 0, declaring no file descriptors among the written contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the Parcel constructor; reordering any line shifts every
        // later field when the object is read back.
        dest.writeByte((byte) (isLastActivityFinish ? 1 : 0));
        dest.writeByte((byte) (isAutoRecord ? 1 : 0));
        dest.writeByte((byte) (isTaskDoing ? 1 : 0));
        dest.writeByte((byte) (isInSkillDialog ? 1 : 0));
        dest.writeByte((byte) (isInMicUsing ? 1 : 0));
        dest.writeInt(startMode);
        dest.writeByte((byte) (orgAutoRecord ? 1 : 0));
        dest.writeString(tabName);
        dest.writeString(gallery);
        dest.writeString(originText);
        dest.writeBundle(extraStartParams);
        dest.writeBoolean(needSafeMode);
        dest.writeByte((byte) (isOneShotOrCloseTalk ? 1 : 0));
    }
}
