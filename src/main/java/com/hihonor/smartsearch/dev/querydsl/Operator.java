/*
 * Two match operators; Gson writes them lowercase and also reads uppercase forms.
 */
package com.hihonor.smartsearch.dev.querydsl;

import com.google.gson.annotations.SerializedName;

public enum Operator {
    @SerializedName(value = "and", alternate = "AND")
    And,
    @SerializedName(value = "or", alternate = "OR")
    Or
}
