package com.hihonor.magicvoice.phonebase.hos.bean;

/**
 * hos资源bizData中categoryList的一项：描述、资源类型和布局信息
 *
 */
public class Category {
    private String categoryDesc;
    private String resourceType;
    private LayoutInfo layoutInfo;

    public String getCategoryDesc() {
        return categoryDesc;
    }

    public String getResourceType() {
        return resourceType;
    }

    public LayoutInfo getLayoutInfo() {
        return layoutInfo;
    }

    /**
     * 布局信息
     */
    public static class LayoutInfo {
        private int layoutType;

        public int getLayoutType() {
            return layoutType;
        }
    }
}
