package com.hihonor.magicvoice.visibleoperate.setting;

/**
 * One row of the voice command list: its view type, title, summary and card group
 */
public class ListTypeItem {
    private final String title;
    private final String summary;
    private final int type;
    private final int groupId;

    /**
     * Row with a title only
     *
     * @param title title
     * @param type view type, see SettingAdapter
     * @param groupId card group
     */
    public ListTypeItem(String title, int type, int groupId) {
        this(title, "", type, groupId);
    }

    /**
     * Row with a title and a summary
     *
     * @param title title
     * @param summary summary
     * @param type view type, see SettingAdapter
     * @param groupId card group
     */
    public ListTypeItem(String title, String summary, int type, int groupId) {
        this.title = title;
        this.summary = summary;
        this.type = type;
        this.groupId = groupId;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public int getType() {
        return type;
    }

    public int getGroupId() {
        return groupId;
    }
}
