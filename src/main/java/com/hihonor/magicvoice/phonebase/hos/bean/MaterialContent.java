package com.hihonor.magicvoice.phonebase.hos.bean;

/**
 * hos资源中materialContent的数据类型：图标、文字和提示语
 *
 */
public class MaterialContent {
    private String logo;
    private String text;
    private String prompt;

    public String getLogo() {
        return logo;
    }

    public String getText() {
        return text;
    }

    public String getPrompt() {
        return prompt;
    }
}
