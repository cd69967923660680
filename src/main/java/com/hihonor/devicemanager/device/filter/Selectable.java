package com.hihonor.devicemanager.device.filter;

import com.hihonor.devicemanager.Device;

import java.util.List;

/**
 * 查询过滤适配器
 *
 * @param <T> 支持过滤类型
 */
public interface Selectable<T> {
    /**
     * 返回过滤列表
     *
     * @param devices 原始设备列表
     * @return List 选择过滤后的设备列表
     */
    List<Device> select(List<Device> devices);

    /**
     * 反序列化，子类重写
     *
     * @param data
     * @return Selectable
     */
    Selectable deserialize(byte[] data);

    /**
     * 序列化，子类重写
     *
     * @return byte[]
     */
    byte[] serialize();

    /**
     * 选择查询的标记，子类重写
     *
     * @return byte[]
     */
    default byte[] markcode() {
        // Uses the platform default charset. Implementations with the same simple name in
        // different packages get equal marks, and anonymous classes get an empty one.
        return getClass().getSimpleName().getBytes();
    }
}
