package com.hihonor.magicvoice.phonebase.bean.common;

/**
 * 
 * 过滤器接口，用于过滤不安全类
 * 
 */
public interface SecureFilter {
    /**
     * 判断类名是否属于安全类
     * 
     * @param className className
     * @return 如果是安全类，返回 true，否则返回 false
     */
    boolean containClass(String className);
}
