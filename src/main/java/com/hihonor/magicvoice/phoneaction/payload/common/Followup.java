/*
 * State for multi-turn dialogue: candidate options, whether the user denied, confirmed or
 * selected, and the selected numbers as strings. Lists stay null until set and flags stay false.
 * CalendarMessenger holds one of these, and this toString prints every field so the nested state
 * shows up in its output.
 */
package com.hihonor.magicvoice.phoneaction.payload.common;

import java.util.List;

/**
 * 多轮对话参数实体类。
 *
 */
public class Followup {

    /**
     * 候选会话列表。
     */
    private List<String> candidateList;

    /**
     * 判断条件是否被拒绝。
     */
    private boolean isDeny;

    /**
     *  判断是否是确认对话。
     */
    private boolean isConfirm;

    /**
     *  判断是否选择了对话。
     */
    private boolean isSelect;

    /**
     *  用于确定选择对话的索引。
     */
    private List<String> selectNum;

    public List<String> getCandidateList() {
        return candidateList;
    }

    public void setCandidateList(List<String> candidateList) {
        this.candidateList = candidateList;
    }

    public boolean isDeny() {
        return isDeny;
    }

    public void setDeny(boolean deny) {
        isDeny = deny;
    }

    public boolean isConfirm() {
        return isConfirm;
    }

    public void setConfirm(boolean confirm) {
        isConfirm = confirm;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public List<String> getSelectNum() {
        return selectNum;
    }

    public void setSelectNum(List<String> selectNum) {
        // Selection numbers are kept as strings, so a choice such as "2" is not parsed into an
        // index here.
        this.selectNum = selectNum;
    }

    @Override
    public String toString() {
        return "Followup{"
            + "candidateList=" + candidateList
            + ", isDeny=" + isDeny
            + ", isConfirm=" + isConfirm
            + ", isSelect=" + isSelect
            + ", selectNum=" + selectNum
            + '}';
    }
}
