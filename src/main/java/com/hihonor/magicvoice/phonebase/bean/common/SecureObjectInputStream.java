/*
 * Subclass of ObjectInputStream that limits which classes deserialization will resolve. For each
 * class descriptor, resolveClass first asks the optional caller-supplied filter. It then checks a
 * fixed list of class objects and a list of class names. Any other name throws
 * ClassNotFoundException, which makes readObject fail. Set the filter before reading so it applies
 * to every object in the stream.
 */
package com.hihonor.magicvoice.phonebase.bean.common;

import com.hihonor.magicvoice.phonebase.util.ProfileAddress;
import com.hihonor.magicvoice.phonebase.util.ProfileDefaultApp;
import com.hihonor.magicvoice.phonebase.util.ProfileMusicApp;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;

/**
 * 
 * 安全反序列化工具类
 * 
 */
public final class SecureObjectInputStream extends ObjectInputStream {
    /**
     * 初始化安全类白名单
     * 
     */
    private static final Class[] SECURE_OBJECTS = new Class[] {ProfileAddress.class, ProfileDefaultApp.class,
        ArrayList.class, String[].class, ProfileMusicApp.class};

    /**
     * 通过类名无法直接获取的安全类，如私有内部类等
     * 
     */
    private static final String[] SECURE_STRS = {"java.util.Arrays$ArrayList"};

    /**
     * Null by default, and then only the built-in lists admit classes.
     */
    private SecureFilter secureFilter;

    /**
     * 设置安全过滤器
     * 
     * @param secureFilter class
     */
    public void setSecureFilter(SecureFilter secureFilter) {
        this.secureFilter = secureFilter;
    }

    /**
     * 无参构造函数，不初始化
     *
     * @throws SecurityException 安全异常
     * @throws IOException 输入输出异常
     */
    public SecureObjectInputStream() throws SecurityException, IOException {

    }

    /**
     * 有参构造函数初始化
     * 
     * @param in 输入流
     * @throws IOException 输入输出异常
     */
    public SecureObjectInputStream(InputStream in) throws IOException {
        // The ObjectInputStream constructor reads the stream header at once, so a missing or
        // malformed header fails here with an IOException.
        super(in);
    }

    /**
     * 仅解析过滤器或白名单允许的类，其余类抛出异常
     * 
     * @param desc ObjectStreamClass
     * @return Class
     * @throws IOException 输入输出异常
     * @throws ClassNotFoundException 类找不到异常
     */
    @Override
    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        String name = desc.getName();
        // A filter that returns true admits the class even if it is on neither built-in list.
        if (secureFilter != null && secureFilter.containClass(name)) {
            return super.resolveClass(desc);
        }
        Class[] securityClass = SECURE_OBJECTS;
        for (Class cls : securityClass) {
            // Compares binary names, so String[] matches the array descriptor
            // "[Ljava.lang.String;".
            if (cls.getName().equals(name)) {
                return super.resolveClass(desc);
            }
        }
        String[] securityStr = SECURE_STRS;
        for (String str : securityStr) {
            // Matched by name because java.util.Arrays$ArrayList, the list type returned by
            // Arrays.asList, is private and has no class literal.
            if (str.equals(name)) {
                return super.resolveClass(desc);
            }
        }
        // Every class met while reading must pass, including classes nested inside a permitted
        // object.
        throw new ClassNotFoundException(desc.getName() + " not find");
    }
}
