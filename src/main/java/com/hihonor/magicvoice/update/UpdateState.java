/*
 * Status codes returned by the provider's start-update call, each constant paired with an int. of
 * maps an int back to its constant and falls back to INVALID for unknown values.
 */
package com.hihonor.magicvoice.update;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 更新状态
 */
public enum UpdateState {
    /**
     * 开始更新
     */
    BEGIN_UPDATE(0),
    /**
     * 不用更新
     */
    NO_NEED_UPDATE(1),
    /**
     * 参数错误
     */
    WRONG_PARAMS(2),
    /**
     * 正在更新
     */
    UPDATING(3),
    /**
     * 断网
     */
    NO_NETWORK(4),
    /**
     * 空间不足
     */
    STORAGE_FULL(5),
    /**
     * 无效状态
     */
    INVALID(-1);

    private static final Map<Integer, UpdateState> UPDATE_STATE_MAP;

    static {
        // Built once from values(). Collectors.toMap throws on a duplicate key, so each constant's
        // value must stay unique.
        UPDATE_STATE_MAP = Collections.unmodifiableMap(Arrays.stream(UpdateState.values()).collect(
            Collectors.toMap(updateState -> updateState.value, updateState -> updateState)));
    }

    private final int value;

    UpdateState(int value) {
        this.value = value;
    }

    /**
     * 获取当前状态对应的值
     *
     * @return 当前状态值
     */
    public int getValue() {
        return value;
    }

    /**
     * 由值获取升级状态
     *
     * @param value 值
     * @return UpdateState 具体状态
     */
    public static UpdateState of(int value) {
        // Unknown values fall back to INVALID; for example, of(7) and of(-1) both return INVALID.
        UpdateState updateState = UPDATE_STATE_MAP.get(value);
        if (updateState == null) {
            return INVALID;
        }
        return updateState;
    }
}
