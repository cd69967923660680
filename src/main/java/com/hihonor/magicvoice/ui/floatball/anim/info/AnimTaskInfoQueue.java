/*
 * Groups animation tasks in a list and tags the group as SINGLE or MULTI.
 */
package com.hihonor.magicvoice.ui.floatball.anim.info;

import java.util.List;

/**
 * 动画队列
 */
public class AnimTaskInfoQueue {
    /**
     * These are the two tag values. isSingle compares only against SINGLE.
     */
    public static final int SINGLE = 1;
    public static final int MULTI = 2;

    private List<AnimTaskInfo> animTaskInfoList;

    private int tag;

    public AnimTaskInfoQueue(List<AnimTaskInfo> animTaskInfoList, int tag) {
        this.animTaskInfoList = animTaskInfoList;
        this.tag = tag;
    }

    public List<AnimTaskInfo> getAnimTaskInfoList() {
        return animTaskInfoList;
    }

    public void setAnimTaskInfoList(List<AnimTaskInfo> animTaskInfoList) {
        this.animTaskInfoList = animTaskInfoList;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * A null list counts as empty, the same as a list with no items.
     */
    public boolean isEmpty() {
        return animTaskInfoList == null || animTaskInfoList.isEmpty();
    }

    @Override
    public String toString() {
        return "AnimTaskInfoQueue{" + "list=" + animTaskInfoList + ", tag=" + tag + '}';
    }

    /**
     * Any tag other than SINGLE counts as not single, including MULTI and any other number.
     */
    public boolean isSingle() {
        return tag == SINGLE;
    }
}
