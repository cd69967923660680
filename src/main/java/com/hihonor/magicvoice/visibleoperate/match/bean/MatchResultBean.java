/*
 * Immutable result record built through the nested Builder. Each field is serialized under its
 * SerializedName key. The private constructor copies every Builder field once, so a built bean
 * cannot change afterwards through its own API, while the Builder can still be reused to build
 * further beans.
 */
package com.hihonor.magicvoice.visibleoperate.match.bean;

import android.graphics.Rect;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * 屏显按钮播报匹配结果bean
 *
 */
public class MatchResultBean {
    @SerializedName("resultType")
    private final int resultType;            // 匹配结果标识

    @SerializedName("orderType")
    private final int orderType;             // 执行包含的指令类型

    @SerializedName("successText")
    private final String successText;        // 匹配成功文案

    @SerializedName("successRect")
    private final Rect successRect;      // 匹配成功的区域

    @SerializedName("textRect")
    private final Rect textRect;

    @SerializedName("errorText")
    private final String errorText;          // 匹配失败文案

    @SerializedName("viewId")
    private final String viewId;             // 匹配到的页面控件id

    /**
     * The serialized key is "clickable", not the field name "isClickable", so JSON readers must
     * use that key.
     */
    @SerializedName("clickable")
    private final boolean isClickable;       // 控件是否支持点击

    @SerializedName("params")
    private final JsonObject params;         // 其它参数

    /**
     * Fields are assigned by reference, so the Rect and JsonObject held here are the same objects
     * the Builder holds and are not copies.
     */
    private MatchResultBean(MatchResultBean.Builder builder) {
        resultType = builder.resultType;
        orderType = builder.orderType;
        successText = builder.successText;
        successRect = builder.successRect;
        textRect = builder.textRect;
        errorText = builder.errorText;
        viewId = builder.viewId;
        isClickable = builder.isClickable;
        params = builder.params;
    }

    public int getResultType() {
        return resultType;
    }

    public int getOrderType() {
        return orderType;
    }

    public String getSuccessText() {
        return successText;
    }

    public Rect getSuccessRect() {
        return successRect;
    }

    public Rect getTextRect() {
        return textRect;
    }

    public String getErrorText() {
        return errorText;
    }

    public String getViewId() {
        return viewId;
    }

    public boolean isClickable() {
        return isClickable;
    }

    public JsonObject getParams() {
        return params;
    }

    /**
     * Any setter left uncalled leaves its field at the Java default: 0 for the ints, false for
     * isClickable and null for the Rects, Strings and params. Each setter returns this so calls
     * can be chained before build().
     */
    public static class Builder {
        private int resultType;

        private int orderType;

        private String successText;

        private Rect successRect;

        private Rect textRect;

        private String errorText;

        private String viewId;

        private boolean isClickable;

        private JsonObject params;

        public Builder setResultType(int resultType) {
            this.resultType = resultType;
            return this;
        }

        public Builder setOrderType(int orderType) {
            this.orderType = orderType;
            return this;
        }

        public Builder setSuccessText(String successText) {
            this.successText = successText;
            return this;
        }

        public Builder setSuccessRect(Rect successRect) {
            this.successRect = successRect;
            return this;
        }

        public Builder setTextRect(Rect textRect) {
            this.textRect = textRect;
            return this;
        }

        public Builder setErrorText(String errorText) {
            this.errorText = errorText;
            return this;
        }

        public Builder setViewId(String viewId) {
            this.viewId = viewId;
            return this;
        }

        /**
         * Unlike the other setters this one is named isClickable, not setClickable; it still
         * returns the Builder for chaining.
         */
        public Builder isClickable(boolean isClickable) {
            this.isClickable = isClickable;
            return this;
        }


        public Builder setParams(JsonObject params) {
            this.params = params;
            return this;
        }

        /**
         * Each call creates a new bean from the Builder's current values, so building twice yields
         * two beans that share the same Rect and JsonObject references.
         */
        public MatchResultBean build() {
            return new MatchResultBean(this);
        }
    }
}
