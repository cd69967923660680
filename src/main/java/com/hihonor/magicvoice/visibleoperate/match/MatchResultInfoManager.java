/*
 * Static helpers for match results. A fixed table maps integer operation codes to operation names,
 * and lookups run in both directions. A match result's success rectangle is exposed only when the
 * result is clickable.
 */
package com.hihonor.magicvoice.visibleoperate.match;

import android.graphics.Rect;
import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.visibleoperate.match.bean.MatchResultBean;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * 匹配信息管理类
 */
public class MatchResultInfoManager {
    private static final String TAG = "MatchResultInfoManager";
    /**
     * Covers every code from 0 to 44 (45 entries), listed out of numeric order, and each name
     * appears once. Code 0 maps to "". The double-brace initialiser builds an anonymous HashMap
     * subclass that this class only reads.
     */
    private static final Map<Integer, String> ORDER_TYPE_ARRAY = new HashMap<Integer, String>() {
        {
            put(0, "");
            put(1, "open");
            put(2, "back");
            put(3, "home");
            put(4, "scrollLeft");
            put(5, "scrollRight");
            put(6, "scrollUp");
            put(7, "scrollDown");
            put(8, "longClick");
            put(9, "doubleClick");
            put(12, "openApp");
            put(13, "brightnessUp");
            put(14, "brightnessDown");
            put(26, "brightnessSetting");
            put(29, "brightnessJump");
            put(15, "volumeUp");
            put(16, "volumeDown");
            put(28, "volumeQuiet");
            put(27, "volumeSetting");
            put(30, "volumeJump");
            put(17, "play");
            put(18, "pause");
            put(19, "replay");
            put(10, "fastForward");
            put(11, "fastReverse");
            put(20, "xSpeed");
            put(21, "like");
            put(22, "collect");
            put(23, "follow");
            put(24, "next");
            put(25, "previous");
            put(31, "screenShot");
            put(32, "cancelFollow");
            put(33, "cancelLike");
            put(34, "selectVideoEpisode");
            put(35, "jumpVideoProgress");
            put(36, "increaseDefinition");
            put(37, "reduceDefinition");
            put(38, "setDefinition");
            put(39, "fullScreen");
            put(40, "closeFullScreen");
            put(41, "cancelCollect");
            put(42, "screenLock");
            put(43, "increaseSpeed");
            put(44, "reduceSpeed");
        }
    };

    private MatchResultInfoManager() {
    }

    /**
     * 获取匹配结果节点的位置信息
     *
     * @param matchResultBean 匹配结果
     * @return 节点的位置信息
     */
    public static Optional<Rect> getMatchResultRect(MatchResultBean matchResultBean) {
        if (matchResultBean == null) {
            return Optional.empty();
        }
        // A non-clickable result gives an empty Optional even when it carries a rectangle.
        if (!matchResultBean.isClickable()) {
            MvLog.error(TAG, "matchResultBean not clickable!");
            return Optional.empty();
        }
        return Optional.of(matchResultBean.getSuccessRect());
    }

    /**
     * Reverse lookup from operation name to code.
     */
    public static int getOrderType(String orderName) {
        return getOrderTypeKey(orderName);
    }

    /**
     * A linear scan over all entries. Names are distinct, so at most one key can match, and the
     * comparison is case-sensitive. Example: "scrollUp" gives 6, while "ScrollUp", "" or null give
     * 0, the same code as the empty name, so 0 means both "no operation" and "not found".
     */
    private static int getOrderTypeKey(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        for (Integer key : ORDER_TYPE_ARRAY.keySet()) {
            final String tempValue = ORDER_TYPE_ARRAY.get(key);
            if (TextUtils.equals(value, tempValue)) {
                return key;
            }
        }
        return 0;
    }

    /**
     * 根据操作码，获取操作码对应的字符串内容
     *
     * @param key key
     * @return 操作码对应的内容
     */
    public static String getOrderTypeValue(int key) {
        // Example: 31 gives "screenShot", while 45 or -1 give "".
        String value = ORDER_TYPE_ARRAY.get(key);
        if (value == null) {
            return "";
        }
        return value;
    }
}
