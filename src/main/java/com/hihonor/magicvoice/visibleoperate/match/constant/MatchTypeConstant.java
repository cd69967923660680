/*
 * Integer codes for a match result outcome: success, no content, and no hit on the announced
 * content.
 */
package com.hihonor.magicvoice.visibleoperate.match.constant;

/**
 * 屏显按钮播报匹配结果标识 常量类
 *
 */
public class MatchTypeConstant {
    public static final int TYPE_SUCCESS = 0;

    /**
     * 没有内容。
     */
    public static final int TYPE_NO_CONTENT = 101;

    /**
     * 没有命中播报内容。
     */
    public static final int TYPE_FAIL = 201;

    private MatchTypeConstant() {
    }
}
