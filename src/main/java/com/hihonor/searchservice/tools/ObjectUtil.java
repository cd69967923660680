package com.hihonor.searchservice.tools;

import com.hihonor.searchservice.logger.DSLog;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * 对象工具类
 *
 */
public class ObjectUtil {
    private static final String TAG = "ObjectUtil";

    private ObjectUtil() {
    }

    /**
     * 检查对象是否为空（null或empty）
     *
     * @param target 待检查对象
     * @return boolean
     */
    public static <T> boolean isNull(final T target) {
        if (isEmptyObject(target)) {
            return true;
        }
        return false;
    }

    /**
     * 检查对象是否为null
     *
     * @param target 待检查对象
     * @return 非null对象
     */
    public static <T> T checkNotNull(final T target) {
        if (target == null) {
            throw new NullPointerException();
        } else {
            return target;
        }
    }

    /**
     * Waits on target for the condition in it indicated.
     * @param target client has been synchronized for
     */
    public static <T> void waitWithoutInterrupt(final T target) {
        if (target == null) {
            return;
        }
        // catch waited interrupted exception only
        try {
            target.wait();
        } catch (InterruptedException e) {
            DSLog.i(TAG, "unexpected interrupt: " + target);
        }
    }

    /**
     * 检查对象是否不为null
     *
     * @param target 待检查对象
     * @param <T> 对象类型
     * @return boolean
     */
    public static <T> boolean isNotNull(final T target) {
        return !isNull(target);
    }

    /**
     * 检查对象是否不为empty
     *
     * @param target 待检查对象
     * @param <T> 对象类型
     * @return boolean
     */
    public static <T> boolean isNotEmpty(final T target) {
        return !isEmptyObject(target);
    }

    /**
     * 检查对象是否为空
     *
     * @param target 待检查对象
     * @return boolean
     */
    public static <T> boolean isEmptyObject(final T target) {
        if (target == null) {
            return true;
        }

        if (target.getClass().isArray()) {
            return Array.getLength(target) == 0;
        }

        if (target instanceof CharSequence) {
            return ((CharSequence) target).length() == 0;
        }

        if (target instanceof Collection) {
            return ((Collection<?>) target).isEmpty();
        }

        if (target instanceof Map) {
            return ((Map<?, ?>) target).isEmpty();
        }

        return false;
    }
}
