package com.hihonor.magicvoice.phonebase.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * 提供类转换的工具类
 */
public class ClassUtil {
    /**
     * 当类型判断为对应类时，执行对应类型转换的方法
     *
     * @param object 类对象
     * @param clazz  目标类
     * @param consumer 操作回调
     * @param <T>    目标类泛型
     * @return 转换后的容器
     */
    public static <T> List<T> castList(Object object, Class<T> clazz, Consumer<T> consumer) {
        if (object == null || clazz == null) {
            return Collections.emptyList();
        }
        // Any non-List object returns an immutable empty list; only a List gives a new mutable
        // ArrayList.
        if (object instanceof List) {
            List<?> srcList = (List<?>) object;
            List<T> targets = new ArrayList<>();
            for (Object obj : srcList) {
                // Nulls and elements of other types are skipped. The consumer sees each kept
                // element in list order.
                if (clazz.isInstance(obj)) {
                    T target = clazz.cast(obj);
                    targets.add(target);
                    if (consumer != null) {
                        consumer.accept(target);
                    }
                }
            }
            return targets;
        }
        return Collections.emptyList();
    }

    /**
     * 当类型判断为对应类时，执行对应类型转换的方法
     *
     * @param object 类对象
     * @param clazz  目标类
     * @param <T>    目标类泛型
     * @return 转换后的容器
     */
    public static <T> List<T> castList(Object object, Class<T> clazz) {
        return castList(object, clazz, null);
    }

    /**
     * 当类型判断为对应类时，执行对应类型转换的方法
     *
     * @param object 类对象
     * @param clazz  目标类
     * @param <T>    目标类泛型
     * @param <S>    源类型泛型
     * @return 转换后的对象
     */
    public static <T, S> Optional<T> getTarget(S object, Class<T> clazz) {
        Optional<T> result = Optional.empty();
        // isInstance(null) is false, so a null object gives an empty Optional.
        if (clazz != null && clazz.isInstance(object)) {
            T target = clazz.cast(object);
            result = Optional.of(target);
        }
        return result;
    }

    /**
     * 注意该方式注意非空判断
     * <p/>
     * 只适用于源类型是该目标类型的实例场景（继承、实现，能够转型）
     * 当类型判断为对应类时，执行对应类型转换的方法
     *
     * @param object 类对象
     * @param clazz  目标类
     * @param <T>    目标类泛型
     * @param <S>    源类型泛型
     * @return 转换后的对象
     */
    public static <T, S> Optional<T> getTargetInstance(S object, Class<T> clazz) {
        Optional<T> result = Optional.empty();
        // Gives the same result as getTarget; both return empty for null.
        if (object != null && clazz != null && clazz.isInstance(object)) {
            T target = clazz.cast(object);
            result = Optional.of(target);
        }
        return result;
    }
}
