/*
 * Gson reads and writes each constant as the lowercase string in its SerializedName annotation.
 */
package com.hihonor.smartsearch.dev.querydsl;

import com.google.gson.annotations.SerializedName;

public enum ZeroTermsQuery {

    /**
     * 返回{@code match_all}查询（返回所有记录）
     */
    @SerializedName(value = "all")
    All,
    /**
     * 不返回文档
     */
    @SerializedName(value = "none")
    None
}
