package com.hihonor.magicvoice.visibleoperate.setting;

/**
 * One page of the voice control introduction: its Lottie animation asset, title and description
 */
public class PagerItemBean {
    private final String animationPath;
    private final String title;
    private final String des;

    public PagerItemBean(String animationPath, String title, String des) {
        this.animationPath = animationPath;
        this.title = title;
        this.des = des;
    }

    public String getAnimationPath() {
        return animationPath;
    }

    public String getTitle() {
        return title;
    }

    public String getDes() {
        return des;
    }
}
